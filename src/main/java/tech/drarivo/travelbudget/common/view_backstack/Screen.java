/*
 * Describes one screen for the view back stack: its main and toolbar layout resources, and a
 * nullable saved view-hierarchy state that it carries between visits.
 */
package tech.drarivo.travelbudget.common.view_backstack;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public interface Screen {
    @LayoutRes
    int getMainLayout();

    @LayoutRes
    int getToolbarLayout();

    @Nullable
    SparseArray<Parcelable> getState();

    void setState(@Nullable SparseArray<Parcelable> parcel);
}
