/*
 * Immutable page of search results for display: the App objects built from a response, plus the
 * next-page URL and query carried over from it. Only apps is required. nextPageUrl and query may
 * be null, are compared null-safely and contribute 0 to the hash when null.
 */
package io.crash.air.search;

import io.crash.air.core.App;

import java.util.List;

final class AutoValue_SearchResults extends SearchResults {

  private final List<App> apps;
  private final String nextPageUrl;
  private final String query;

  AutoValue_SearchResults(
      List<App> apps,
      String nextPageUrl,
      String query) {
    if (apps == null) {
      throw new NullPointerException("Null apps");
    }
    this.apps = apps;
    this.nextPageUrl = nextPageUrl;
    this.query = query;
  }

  @Override
  public List<App> apps() {
    return apps;
  }

  @Override
  public String nextPageUrl() {
    return nextPageUrl;
  }

  @Override
  public String query() {
    return query;
  }

  @Override
  public String toString() {
    return "SearchResults{"
        + "apps=" + apps + ", "
        + "nextPageUrl=" + nextPageUrl + ", "
        + "query=" + query
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResults) {
      SearchResults that = (SearchResults) o;
      // The lists are compared with List.equals, so two pages match only when their apps are equal
      // element by element in the same order.
      return (this.apps.equals(that.apps()))
           && ((this.nextPageUrl == null) ? (that.nextPageUrl() == null) : this.nextPageUrl.equals(that.nextPageUrl()))
           && ((this.query == null) ? (that.query() == null) : this.query.equals(that.query()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= apps.hashCode();
    h *= 1000003;
    h ^= (nextPageUrl == null) ? 0 : nextPageUrl.hashCode();
    h *= 1000003;
    h ^= (query == null) ? 0 : query.hashCode();
    return h;
  }

}
