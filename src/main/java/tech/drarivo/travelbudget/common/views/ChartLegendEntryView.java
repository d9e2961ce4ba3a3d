/*
 * Shows one legend row for a chart: a category label, a total amount, a symbol icon and a divider,
 * inflated into this ConstraintLayout. Initial text and icon can come from XML attributes read in
 * the constructor, and the setters change them afterwards.
 */
package tech.drarivo.travelbudget.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import tech.drarivo.travelbudget.R;

public class ChartLegendEntryView extends ConstraintLayout {

    private final TextView categoryLabelView;
    private final TextView totalAmountView;
    private final ImageView symbolView;
    private final View divider;

    public ChartLegendEntryView(Context context) {
        this(context, null);
    }

    public ChartLegendEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartLegendEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_chart_legend_entry, this, true);
        this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_feed_item));

        categoryLabelView = findViewById(app.dailyspend.android.R.id.category_name);
        totalAmountView = findViewById(R.id.total_spend);
        symbolView = findViewById(R.id.symbol);
        divider = findViewById(R.id.divider);

        // Without attributes, as when the view is built from code through the one-argument
        // constructor, the child views keep their layout defaults.
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().
                    obtainStyledAttributes(attrs, R.styleable.ChartLegendEntryView, 0, 0);

            try {
                categoryLabelView.setText(typedArray.getString(R.styleable.ChartLegendEntryView_label));
                totalAmountView.setText(typedArray.getString(R.styleable.ChartLegendEntryView_total));
                // A missing icon attribute yields 0, which leaves the symbol's layout default in
                // place.
                int iconId = typedArray.getResourceId(R.styleable.ChartLegendEntryView_icon, 0);
                if (iconId != 0) {
                    symbolView.setImageDrawable(ContextCompat.getDrawable(getContext(), iconId));
                }
            } finally {
                // Recycling in finally returns the TypedArray even if one of the setters throws.
                typedArray.recycle();
            }
        }
    }

    public void setCategoryLabel(String categoryLabel) {
        categoryLabelView.setText(categoryLabel);
    }

    public void setTotalSpend(String totalSpend) {
        totalAmountView.setText(totalSpend);
    }

    public void setIcon(Drawable drawable, int color) {
        // The color becomes a single-state tint list, so the icon shows that color in every view
        // state.
        symbolView.setImageDrawable(drawable);
        ImageViewCompat.setImageTintList(symbolView, ColorStateList.valueOf(color));
    }

    public void setIcon(Drawable drawable) {
        // No tint is set here, so any tint applied by an earlier call stays on the icon.
        symbolView.setImageDrawable(drawable);
    }

    public void hideDivider() {
        // GONE also frees the space the divider took, unlike INVISIBLE.
        divider.setVisibility(GONE);
    }
}
