/*
 * Builds RxJava pipelines that turn user input into pages of App objects for one project. Query
 * strings and load-more events each become a request URL. Both chains then share the same steps:
 * fetch JSON through JsonClient, parse it into a SearchResponse, and map each release to an App
 * through AppStateManager. observeOn moves all of that work, network access included, onto
 * mIoScheduler. Any checked failure is rethrown unchecked, which ends the stream with onError.
 */
package io.crash.air.search;

import android.widget.Button;

import com.google.common.collect.Lists;

import io.crash.air.core.App;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.BuildInstance;
import io.crash.air.core.ProjectDefinition;
import io.crash.air.core.ReleaseNotes;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.Parser;
import io.crash.air.state.AppStateManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Creates observables that:
 * - Creates, executes and parses queries to search Crashlytics for Release app path data
 * - Produces SearchResults, which bundles a list of of search results and a url to the next page of search results
 */
public class ReleaseSearchObservableMaker {
  @Inject @Named("searchResponse") Parser<SearchResponse> mReleaseSearchResultsParser;
  @Inject JsonClient mJsonClient;
  @Inject AppStateManager mAppStateManager;

  /**
   * Non-final and package-visible, so it can be swapped for another scheduler. Each create method
   * reads it at the moment it builds its chain.
   */
  Scheduler mIoScheduler = Schedulers.io();

  public Observable<SearchResults> createSearchResultsObservableFor(final App app, Observable<String> queryStringObservable) {
    Timber.v("trace-createSearchResultsObservable");

    return queryStringObservable
        .observeOn(mIoScheduler)
        .map(createQueryUrlFor(app))
        .map(fetchSearchResponseJson())
        .map(parseSearchResponseJson())
        .map(createSearchResultsFromSearchResponse(app));
  }

  /**
   * The next-page URL is read from the provider when the mapping runs on the io scheduler, not at
   * the moment the event was emitted.
   */
  public Observable<SearchResults> createLoadMoreResultsObservable(final App app, Observable<Object> loadMoreEventsObservable, final NextPageUrlProvider nextPageUrlProvider) {
    Timber.v("trace-createLoadMoreResultsObservable");

    return loadMoreEventsObservable
        .observeOn(mIoScheduler)
        .map(getLoadNextUrl(nextPageUrlProvider))
        .map(fetchSearchResponseJson())
        .map(parseSearchResponseJson())
        .map(createSearchResultsFromSearchResponse(app));
  }

  public Observable<OnClickEvent> createButtonClicksObservable(Button button) {
    return ViewObservable.clicks(button);
  }

  /**
   * Both the project id and the query are form-encoded as UTF-8, so a query of my app&co becomes
   * my+app%26co. Every JVM must support UTF-8, so the catch only converts the checked exception.
   */
  String getQueryUrlFor(App app, String s) {
    try {
      return "https://apps.crashlytics.com/projects/" + URLEncoder.encode(app.getProjectId(), "UTF-8") + "/search?q=" + URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  private Func1<String,String> createQueryUrlFor(final App app) {
    return new Func1<String, String>() {
      @Override
      public String call(String s) {
        return getQueryUrlFor(app, s);
      }
    };
  }

  private Func1<Object,String> getLoadNextUrl(final NextPageUrlProvider nextPageUrlProvider) {
    return new Func1<Object, String>() {
      @Override
      public String call(Object o) {
        // The event object is ignored; its arrival only triggers a read of the provider.
        return nextPageUrlProvider.getNextPageUrl();
      }
    };
  }


  private Func1<? super SearchResponse, SearchResults> createSearchResultsFromSearchResponse(final App app) {
    return new Func1<SearchResponse, SearchResults>() {
      @Override
      public SearchResults call(SearchResponse searchResponse) {
        Timber.v("trace-createSearchResultsFromSearchResponse");

        List<App> apps = Lists.newArrayList();

        // One ProjectDefinition built from the searched app is shared by every result, and each
        // AppDefinition gets an empty previous-release list.
        final ProjectDefinition projectDefinition = ProjectDefinition.create(app);
        List<AppDefinition> emptyPreviousReleases = Collections.emptyList();

        // One App is built per release, in response order. An empty results list yields an empty
        // apps list that still carries the response's next-page URL and query.
        for (SearchResponseRelease result : searchResponse.results()) {
          BuildInstance instance = BuildInstance.createFrom(result);

          ReleaseNotes currentReleaseNotes = result.releaseNotes();

          AppDefinition appDefinition = AppDefinition.create(
              projectDefinition,
              instance,
              currentReleaseNotes,
              emptyPreviousReleases);

          apps.add(mAppStateManager.createAppMutable(appDefinition));
        }

        return SearchResults.create(
            apps,
            searchResponse.nextPageUrl(),
            searchResponse.query());
      }
    };
  }

  private Func1<String, ? extends JSONObject> fetchSearchResponseJson() {
    return new Func1<String, JSONObject>() {
      @Override
      public JSONObject call(String s) {
        Timber.v("trace-fetchSearchResponseJson");
        try {
          // Only the first element of the pair from getJson, the JSON object, is used.
          return mJsonClient.getJson(s).first;
        } catch (JSONException | IOException | CrashlyticsApiException e) {
          // Wrapping the failure in RuntimeException lets it leave the Func1, and Rx then delivers
          // it downstream as onError.
          throw new RuntimeException(e);
        }
      }
    };
  }

  private Func1<? super JSONObject,? extends SearchResponse> parseSearchResponseJson() {
    return new Func1<JSONObject, SearchResponse>() {
      @Override
      public SearchResponse call(JSONObject json) {
        Timber.v("trace-parseSearchResponseJson");
        return mReleaseSearchResultsParser.parseJson(json).getValue();
      }
    };
  }
}
