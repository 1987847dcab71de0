/*
 * Turns a SearchView's query text into an Observable of strings, emitting the text on every edit
 * and on submit alike. Subscribing must happen on the UI thread. It installs the query listener
 * and registers a cleanup that clears the listener on the UI thread when the subscriber
 * unsubscribes.
 */
package io.crash.air.search;

import android.support.v7.widget.SearchView;

import rx.Observable;
import rx.Subscriber;
import rx.android.AndroidSubscriptions;
import rx.android.internal.Assertions;
import rx.functions.Action0;

public class QueryTextListenerOnSubscribe implements Observable.OnSubscribe<String> {
  private final SearchView mSearchView;

  public QueryTextListenerOnSubscribe(SearchView searchView) {
    mSearchView = searchView;
  }

  @Override
  public void call(final Subscriber<? super String> subscriber) {
    Assertions.assertUiThread();

    subscriber.add(AndroidSubscriptions.unsubscribeInUiThread(new Action0() {
      @Override
      public void call() {
        mSearchView.setOnQueryTextListener(null);
      }
    }));
    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        subscriber.onNext(s);
        // Returning true reports the event to the SearchView as handled.
        return true;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        subscriber.onNext(s);
        return true;
      }
    });
  }
}
