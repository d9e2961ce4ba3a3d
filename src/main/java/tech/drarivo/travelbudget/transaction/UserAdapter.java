/*
 * Shows travelers in a spinner-style list. Each row and each dropdown row uses list_item_user, and
 * its text is replaced with the traveler's name and/or email from
 * TravelerKt.getUserNameAndOrEmail.
 */
package tech.drarivo.travelbudget.transaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.model.Traveler;
import tech.drarivo.travelbudget.model.TravelerKt;

class UserAdapter extends ArrayAdapter<Traveler> {
    /**
     * Private copy of the list given to the constructor; row labels are read from it by position.
     */
    private final List<Traveler> travelers = new ArrayList<>();

    UserAdapter(@NonNull Context context, @NonNull List<Traveler> travelers) {
        super(context, R.layout.list_item_user, travelers);
        this.travelers.addAll(travelers);
    }

    @NonNull
    @Override
    public TextView getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView cellText = (TextView) super.getView(position, convertView, parent);
        cellText.setText(TravelerKt.getUserNameAndOrEmail(travelers.get(position), getContext()));
        return cellText;
    }

    @Override
    public TextView getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Calls super.getView rather than getDropDownView, so dropdown rows use the same layout as
        // the selected row; the root of that layout must be a TextView for the cast to succeed.
        TextView cellText = (TextView) super.getView(position, convertView, parent);
        cellText.setText(TravelerKt.getUserNameAndOrEmail(travelers.get(position), getContext()));
        return cellText;
    }
}
