/*
 * Immutable value parsed from one search response page: the releases, an optional next-page URL, a
 * rendered flag and the query. create passes all four to AutoValue_SearchResponse.
 */
package io.crash.air.search;

import java.util.List;

import javax.annotation.Nullable;

public abstract class SearchResponse {
  public abstract List<SearchResponseRelease> results();

  public @Nullable abstract String nextPageUrl();

  public abstract boolean rendered();

  public abstract String query();

  public static SearchResponse create(List<SearchResponseRelease> results, String nextPageUrl, boolean rendered, String query) {
    return new AutoValue_SearchResponse(
        results,
        nextPageUrl,
        rendered,
        query);
  }
}
