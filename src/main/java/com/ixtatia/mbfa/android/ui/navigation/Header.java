package com.ixtatia.mbfa.android.ui.navigation;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationHeaderVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.view.OpenCloseCallback;
import com.ixtatia.mbfa.android.ui.common.view.SlidingContentView;
import com.ixtatia.mbfa.android.ui.common.view.TintableImageView;
import com.google.inject.Inject;

import java.util.Observable;

import roboguice.RoboGuice;

/**
 * Header item for the drawer in the navigation view. Opens and closes the vehicle list when toggled
 * and notifies its observers about the state changes.
 *
 */
public final class Header extends Observable {
    /**
     * Prefix for the header's log messages.
     */
    static String TAG = "Header: ";

    /**
     * Represents the various possible states of the navigation header
     */
    enum HeaderStateChangeEvent {
        /**
         * OnOpen comes from the opened callback's onOpen, Opened from its onClose, OnClosing from
         * the closed callback's onOpen and Closed from its onClose. Toggled is sent by open() and
         * close() before any view is changed.
         */
        OnOpen,
        Opened,
        OnClosing,
        Closed,
        Toggled,
    }

    private ViewGroup container;

    HeaderViewHolder viewHolder;

    /**
     * Written only inside the runnables of open() and close(), so it still holds the old value
     * while Toggled observers run.
     */
    boolean opened;
    @Inject
    NavigationService navigationService;
    NavigationService.VehicleState vehicleState;
    NavigationAdapter adapter;

    /**
     * Creates a new header item.
     *
     * @param container    Parent header {@link ViewGroup}
     * @param vehicleList  Vehicle list as container for the expandable vehicle section.
     * @param separatorOld Separator view between header and vehicle section.
     */
    public Header(ViewGroup container, SlidingContentView vehicleList, View separatorOld) {
        // Must be assigned before bindViews(), which looks up the views in this container.
        this.container = container;
        viewHolder = new HeaderViewHolder(this);
        bindViews();

        // vehicleList must be non-null: the callbacks are registered on it and open()/close() use
        // it unchecked. The separator may be null, and every use of it is guarded.
        viewHolder.vehicleList = vehicleList;
        viewHolder.separator = separatorOld;

        viewHolder.vehicleList.setOnContentViewOpenedCallback(new OpenCloseCallback() {

            @Override
            public void onOpen() {
                if (viewHolder.separator != null) {
                    viewHolder.separator.setVisibility(View.VISIBLE);
                    viewHolder.separator.startAnimation(AnimationUtils.loadAnimation(viewHolder.separator.getContext(), R.anim.fadeinanimation));
                }

                // Observable drops notifyObservers() unless setChanged() was called first, so each
                // notification is paired with it.
                setChanged();
                notifyObservers(HeaderStateChangeEvent.OnOpen);
            }

            @Override
            public void onClose() {
                setChanged();
                notifyObservers(HeaderStateChangeEvent.Opened);
            }
        });

        viewHolder.vehicleList.setOnContentViewClosedCallback(new OpenCloseCallback() {

            @Override
            public void onOpen() {
                if (viewHolder.separator != null) {
                    viewHolder.separator.setVisibility(View.VISIBLE);
                    viewHolder.separator.startAnimation(AnimationUtils.loadAnimation(viewHolder.separator.getContext(), R.anim.fadeoutanimation));
                }

                setChanged();
                notifyObservers(HeaderStateChangeEvent.OnClosing);
            }

            @Override
            public void onClose() {
                if (viewHolder.separator != null) {
                    viewHolder.separator.setVisibility(View.GONE);
                }

                setChanged();
                notifyObservers(HeaderStateChangeEvent.Closed);
            }
        });

        // Members are injected last, so navigationService is still null while the rest of the
        // constructor runs.
        RoboGuice.getInjector(container.getContext()).injectMembersWithoutViews(this);
    }

