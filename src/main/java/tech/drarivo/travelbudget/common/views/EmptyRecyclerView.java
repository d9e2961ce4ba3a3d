/*
 * Shows a separate empty view in place of this RecyclerView whenever its adapter has no items. An
 * adapter observer rechecks the count on full changes, insertions and removals. The empty view
 * comes either from an XML attribute resolved when a layout manager is set or from setEmptyView.
 */
package tech.drarivo.travelbudget.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import tech.drarivo.travelbudget.R;

public class EmptyRecyclerView extends RecyclerView {
    /**
     * Only onChanged, inserts and removes are watched; range updates and moves leave the item
     * count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };
    private View emptyView;
    /**
     * View.NO_ID means no empty view was named in XML.
     */
    private int emptyViewResourceId = View.NO_ID;

    public EmptyRecyclerView(Context context) {
        this(context, null);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().
                    obtainStyledAttributes(attrs, R.styleable.EmptyRecyclerView, 0, 0);

            try {
                emptyViewResourceId = typedArray.getResourceId(R.styleable.EmptyRecyclerView_emptyView, View.NO_ID);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);

        // The lookup happens here, not in readAttributes. Each call while an id is set searches
        // again and replaces any view given to setEmptyView, and a failed lookup leaves emptyView
        // null so that checkIfEmpty does nothing.
        if (emptyViewResourceId != View.NO_ID) {
            //search from the root view, the empty view may live outside this view's hierarchy
            emptyView = getRootView().findViewById(emptyViewResourceId);
            checkIfEmpty();
        }
    }

    public void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter exist. Example: 0 items makes the
        // empty view VISIBLE and the list GONE; 3 items gives the reverse.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * emptyView must be set first. This method and hideEmptyView leave the list's own visibility
     * alone, and the next checkIfEmpty overrides them.
     */
    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering stops the old adapter's changes from toggling visibility once it is
            // replaced.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Rechecking here applies the new adapter's current count; a null adapter leaves
        // visibility as it was.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
