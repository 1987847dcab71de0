/*
 * Supplies the URL of the next results page when more results are requested.
 */
package io.crash.air.search;

public interface NextPageUrlProvider {
  String getNextPageUrl();
}
