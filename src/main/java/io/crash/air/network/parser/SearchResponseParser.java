/*
 * Turns a paged search response into a SearchResponse. parseJson requires the previous releases
 * array and passes it to createSearchResultsFor, which builds one SearchResponseRelease per
 * element, in array order, via createSearchResult. The next page URL, rendered flag and query are
 * optional and default to null, false and an empty string. A JSONException from a required key on
 * any release discards the whole page and becomes an error holder.
 */
package io.crash.air.network.parser;

import io.crash.air.core.AppHelpers;
import io.crash.air.core.ReleaseNotes;
import io.crash.air.search.SearchResponse;
import io.crash.air.search.SearchResponseRelease;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponseParser extends Parser<SearchResponse> {
    /**
     * Converts second-based created_at values to milliseconds for Date, so 1400000000 becomes
     * 1400000000000.
     */
    private static final long MILLISECONDS_PER_SECOND = 1000;
    /**
     * JSON key names; each is used either on the top-level response or on each release object.
     */
    public static String PREVIOUS_RELEASES = "previous_releases";
    public static String NEXT_PAGE_URL = "next_page_url";
    public static String RENDERED = "rendered";
    public static String QUERY = "query";
    public static String VERSION_CODE = "build_version";
    public static String CREATED_AT = "created_at";
    public static String VERSION_NAME = "display_version";
    public static String DOWNLOAD_URL = "download_url";
    public static String DEVICE_TOKEN = "device_token";
    public static String ID = "id";
    public static String INSTANCE_IDENTIFIER = "instance_identifier";
    public static String LAUNCH_URL = "launch_url";
    public static String RELEASE_NOTES = "release_notes";
    public static String BODY = "body";

    @Override
    public ErrorHolder<SearchResponse> parseJson(JSONObject data) {
        ErrorHolder holder;
        try {
            JSONArray previousReleasesJson = data.getJSONArray(PREVIOUS_RELEASES);
            List<SearchResponseRelease> results = createSearchResultsFor(previousReleasesJson);
            String nextPageUrl = Utils.getJsonStringOrNull(data, NEXT_PAGE_URL);
            boolean rendered = data.optBoolean(RENDERED, false);
            String query = data.optString(QUERY, "");
            holder = ErrorHolder.createValue(SearchResponse.create(results, nextPageUrl, rendered, query));
        } catch (JSONException e) {
            holder = ErrorHolder.createError(e);
        }
        return holder;
    }

    /**
     * An empty array gives an empty list, and the first malformed element throws out of the loop,
     * so no partial list is returned.
     */
    public List<SearchResponseRelease> createSearchResultsFor(JSONArray searchResultsJson) throws JSONException {
        int releaseCount = searchResultsJson.length();
        List<SearchResponseRelease> results = new ArrayList<>(releaseCount);
        for (int i = 0; i < searchResultsJson.length(); i++) {
            results.add(createSearchResult(searchResultsJson.getJSONObject(i)));
        }
        return results;
    }

    private SearchResponseRelease createSearchResult(JSONObject release) throws JSONException {
        // Instance identifier, id, version code and name, created_at and the release notes object
        // are required; device token, download and launch URLs go through the helper instead.
        String instanceIdentifier = AppHelpers.normalizeInstanceIdentifier(release.getString(INSTANCE_IDENTIFIER));
        JSONObject releaseNotesJson = release.getJSONObject(RELEASE_NOTES);
        // A release notes object without a body gives a null body rather than an error.
        String releaseNotesBody = releaseNotesJson.optString(BODY, null);
        ReleaseNotes releaseNotes = ReleaseNotes.create(releaseNotesBody);
        return new SearchResponseRelease.Builder()
                .versionCode(release.getInt(VERSION_CODE))
                .createdAt(new Date(release.getLong(CREATED_AT) * MILLISECONDS_PER_SECOND))
                .deviceToken(Utils.getJsonStringOrNull(release, DEVICE_TOKEN))
                .versionName(release.getString(VERSION_NAME))
                .downloadUrl(Utils.getJsonStringOrNull(release, DOWNLOAD_URL))
                .id(release.getInt(ID))
                .instanceIdentifier(instanceIdentifier)
                .launchUrl(Utils.getJsonStringOrNull(release, LAUNCH_URL))
                .releaseNotes(releaseNotes)
                .build();
    }
}
