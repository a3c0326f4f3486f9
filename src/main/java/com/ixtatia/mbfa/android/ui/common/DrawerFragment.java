/*
 * Base for fragments hosted by an activity that implements NavigationView. onViewCreated runs the
 * subclass hooks, records the navigation manager's current action and registers a listener whose
 * onVisible calls onNavigationAction. onDestroyView ends the subclass's Rx subscription and
 * removes that same listener.
 */
package com.ixtatia.mbfa.android.ui.common;

import android.os.Bundle;
import android.view.View;

import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.ui.navigation.NavigationListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import rx.Subscription;

public abstract class DrawerFragment extends BaseFragment {
    /**
     * Kept so the exact instance registered in onViewCreated can be removed in onDestroyView.
     */
    private NavigationListener drawerCallback;
    public Action navigationAction;
    public boolean drawerSelected;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Subclass hooks always run in this order: views, then data, then listeners.
        setupViews();
        setupData();
        setupListeners();

        // remember the navigation action that is current when the view is created
        navigationAction = ((NavigationView) getActivity()).getNavigationManager().currentAction;

        // callback that forwards the drawer events to this fragment
        drawerCallback = new NavigationListener() {

            @Override
            public void onVisible() {
                onNavigationAction();
            }

            @Override
            public void onHidden() {
                new StringBuilder("Drawer Callback Last Action: ").append(navigationAction);
            }
        };

        // register the drawer callback with the hosting activity
        ((NavigationView) getActivity()).addListener(drawerCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the subclass's Rx work before the listener is removed.
        unsubscribe();

        // Null only if onViewCreated never finished, so nothing was registered.
        if (drawerCallback != null) {
            ((NavigationView) getActivity()).removeListener(drawerCallback);
        }
    }

    public final void unsubscribe() {
        // Skips a missing or already ended subscription, so calling this twice does nothing extra.
        if (getSubscription() != null && !getSubscription().isUnsubscribed()) {
            getSubscription().unsubscribe();
        }
    }

    public abstract void setupViews();

    public abstract void setupListeners();

    public abstract void setupData();

    protected abstract Subscription getSubscription();

    public abstract void onNavigationAction();
}
