/*
 * Immutable snapshot of one list scroll callback, built through create: the view, the first
 * visible position, the visible count and the total item count.
 */
package io.crash.air.search;

import android.view.View;

public abstract class OnScrollEvent {
  public static OnScrollEvent create(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    return new AutoValue_OnScrollEvent(view, firstVisibleItem, visibleItemCount, totalItemCount);
  }

  public abstract View view();

  public abstract int firstVisibleItem();

  public abstract int visibleItemCount();

  public abstract int totalItemCount();
}
