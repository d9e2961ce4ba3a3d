package tech.drarivo.travelbudget.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import tech.drarivo.travelbudget.TravelBudgetApp;
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent;
import tech.drarivo.travelbudget.common.injection.view.ViewComponent;
import tech.drarivo.travelbudget.common.injection.view.ViewModule;

/**
 * Base for the app's activities: builds a per-activity Dagger component on first use and shows
 * snackbars on the activity's layout.
 */
public class BaseActivity extends AppCompatActivity {
    private ViewComponent component;

    public ViewComponent getComponent() {
        if (component == null) {
            component = DaggerViewComponent.builder()
                    .applicationComponent(TravelBudgetApp.get(this).getComponent())
                    .viewModule(new ViewModule(this))
                    .build();
        }
        return component;
    }

    /**
     * The root of the layout set with setContentView, or the content frame before one is set.
     */
    public View getView() {
        final ViewGroup content = findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    public View getSnackbarView() {
        return getView();
    }

    protected void showSnackbar(String msg, int duration) {
        Snackbar.make(getSnackbarView(), msg, duration).show();
    }
}
