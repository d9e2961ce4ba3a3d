package tech.drarivo.travelbudget.common.injection.view;

import android.content.Context;

import dagger.Provides;

/**
 * Provides the context of the activity or view that builds the ViewComponent.
 */
@dagger.Module
public class ViewModule {
    private final Context context;

    public ViewModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }
}
