package tech.drarivo.travelbudget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import tech.drarivo.travelbudget.TravelBudgetApp;
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent;
import tech.drarivo.travelbudget.common.injection.view.ViewComponent;
import tech.drarivo.travelbudget.common.injection.view.ViewModule;

/**
 * Base for custom views: builds a per-view Dagger component and finds a view to anchor snackbars
 * to.
 */
public class BaseView extends FrameLayout {
    private final ViewComponent viewComponent;
    private final View snackbarView;

    public BaseView(Context context) {
        this(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        snackbarView = getSnackbarView(context);

        /* initialize the view component only for non-layout editor */
        if (!isInEditMode()) {
            viewComponent = DaggerViewComponent.builder()
                    .applicationComponent(TravelBudgetApp.get(context).getComponent())
                    .viewModule(new ViewModule(context))
                    .build();
        } else {
            viewComponent = null;
        }
    }

    /**
     * The anchor is looked up again on every call, because only an attached view has the parents
     * the walk needs.
     */
    protected void showSnackbar(String msg, int duration) {
        Snackbar.make(getSnackbarView(getContext()), msg, duration)
                .show();
    }

    /**
     * Climbs to the first CoordinatorLayout or the topmost View ancestor; a parent that is not a
     * View ends the climb. Falls back to the activity's snackbar view, then to this view.
     */
    protected View getSnackbarView(Context context) {
        View view = this;

        /* Traverse the layout hierarchy and find a view which a snackbar can be anchored to */
        while (view != null
                && view.getParent() != null
                && !(view instanceof CoordinatorLayout)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }

        if (view instanceof FrameLayout || view instanceof  CoordinatorLayout) {

            /* Found a layout that can have a snackbar anchored to. */
            return view;
        } else {
            /*
             * No suitable layout found in this layout hierarchy, so use the view found by casting the context
             * to BaseActivity.
             */
            if (context instanceof BaseActivity) {
                return ((BaseActivity)context).getSnackbarView();
            } else {
                return this;
            }
        }
    }

    /**
     * Null in the layout editor, so callers must not rely on it there.
     */
    protected ViewComponent getComponent() {
        return viewComponent;
    }
}
