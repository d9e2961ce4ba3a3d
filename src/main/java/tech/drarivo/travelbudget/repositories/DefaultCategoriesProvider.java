/*
 * Reads the default expense and income categories from Android array resources and turns each
 * entry into a Category. Each list method walks parallel arrays by index and recycles its
 * TypedArrays once the loop ends. Two more methods return the first entry of the general icon and
 * color arrays as defaults.
 */
package tech.drarivo.travelbudget.repositories;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext;
import tech.drarivo.travelbudget.model.Category;

public class DefaultCategoriesProvider {

    private final Context context;

    @Inject
    public DefaultCategoriesProvider(@ApplicationContext Context context) {
        this.context = context;
    }

    public List<Category> getCategories() {
        String[] ids = context.getResources().getStringArray(R.array.default_category_ids);
        int[] orderIds = context.getResources().getIntArray(R.array.default_category_order_ids);
        TypedArray names = context.getResources().obtainTypedArray(R.array.default_category_names);
        String[] icons = context.getResources().getStringArray(R.array.default_category_icons);
        TypedArray colors = context.getResources().obtainTypedArray(R.array.default_category_colors);

        List<Category> categories = new ArrayList<>();
        // With three ids the loop builds three categories; the second is built from ids[1],
        // orderIds[1], names[1], icons[1] and colors[1]. The icon and order arrays must be at
        // least as long as ids, or indexing throws.
        for (int i = 0; i < ids.length; i++) {
            // The name array holds string resource ids, and getString resolves the id that
            // getResourceId returns. A missing entry yields 0, which getString cannot resolve. The
            // last argument is false here and true in getIncomeCategories.
            categories.add(new Category(ids[i], context.getString(names.getResourceId(i, 0)),
                    icons[i], colors.getColor(i, 0), orderIds[i], false));
        }

        // TypedArrays must be recycled after use; the String and int arrays need no such step.
        names.recycle();
        colors.recycle();

        return categories;
    }

    public List<Category> getIncomeCategories() {
        String[] ids = context.getResources().getStringArray(R.array.default_income_category_ids);
        int[] orderIds = context.getResources().getIntArray(R.array.default_income_category_order_ids);
        TypedArray names = context.getResources().obtainTypedArray(R.array.default_income_category_names);
        String[] icons = context.getResources().getStringArray(R.array.default_income_category_icons);
        TypedArray colors = context.getResources().obtainTypedArray(R.array.default_income_category_colors);


        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            categories.add(new Category(ids[i], context.getString(names.getResourceId(i, 0)),
                    icons[i], colors.getColor(i, 0), orderIds[i], true));
        }

        names.recycle();
        colors.recycle();

        return categories;
    }

    public String getDefaultCategoryIconName() {
        String[] iconNames = context.getResources().getStringArray(R.array.category_icons);
        // Index 0 of the general icon array is the default, so an empty array makes this throw.
        return iconNames[0];
    }

    public int getDefaultCategoryColor() {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.category_colors);
        // Falls back to 0 when the array has no entry at index 0.
        int defaultColor = colors.getColor(0, 0);

        colors.recycle();

        return defaultColor;
    }

}
