/*
 * Swaps full-screen layouts inside an activity and keeps a back stack of Screen objects. dispatch
 * saves the outgoing view's state onto the current top entry and clears both containers. It then
 * inflates the target's main and toolbar layouts, restores its saved state and pushes it, so the
 * list's last element is the screen on display. back pops entries and dispatches again, and
 * getState and setState hand the same list in and out for outside saving.
 */
package tech.drarivo.travelbudget.common.view_backstack;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ViewDispatcherImpl implements ViewDispatcher {
    /**
     * Dispatching a screen equal to this one empties history first, so returning to it resets the
     * back stack.
     */
    private final Screen defaultScreen;
    private final Activity activity;
    private final ViewGroup container;
    private final ViewGroup toolbarContainer;
    private ArrayList<Screen> history = new ArrayList<>();
    private ScreenChangeListener screenChangeListener;

    public ViewDispatcherImpl(Activity activity, ViewGroup container, ViewGroup toolbarContainer,
            Screen defaultScreen) {
        this.activity = activity;
        this.container = container;
        this.toolbarContainer = toolbarContainer;
        this.defaultScreen = defaultScreen;
        // History is still empty here, so no view state is saved, and the default screen becomes
        // the first entry.
        dispatch(defaultScreen);
    }

    private SparseArray<Parcelable> saveViewState(@NonNull View view) {
        SparseArray<Parcelable> viewState = new SparseArray<>();
        view.saveHierarchyState(viewState);
        return viewState;
    }

    private void restoreViewState(@NonNull View view, SparseArray<Parcelable> parcel) {
        if (parcel != null) {
            view.restoreHierarchyState(parcel);
        }
    }

    @Override
    public void dispatch(Screen screen) {
        if (container.getChildCount() > 0) {
            //save history view state for later access
            if (history.size() > 0) {
                SparseArray<Parcelable> viewState = saveViewState(container.getChildAt(0));
                peekHistory().setState(viewState);
            }
            container.removeAllViews();
        }
        if (toolbarContainer.getChildCount() > 0) {
            toolbarContainer.removeAllViews();
        }

        int mainLayout = screen.getMainLayout();
        int toolbar = screen.getToolbarLayout();

        // A layout id of 0 means the screen has no main view, and the container stays empty.
        if (mainLayout != 0) {
            View view = LayoutInflater.from(activity).inflate(mainLayout, null, false);
            container.addView(view);
            restoreViewState(view, screen.getState());
        }

        if (toolbar != 0) {
            View toolbarView = LayoutInflater.from(activity).inflate(toolbar, null, false);
            toolbarContainer.addView(toolbarView);
        }
        // The listener runs before the screen is added to history, so during the callback getState
        // still shows the previous top entry.
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChanged(screen);
        }

        addToHistory(screen);

    }

    @Override
    public ArrayList<Screen> getState() {
        // Returns the live list, not a copy, so changes the caller makes alter the back stack.
        return history;
    }

    @Override
    public void setState(ArrayList<Screen> history) {
        // The given list is used directly as the back stack, and its last entry is then displayed.
        this.history = history;
        dispatch(peekHistory());
    }

    /**
     * Only the top entry is compared, so a screen can still appear twice with other screens
     * between. The check also keeps setState from pushing a second copy of the entry it
     * redisplays.
     */
    private void addToHistory(Screen screen) {
        if (screen.equals(defaultScreen)) {
            history.clear();
        }
        //prevent duplicate history entries
        if (!screen.equals(peekHistory())) {
            history.add(screen);
        }
    }

    @Override
    public boolean back() {
        // With a single entry there is nothing to go back to: false is returned and history is
        // unchanged.
        if (history.size() > 1) {
            // Example: with history [A, B, C], C is discarded and B is removed so that dispatch
            // can push it back. This leaves [A, B], with B on screen and A's saved state
            // untouched.
            popHistory();
            Screen previous = popHistory();
            // dispatch stores the outgoing view state on the entry below, so keep that entry's own state.
            Screen below = peekHistory();
            SparseArray<Parcelable> belowState = below != null ? below.getState() : null;
            dispatch(previous);
            if (below != null) {
                below.setState(belowState);
            }
            return true;
        }
        return false;
    }


    @Nullable
    private Screen popHistory() {
        if (history.isEmpty()) {
            return null;
        }
        return history.remove(history.size() - 1);
    }

    @Nullable
    private Screen peekHistory() {
        if (history.isEmpty()) {
            return null;
        }
        return history.get(history.size() - 1);
    }

    @Override
    public void setScreenListener(ScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }
}
