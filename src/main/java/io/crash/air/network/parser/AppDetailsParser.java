/*
 * Turns one app's detail response into an AppDefinition wrapped in an ErrorHolder. parseJson
 * stores the project object and icon URL in instance fields. It then builds either a full
 * definition from the latest release plus its previous releases, or, when there is no latest
 * release, a project-only definition with an empty build. createAppDefinition reads those fields,
 * so it gives correct project data only after parseJson has set them for the same response. A
 * JSONException from any missing or mistyped key becomes an error holder.
 */
package io.crash.air.network.parser;

import io.crash.air.core.AppDefinition;
import io.crash.air.core.AppHelpers;
import io.crash.air.core.BuildInstance;
import io.crash.air.core.ProjectDefinition;
import io.crash.air.core.ReleaseNotes;
import io.crash.air.utils.Constants;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AppDetailsParser extends Parser<AppDefinition> {

    /**
     * Server timestamps are in seconds and Date expects milliseconds, so 1500000000 becomes
     * 1500000000000; the long operand keeps the product in long range.
     */
    private static final short MILLISECONDS_PER_SECOND = 1000;

    /**
     * Project object of the response being parsed, set by parseJson and read by
     * createAppDefinition for every release.
     */
    private JSONObject project;
    private boolean hasRelease;
    /**
     * Project icon URL, made absolute when the server sends a relative path, and shared by the
     * latest and each previous release.
     */
    String iconUrl;

    @Inject
    public AppDetailsParser() {
    }

    @Override
    public ErrorHolder<AppDefinition> parseJson(JSONObject data) {

        ErrorHolder holder = null;
        // A null response yields a null result rather than an error holder.
        if (data != null) {
            try {
                project = data.getJSONObject(Constants.J_M_PROJECT);
                // A missing key and a JSON null value both count as no release.
                hasRelease = !data.isNull(Constants.J_M_LATEST_RELEASE);
                iconUrl = Utils.getJsonStringOrNull(project, Constants.J_A_ICON_URL);

                // Relative icon paths get a fixed host prefix; values already starting with http,
                // including https, are left unchanged.
                if (iconUrl != null && !iconUrl.startsWith("http")) {
                    iconUrl = "https://apps.crashlytics.com/" + iconUrl; //FIXME constant
                }

                final AppDefinition appDef;
                if (hasRelease) {
                    final JSONObject latestRelease;
                    if (hasRelease) {
                        latestRelease = data.getJSONObject(Constants.J_M_LATEST_RELEASE);
                    } else {
                        latestRelease = null;
                    }

                    // The previous releases array is read only when a latest release exists; if it
                    // is missing, the whole parse fails.
                    final JSONArray previousReleasesJson = data.getJSONArray(Constants.J_A_PREVIOUS_RELEASES);

                    final ArrayList<AppDefinition> previousReleases = new ArrayList<>(previousReleasesJson.length());

                    for (int i = 0; i < previousReleasesJson.length(); i++) {
                        final JSONObject previousRelease = (JSONObject) previousReleasesJson.get(i);

                        // Previous releases carry no nested history of their own, hence the null
                        // list.
                        previousReleases.add(createAppDefinition(previousRelease, null));
                    }

                    appDef = createAppDefinition(latestRelease, previousReleases);
                } else {
                    final ProjectDefinition projectDef = ProjectDefinition.create(
                            project.getString(Constants.J_A_ID),
                            project.getString(Constants.J_A_NAME),
                            project.getString(Constants.J_A_PACKAGE_NAME),
                            iconUrl
                    );

                    // With no release the build is empty, release notes are null and the history
                    // is an empty list.
                    appDef = AppDefinition.create(projectDef, BuildInstance.createEmpty(), null, Collections.<AppDefinition>emptyList());
                }
                holder = ErrorHolder.createValue(appDef);
            } catch (JSONException e) {
                holder = ErrorHolder.createError(e);
            }
        }
        return holder;
    }

    private AppDefinition createAppDefinition(JSONObject release, ArrayList<AppDefinition> previousReleases) throws JSONException {

        String iconUrlBuild = Utils.getJsonStringOrNull(release, Constants.J_A_ICON_URL_BUILD);

        if (iconUrlBuild != null && !iconUrlBuild.startsWith("http")) {
            iconUrlBuild = "https://apps.crashlytics.com/" + iconUrlBuild; //FIXME constant
        }

        final String buildId = AppHelpers.normalizeInstanceIdentifier(release.getString(Constants.J_A_RELEASE_ID));
        // The release notes object is required, but its body may be absent, which gives a null
        // body.
        final String releaseNotesBody = release.getJSONObject(Constants.J_A_RELEASE_NOTES).optString(Constants.J_A_RELEASE_NOTES_BODY, null);
        final ReleaseNotes releaseNotes = ReleaseNotes.create(releaseNotesBody);
        final ProjectDefinition projectDef = ProjectDefinition.create(
                project.getString(Constants.J_A_ID),
                project.getString(Constants.J_A_NAME),
                project.getString(Constants.J_A_PACKAGE_NAME),
                iconUrl
        );

        final BuildInstance buildInstance = BuildInstance.createComplete(
                buildId,
                release.getString(Constants.J_A_VERSION_NAME),
                release.getInt(Constants.J_A_VERSION_CODE),
                iconUrlBuild,
                Utils.getJsonStringOrNull(release, Constants.J_A_DOWNLOAD_URL),
                Utils.getJsonStringOrNull(release, Constants.J_A_DEVICE_TOKEN),
                Utils.getJsonStringOrNull(release, Constants.J_A_LAUNCH_URL),
                new Date(release.getLong(Constants.J_A_CREATED_AT) * MILLISECONDS_PER_SECOND));

        return AppDefinition.create(projectDef, buildInstance, releaseNotes, previousReleases);
    }
}
