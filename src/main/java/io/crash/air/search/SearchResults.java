/*
 * Immutable page of App results with an optional next-page URL and query. create hands all three
 * to AutoValue_SearchResults, which requires apps to be non-null.
 */
package io.crash.air.search;

import io.crash.air.core.App;

import java.util.List;

import javax.annotation.Nullable;

public abstract class SearchResults {

  public abstract List<App> apps();

  @Nullable
  public abstract String nextPageUrl();

  @Nullable
  public abstract String query();

  public static SearchResults create(List<App> apps, String nextPageUrl, String query) {
    return new AutoValue_SearchResults(
        apps,
        nextPageUrl,
        query);
  }
}
