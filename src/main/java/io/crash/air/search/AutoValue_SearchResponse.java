/*
 * Immutable value for one page of a release search, holding the parsed results list, an optional
 * next-page URL, a rendered flag and the query text. The constructor rejects a null results list
 * or a null query, while nextPageUrl may be null. equals and hashCode read the same four fields,
 * so equal responses also hash alike.
 */
package io.crash.air.search;

import java.util.List;

final class AutoValue_SearchResponse extends SearchResponse {

  private final List<SearchResponseRelease> results;
  private final String nextPageUrl;
  private final boolean rendered;
  private final String query;

  AutoValue_SearchResponse(
      List<SearchResponseRelease> results,
      String nextPageUrl,
      boolean rendered,
      String query) {
    if (results == null) {
      throw new NullPointerException("Null results");
    }
    this.results = results;
    this.nextPageUrl = nextPageUrl;
    this.rendered = rendered;
    if (query == null) {
      throw new NullPointerException("Null query");
    }
    this.query = query;
  }

  @Override
  public List<SearchResponseRelease> results() {
    return results;
  }

  @Override
  public String nextPageUrl() {
    return nextPageUrl;
  }

  @Override
  public boolean rendered() {
    return rendered;
  }

  @Override
  public String query() {
    return query;
  }

  @Override
  public String toString() {
    return "SearchResponse{"
        + "results=" + results + ", "
        + "nextPageUrl=" + nextPageUrl + ", "
        + "rendered=" + rendered + ", "
        + "query=" + query
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds against any SearchResponse through its accessors, not only against this
    // concrete class. nextPageUrl is compared so that two nulls match.
    if (o instanceof SearchResponse) {
      SearchResponse that = (SearchResponse) o;
      return (this.results.equals(that.results()))
           && ((this.nextPageUrl == null) ? (that.nextPageUrl() == null) : this.nextPageUrl.equals(that.nextPageUrl()))
           && (this.rendered == that.rendered())
           && (this.query.equals(that.query()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value and then XORing in the field's
    // hash. For an empty results list, whose hash is 1, the first step gives 1 * 1000003 ^ 1 =
    // 1000002. A null nextPageUrl contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= results.hashCode();
    h *= 1000003;
    h ^= (nextPageUrl == null) ? 0 : nextPageUrl.hashCode();
    h *= 1000003;
    h ^= rendered ? 1231 : 1237;
    h *= 1000003;
    h ^= query.hashCode();
    return h;
  }

}
