package com.ixtatia.mbfa.android.ui.common.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.ui.common.pagination.Pageable;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The states of a list screen: the list, its empty message or its progress view; and the pages that the list
 * asks for while the user scrolls to its end.
 */
public final class ViewStates {

    /** Items loaded per page. */
    private static final int PAGE_SIZE = 20;

    private ViewStates() {
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Shows the list if it has items, the message otherwise. */
    public static void showListOrMessage(RecyclerView list, int itemCount, TextView messageView, int messageResId) {
        if (itemCount > 0) {
            showList(list, messageView);
        } else {
            showEmptyMessage(list, messageView, messageResId);
        }
    }

    public static void showList(RecyclerView list, TextView messageView) {
        list.setVisibility(View.VISIBLE);
        hideView(messageView);
    }

    public static void showEmptyMessage(RecyclerView list, TextView messageView, int messageResId) {
        list.setVisibility(View.GONE);
        messageView.setText(messageResId);
        messageView.setVisibility(View.VISIBLE);
    }

    /** Shows the progress view while the first page loads. */
    public static void showProgress(RecyclerView list, TextView messageView, View progressView) {
        hideView(messageView);
        list.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    /** Shows the list if the adapter has items. */
    public static void updateEmptyState(RecyclerView list, Pageable adapter, TextView messageView) {
        if (adapter.getItemCount() > 0) {
            showList(list, messageView);
        }
    }

    /**
     * Applies a change of the data to the adapter, then shows the list, or the empty message once all pages are
     * loaded and no item is left.
     */
    @SuppressWarnings("unchecked")
    public static void onDataChanged(RecyclerView list, Pageable adapter, TextView messageView, DataChangedEventVO event,
            boolean loadCompleted) {
        switch (event.change) {
            case create:
                adapter.addItemAt(event.changeData, 0);
                break;
            case update:
                adapter.updateItem(event.changeData);
                break;
            case delete:
                adapter.removeItem(event.changeData);
                break;
            case deleteMany:
                for (Object item : (List<Object>) event.changeData) {
                    adapter.removeItem(item);
                }
                break;
            default:
                break;
        }
        if (adapter.getItemCount() > 0) {
            showList(list, messageView);
        } else if (loadCompleted) {
            list.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return the pages to load: the first page at once, the next one each time the list is scrolled to its last
     * item
     */
    public static Observable<PageDetectorVO> observePages(final RecyclerView list, final LinearLayoutManager layoutManager) {
        return Observable.create(new Observable.OnSubscribe<PageDetectorVO>() {

            @Override
            public void call(final Subscriber<? super PageDetectorVO> subscriber) {
                subscriber.onNext(new PageDetectorVO(0, PAGE_SIZE));
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    private int requestedOffset;

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (subscriber.isUnsubscribed()) {
                            recyclerView.removeOnScrollListener(this);
                            return;
                        }
                        final int itemCount = layoutManager.getItemCount();
                        if (dy > 0 && itemCount > requestedOffset && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
                            requestedOffset = itemCount;
                            subscriber.onNext(new PageDetectorVO(itemCount, PAGE_SIZE));
                        }
                    }
                });
            }
        });
    }
}
