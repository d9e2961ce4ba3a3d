package tech.drarivo.travelbudget.common.view_backstack;

import java.util.ArrayList;

/**
 * Keeps an ordered history of Screens and renders the one on top.
 */
public interface ViewDispatcher {
    interface ScreenChangeListener {
        void onScreenChanged(Screen screen);
    }

    /**
     * Add the given Screen to history and dispatch View to be rendered
     */
    void dispatch(Screen screen);

    /**
     * Revert back to last history's Screen
     */
    boolean back();

    /**
     * Set Dispatcher and History state
     */
    void setState(ArrayList<Screen> state);

    /**
     * Get list of Screen history
     */
    ArrayList<Screen> getState();

    /**
     * Listener to be called when a Screen is dispatched
     */
    void setScreenListener(ScreenChangeListener screenListener);
}
