package com.ixtatia.mbfa.android.ui.common.pagination;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;

import rx.Subscriber;

/**
 * Subscriber for tracking observable page fetch events.
 *
 * @param <T> The observable type to listen for.
 */
public final class PageDetector<T> extends Subscriber<T> {

    /** View being used for displaying items */
    private final RecyclerView recyclerView;

    /** View being used for displaying progress indicator */
    private final View loadingView;

    /** View being used for displaying empty view message */
    private final TextView emptyView;

    /** ID to be used as empty view message text id */
    private final int emptyMessageId;

    /** Interface to be used for event forwarding */
    private final PageDetectorListener<T> listener;

    /**
     * Initializes a page detector subscriber.
     *
     * @param recyclerView The recycler view being used.
     * @param loadingView The loading view being used.
     * @param emptyView The empty view being used.
     * @param emptyMessageId The empty message id being used.
     * @param listener The optional listener for forwarding events.
     */
    public PageDetector(final RecyclerView recyclerView, final View loadingView,
          final TextView emptyView, @StringRes final int emptyMessageId,
          final PageDetectorListener<T> listener) {
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
        this.emptyMessageId = emptyMessageId;
        this.listener = listener;
    }

    /**
     * Completion ends paging: the footer is removed, all scroll listeners are cleared and the
     * listener is told the end is reached.
     */
    @Override
    public final void onCompleted() {
        ViewStates.hideView(loadingView);
        // Requires an adapter on the RecyclerView; its count decides between list and empty
        // message.
        ViewStates.showListOrMessage(recyclerView, recyclerView.getAdapter().getItemCount(),
              emptyView, emptyMessageId);

        if (recyclerView.getAdapter() instanceof Pageable) {
            ((Pageable) recyclerView.getAdapter()).removeLoadingFooter();
        }

        // Clears every scroll listener on the RecyclerView, including ones not added for paging.
        recyclerView.clearOnScrollListeners();

        if (listener != null) {
            listener.onEndReached();
        }
    }

    /**
     * Errors are not reported further; the list keeps what was loaded.
     */
    @Override
    public final void onError(Throwable t) {
        // errors end paging the same way as completion
        onCompleted();
    }

    /**
     * Runs once per item and touches views, so events must arrive on the main thread.
     */
    @Override
    public final void onNext(T t) {
        new StringBuilder("PageDetector: Subscriber onNext called with item=").append(t);
        // hide "Loading" view
        ViewStates.hideView(loadingView);
        // Items only reach the list when the adapter implements Pageable; otherwise they are
        // dropped.
        if (recyclerView.getAdapter() instanceof Pageable) {
            // remove the loading item before adding the new one
            ((Pageable) recyclerView.getAdapter()).removeLoadingFooter();
            // regardless if duplicate or new entry - it will be added to the list
            ((Pageable) recyclerView.getAdapter()).addItem(t);
        }
        // show the list
        ViewStates.showList(recyclerView, emptyView);
        if (listener != null) {
            listener.onItemReceived();
        }
    }
}
