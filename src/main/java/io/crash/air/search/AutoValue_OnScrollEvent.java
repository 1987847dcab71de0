/*
 * Holds one scroll report: a non-null view plus three int counts that are stored as given and
 * never changed. The equality test accepts any OnScrollEvent, not only this class. It compares the
 * view with equals and the counts with ==. The hash code mixes the same four values, so objects
 * that compare equal also hash equal.
 */
package io.crash.air.search;

import android.view.View;

/**
 * Value holder behind OnScrollEvent.create. The view must not be null; the three counts are
 * compared and hashed directly.
 */
final class AutoValue_OnScrollEvent extends OnScrollEvent {

  private final View view;
  private final int firstVisibleItem;
  private final int visibleItemCount;
  private final int totalItemCount;

  AutoValue_OnScrollEvent(
      View view,
      int firstVisibleItem,
      int visibleItemCount,
      int totalItemCount) {
    // The null check here lets equals and hashCode call view.equals and view.hashCode later
    // without a check of their own.
    if (view == null) {
      throw new NullPointerException("Null view");
    }
    this.view = view;
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
    this.totalItemCount = totalItemCount;
  }

  @Override
  public View view() {
    return view;
  }

  @Override
  public int firstVisibleItem() {
    return firstVisibleItem;
  }

  @Override
  public int visibleItemCount() {
    return visibleItemCount;
  }

  @Override
  public int totalItemCount() {
    return totalItemCount;
  }

  @Override
  public String toString() {
    return "OnScrollEvent{"
        + "view=" + view + ", "
        + "firstVisibleItem=" + firstVisibleItem + ", "
        + "visibleItemCount=" + visibleItemCount + ", "
        + "totalItemCount=" + totalItemCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through its accessors, so an instance of a different OnScrollEvent
    // subclass with the same values also compares equal.
    if (o instanceof OnScrollEvent) {
      OnScrollEvent that = (OnScrollEvent) o;
      return (this.view.equals(that.view()))
           && (this.firstVisibleItem == that.firstVisibleItem())
           && (this.visibleItemCount == that.visibleItemCount())
           && (this.totalItemCount == that.totalItemCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field, h is multiplied by 1000003 and then the field is XORed in, with int overflow
    // wrapping silently. After the first two steps h is 1000003 ^ view.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= view.hashCode();
    h *= 1000003;
    h ^= firstVisibleItem;
    h *= 1000003;
    h ^= visibleItemCount;
    h *= 1000003;
    h ^= totalItemCount;
    return h;
  }

}
