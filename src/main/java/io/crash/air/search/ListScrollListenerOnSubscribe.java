/*
 * Bridges an AbsListView scroll listener into an Observable. Each subscriber is recorded when it
 * subscribes, and every onScroll callback is wrapped in an OnScrollEvent and pushed to the
 * subscribers that are still subscribed. Events flow only once this object is both set as the
 * list's scroll listener and used as an Observable's OnSubscribe.
 */
package io.crash.air.search;

import android.widget.AbsListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;

public class ListScrollListenerOnSubscribe implements AbsListView.OnScrollListener, Observable.OnSubscribe<OnScrollEvent> {
  /**
   * A copy-on-write list lets deliver iterate while a new subscriber is being added, without a
   * ConcurrentModificationException.
   */
  private final List<Subscriber<? super OnScrollEvent>> mSubscribers = new CopyOnWriteArrayList<>();

  @Override public void call(Subscriber<? super OnScrollEvent> subscriber) {
    if (subscriber != null) {
      mSubscribers.add(subscriber);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    // noop
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    deliver(OnScrollEvent.create(view, firstVisibleItem, visibleItemCount, totalItemCount));
  }

  private void deliver(OnScrollEvent onScrollEvent) {
    for (Subscriber<? super OnScrollEvent> s : mSubscribers) {
      if (!s.isUnsubscribed()) {
        s.onNext(onScrollEvent);
      }
    }
  }
}
