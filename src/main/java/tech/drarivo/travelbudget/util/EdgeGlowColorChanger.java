package tech.drarivo.travelbudget.util;

import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tints the overscroll glow of scrolling views.
 */
public final class EdgeGlowColorChanger {

    private EdgeGlowColorChanger() {
    }

    /**
     * Every glow the list creates from now on takes the color. A given scroll listener is added to
     * the list as well.
     */
    public static void setEdgeGlowColor(@NonNull RecyclerView recyclerView, final int color,
                                        @Nullable RecyclerView.OnScrollListener scrollListener) {
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                final EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
}