    /**
     * Opens up the vehicle list and sets the correct state for the header button.
     */
    public void open() {
        // The notification goes out on the calling thread, before the runnable is passed to
        // runOnMainThread.
        setChanged();
        notifyObservers(HeaderStateChangeEvent.Toggled);

        // All view changes for opening go through runOnMainThread.
        UiThread.runOnMainThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         // also update the activated state
                                         setActivatedState(true);

                                         if (viewHolder.btnToggle != null) {
                                             new StringBuilder().append(TAG).append("action button set checked true.");
                                             viewHolder.btnToggle.setChecked(true);
                                         }
                                         // Guarded so a second open() does not restart the list's
                                         // open animation.
                                         if (!viewHolder.vehicleList.opened) {
                                             viewHolder.vehicleList.open();
                                         }

                                         // update the states
                                         opened = true;

                                         new StringBuilder().append(TAG).append("header was opened.");
                                     }
                                 }

        );
    }

    /**
     * Closes the vehicle list and sets the correct state for the header button.
     */
    public void close() {
        setChanged();
        notifyObservers(HeaderStateChangeEvent.Toggled);

        // All view changes for closing go through runOnMainThread.
        UiThread.runOnMainThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         // also update the activated state
                                         setActivatedState(false);

                                         if (viewHolder.btnToggle != null) {
                                             new StringBuilder().append(TAG).append("button set checked false.");
                                             viewHolder.btnToggle.setChecked(false);
                                         }
                                         // Only an open list is closed, so calling close()
                                         // repeatedly is harmless.
                                         if (viewHolder.vehicleList.opened) {
                                             viewHolder.vehicleList.closeContent(true);
                                         }

                                         // update the states
                                         opened = false;

                                         new StringBuilder().append(TAG).append("header was closed.");
                                     }
                                 }

        );
    }

    /**
     * Shows the name and the image of the active vehicle.
     *
     * @param navigationHeader title and image path of the vehicle
     */
    public void update(NavigationHeaderVO navigationHeader) {
        // navigationHeader must be non-null. The title is set at once, while the icon waits for
        // layout.
        if (viewHolder.title != null) {
            viewHolder.title.setText(navigationHeader.title);
        }
        if (viewHolder.icon != null) {
            // The load waits for a layout pass so that the icon's measured size is known. Every
            // call adds a new listener, and each listener removes itself after it fires once.
            viewHolder.icon.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderIconLayoutListener(this, navigationHeader));
        }
    }

    /**
     * Visually displays whether or not the user is connected to a dongle by tinting the status image.
     *
     * @param connected If true tints the status image with the accent color, otherwise with transparent.
     */
    public void updateConnectionState(final boolean connected) {
        new StringBuilder().append(TAG).append("update connection state.");
        // Layouts without a status view are skipped silently.
        if (viewHolder.status != null) {
            if (connected) {
                viewHolder.status.setColorFilter(ColorStateList.valueOf(ContextCompat.getColor(viewHolder.status.getContext(), R.color.appAccentColor)));
            } else {
                // use the transparent color as the tinting color
                viewHolder.status.setColorFilter(ColorStateList.valueOf(ContextCompat.getColor(viewHolder.status.getContext(), android.R.color.transparent)));
            }
        }
    }

    /**
     * Update the activated state for the views in the header.
     *
     * @param activated Whether or not the header should be colored.
     */
    public void setActivatedState(boolean activated) {
        new StringBuilder().append(TAG).append("set activated.");
        if (viewHolder.title != null) {
            // Assumes the title's parent is a ViewGroup. Only the parent and its direct children
            // are marked, not deeper descendants.
            final ViewGroup parent = (ViewGroup) viewHolder.title.getParent();
            parent.setActivated(activated);

            // update all children
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setActivated(activated);
            }
        }
    }

    /**
     * Updates the header layout and reflects that visually.
     *
     * @param layoutId New layout id
     */
    final void updateLayout(int layoutId) {
        new StringBuilder().append(TAG).append("update layout");
        if (container != null) {
            // Without this, the new layout would be added next to the old one instead of replacing
            // it.
            container.removeAllViews();
            // Passing the container as root attaches the inflated views to it directly.
            LayoutInflater.from(container.getContext()).inflate(layoutId, container);

            // rebind views:
            bindViews();
        }
    }

    /**
     * Updates the internal view holder.
     * Extracts all needed views from the container layout.
     */
    private void bindViews() {
        new StringBuilder().append(TAG).append("update view holder.");
        // findViewById returns null for ids the current layout lacks, which is why every use of
        // these fields is null-checked. vehicleList and separator are not part of the container
        // and keep their bindings.
        viewHolder.icon = (ImageView) container.findViewById(R.id.icon);
        viewHolder.title = (TextView) container.findViewById(R.id.title);
        viewHolder.btnToggle = (ToggleButton) container.findViewById(R.id.toggle);
        viewHolder.status = (TintableImageView) container.findViewById(R.id.status);
    }

}
