/*
 * Feeds each server parser literal JSON. It checks both the objects built and the inputs that are
 * reported through ErrorHolder.hasError or getError. RELEASE is a release template shared by the
 * details and search tests; String.format puts a word into its release-notes body, so each release
 * can be told apart.
 */
package io.crash.air.network.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.crash.air.core.AirService;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.core.Rsvp;
import io.crash.air.search.SearchResponse;
import io.crash.air.utils.ErrorHolder;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The parsers on the JSON shapes the server sends, and on what they refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * created_at is given in seconds, and the %s in the notes body is the only format placeholder.
     */
    private static final String RELEASE = """
            {"id": 7, "instance_identifier": "ab-12", "display_version": "1.2", "build_version": 12,
             "created_at": 1400000000, "release_notes": {"body": "Notes %s"},
             "download_url": "https://apps.crashlytics.com/d", "device_token": "dt", "launch_url": "https://apps.crashlytics.com/l"}
            """;

    @Test
    public void appListGivesOneIncompleteAppPerProject() throws Exception {
        ErrorHolder<List<AppDefinition>> list = new AppListParser().parseJson(new JSONObject("""
                {"projects": [
                  {"id": "p1", "name": "A", "identifier": "com.a", "icon_url": "icons/p1.png",
                   "latest_release_build_instance_identifier": "ab-12", "latest_release_display_version": "1.2",
                   "latest_release_build_version": 12},
                  {"id": "p2", "name": "B", "identifier": "com.b", "icon_url": "https://cdn.example/b.png",
                   "latest_release_build_instance_identifier": null, "latest_release_display_version": "",
                   "latest_release_build_version": -1}]}
                """));
        AppDefinition first = list.getValue().get(0);
        assertEquals("https://apps.crashlytics.com/icons/p1.png", first.getProjectDefinition().getIconUrl());
        // The instance identifier "ab-12" becomes the build id "ab12". A list entry is expected to
        // be incomplete.
        assertEquals("ab12", first.getBuildInstance().getBuildId());
        assertFalse(first.getBuildInstance().isComplete());
        assertEquals("https://cdn.example/b.png", list.getValue().get(1).getProjectDefinition().getIconUrl());
        // A null latest-release identifier gives a null build id.
        assertNull(list.getValue().get(1).getBuildInstance().getBuildId());

        // one entry without a required key fails the whole list
        assertTrue(new AppListParser().parseJson(new JSONObject("""
                {"projects": [{"id": "p1", "name": "A", "icon_url": null, "latest_release_display_version": "1",
                  "latest_release_build_version": 1}]}
                """)).hasError());
    }

    @Test
    public void detailsGiveTheLatestReleaseWithTheOlderOnes() throws Exception {
        // The details JSON is built by concatenation. Its one previous release is a copy of
        // RELEASE with created_at set to 1300000000 and notes "old".
        AppDefinition app = new AppDetailsParser().parseJson(new JSONObject("{\"project\": "
                + "{\"id\": \"p1\", \"name\": \"A\", \"identifier\": \"com.a\", \"icon_url\": \"icons/p1.png\"},"
                + "\"latest_release\": " + String.format(RELEASE, "new")
                + ", \"previous_releases\": [" + String.format(RELEASE.replace("1400000000", "1300000000"), "old") + "]}"))
                .getValue();
        assertTrue(app.getBuildInstance().isComplete());
        assertEquals("Notes new", app.getReleaseNotes().getBody());
        // Seconds become milliseconds: 1400000000 * 1000 = 1400000000000.
        assertEquals(1400000000000L, app.getBuildInstance().getCreatedAt().getTime());
        assertEquals("Notes old", app.getPreviousReleases().get(0).getReleaseNotes().getBody());

        AppDefinition noRelease = new AppDetailsParser().parseJson(new JSONObject("""
                {"project": {"id": "p1", "name": "A", "identifier": "com.a", "icon_url": "x.png"}, "latest_release": null}
                """)).getValue();
        // With a null latest_release, the build still exists and its version code is -1.
        assertEquals(-1, noRelease.getBuildInstance().getVersionCode());

        // a project without an icon has none
        assertNull(new AppDetailsParser().parseJson(new JSONObject("""
                {"project": {"id": "p1", "name": "A", "identifier": "com.a", "icon_url": null}, "latest_release": null}
                """)).getValue().getProjectDefinition().getIconUrl());

        // an invitation's form is not details
        assertTrue(new AppDetailsParser().parseJson(new JSONObject("""
                {"token": "t", "project": {"platform": "android", "name": "A", "identifier": "com.a", "icon_url": "x"}}
                """)).hasError());
    }

    @Test
    public void invitationsAreReadOnlyForAndroid() throws Exception {
        AppRsvpParser parser = new AppRsvpParser();
        // AppRsvpParser's mService field is set to a created AirService before any parse.
        parser.mService = Robolectric.buildService(AirService.class).create().get();
        String invitation = """
                {"token": "t1", "form": {"name": "Bo", "email": "bo@example.com", "allow_name_editing": true},
                 "project": {"platform": "%s", "name": "Garden", "identifier": "com.g", "icon_url": "icons/g.png"}}
                """;
        // The format fills in the platform, "android" here and "ios" below.
        Rsvp rsvp = parser.parseJson(new JSONObject(String.format(invitation, "android"))).getValue();
        assertEquals("t1", rsvp.getInvitationToken());
        assertEquals("Bo", rsvp.getUserName());
        assertTrue(rsvp.getAllowNameEditing());
        // The invitation's relative icon path gets the same prefix as in the app list.
        assertEquals("https://apps.crashlytics.com/icons/g.png", rsvp.getAppIconUrl());

        ErrorHolder<Rsvp> ios = parser.parseJson(new JSONObject(String.format(invitation, "ios")));
        // An invitation for another platform is an error, and its message is shown to the user.
        assertEquals("This invitation is not for an Android app.", ios.getError().getMessage());
    }

    @Test
    public void searchGivesAPageWithTheNextOnesAddressAndTheQuery() throws Exception {
        SearchResponse page = new SearchResponseParser().parseJson(new JSONObject("{\"previous_releases\": ["
                + String.format(RELEASE, "fix") + "], \"next_page_url\": \"https://apps.crashlytics.com/n\","
                + " \"query\": \"fix\"}")).getValue();
        assertEquals(1, page.results().size());
        assertEquals("https://apps.crashlytics.com/n", page.nextPageUrl());
        assertEquals("fix", page.query());

        SearchResponse last = new SearchResponseParser().parseJson(new JSONObject(
                "{\"previous_releases\": [], \"next_page_url\": null, \"query\": \"\"}")).getValue();
        // A JSON null for next_page_url gives Java null, not the text "null".
        assertNull(last.nextPageUrl());

        // a release without a device token or a launch address is still listed
        SearchResponse bare = new SearchResponseParser().parseJson(new JSONObject("{\"previous_releases\": ["
                + String.format(RELEASE, "x").replace(", \"device_token\": \"dt\", \"launch_url\": \"https://apps.crashlytics.com/l\"", "")
                + "]}")).getValue();
        // The replace removes both the device token and the launch address from the release, and
        // deviceToken() then reads null.
        assertNull(bare.results().get(0).deviceToken());
        // a page without its releases is an error
        assertTrue(new SearchResponseParser().parseJson(new JSONObject("{\"previous_releases\": null}")).hasError());
    }

    @Test
    public void anUpdateIsOfferedOnlyWithAnAddress() throws Exception {
        // An empty object parses into a response that offers no update.
        assertFalse(new AppUpdateResponseParser().parseJson(new JSONObject("{}")).getValue().updateAvailable);
        AppUpdateResponse update = new AppUpdateResponseParser().parseJson(new JSONObject("""
                {"identifier": "io.crash.air", "display_version": "2.0", "build_version": "2",
                 "instance_identifier": "air-2", "url": "https://api.crashlytics.com/a.apk"}
                """)).getValue();
        assertTrue(update.updateAvailable);
        assertEquals("https://api.crashlytics.com/a.apk", update.updateUrl);
        // build_version is sent as the string "2" and stays a string in versionCode.
        assertEquals("2", update.versionCode);
    }
}
