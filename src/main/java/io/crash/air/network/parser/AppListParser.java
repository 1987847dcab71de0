/*
 * Converts an app list response into basic AppDefinitions, one per element of the apps array and
 * in the same order. Each entry gets a project definition and an incomplete build instance. That
 * build holds only the latest build identifier and the summary version name and code. A
 * JSONException on any entry discards the whole list and returns an error holder.
 */
package io.crash.air.network.parser;

import io.crash.air.core.AppDefinition;
import io.crash.air.core.AppHelpers;
import io.crash.air.core.BuildInstance;
import io.crash.air.core.ProjectDefinition;
import io.crash.air.utils.Constants;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AppListParser extends Parser<List<AppDefinition>> {

    @Inject
    public AppListParser() {
    }

    @Override
    public ErrorHolder<List<AppDefinition>> parseJson(JSONObject data) {

        ErrorHolder holder;
        try {
            final JSONArray aApps = data.getJSONArray(Constants.J_M_APPS);
            final List<AppDefinition> lAppDefs = new ArrayList<>(aApps.length());

            for (int i = 0; i < aApps.length(); i++) {
                final JSONObject aApp = aApps.getJSONObject(i);

                String iconUrl = Utils.getJsonStringOrNull(aApp, Constants.J_A_ICON_URL);

                // Same relative-to-absolute icon URL rule as the details parser; a missing icon
                // stays null.
                if (iconUrl != null && !iconUrl.startsWith("http")) {
                    iconUrl = "https://apps.crashlytics.com/" + iconUrl; //FIXME constant
                }

                // Read through the helper rather than getString, unlike the required id, name and
                // package fields.
                final String latestBuildId = AppHelpers.normalizeInstanceIdentifier(Utils.getJsonStringOrNull(aApp, "latest_release_build_instance_identifier")); // FIXME constant
                final ProjectDefinition projectDef = ProjectDefinition.create(
                        aApp.getString(Constants.J_A_ID),
                        aApp.getString(Constants.J_A_NAME),
                        aApp.getString(Constants.J_A_PACKAGE_NAME),
                        iconUrl
                );

                // The version name and code come from the summary keys, not the per-release keys
                // used by the details parser.
                final BuildInstance buildInstance = BuildInstance.createIncomplete(
                        latestBuildId,
                        aApp.getString(Constants.J_A_VERSION_NAME_SUMMARY),
                        aApp.getInt(Constants.J_A_VERSION_CODE_SUMMARY));

                final AppDefinition appDef = AppDefinition.createBasic(projectDef, buildInstance);

                lAppDefs.add(appDef);
            }
            holder = ErrorHolder.createValue(lAppDefs);
        } catch (JSONException e) {
            holder = ErrorHolder.createError(e);
        }
        return holder;
    }
}
