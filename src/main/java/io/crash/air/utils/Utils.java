/*
 * Stateless static helpers: version text and feature checks, lookup of the Crashlytics API key and
 * build id, query-string building, recursive folder deletion, parallel AsyncTask execution, and
 * copying a zip stream with an extra directory entry added. getApiKey and resolveBuildId both find
 * string resources through getResourcesIdentifier, which resolves names in the package chosen by
 * getResourcePackageName.
 */
package io.crash.air.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.collect.Iterables;

import io.crash.air.core.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class Utils {
    /**
     * Charset name given to URLEncoder for both keys and values.
     */
    private static final String UTF_8 = "UTF-8";
    /**
     * Joined with the path and the token into one entry name, so token "abc" gives
     * "assets/com.crashlytics.android.beta/dirfactor-device-token=abc/".
     */
    private static final String DIRFACTOR_DEVICE_TOKEN_PREFIX = "dirfactor-device-token=";
    private static final String DIRFACTOR_DEVICE_TOKEN_PATH = "assets/com.crashlytics.android.beta/";
    /**
     * Used both as a manifest meta-data name and as a string resource name in getApiKey.
     */
    private static final String CRASHLYTICS_API_KEY = "com.crashlytics.ApiKey";
    private static final String CRASHLYTICS_BUILD_ID = "com.crashlytics.android.build_id";


    // Keep it private in order to not allow to create an instance of this class
    private Utils() {
    }

    /**
     * FROYO is API 8, so this holds from API 9 upward.
     */
    public static boolean isReleaseSearchFeatureAvailable() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    /**
     * A null app returns false before any call on it; otherwise the app needs a download URL, a
     * release, and at least one earlier release version.
     */
    public static boolean shouldShowReleaseSearchFor(App app) {
        return app != null && app.hasDownloadUrl() && (app.hasRelease()
                && !Iterables.isEmpty(app.getPreviousReleasesVersionInfos()));
    }

    /**
     * Returns "N/A" when the package cannot be found instead of throwing.
     */
    public static String getApplicationVersion(Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo == null ? "N/A" : packageInfo.versionName;
    }

    /**
     * "1.2" becomes "v1.2", "v1.2" stays as it is, and null or "" gives "".
     */
    public static final String getVersionText(String version) {
        String versionText = "";
        if (!TextUtils.isEmpty(version)) {
            versionText = (version.startsWith("v")) ? version : "v" + version;
        }
        return versionText;
    }

    /**
     * Java cannot create a generic array with new, so the array built for the varargs is returned
     * as it is.
     */
    public static <F, S> Pair<F, S>[] pairs(Pair<F, S>... pairs) {
        return pairs;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static <Params> void executeTask(AsyncTask<Params, ?, ?> task, Params... params) {
        // From API 11 plain execute() runs tasks one after another, so the thread-pool executor is
        // named to keep tasks running in parallel; older levels already ran execute() on a pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * Depth first: all children are deleted before their directory, because a directory that still
     * has entries cannot be deleted. Each result of delete() is ignored.
     */
    public static void deleteFolder(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFolder(child);
            }
        }

        Timber.d("Deleting file %s", file.getAbsolutePath());
        file.delete();
    }

    public static void addDirfactorDeviceToken(InputStream input, OutputStream output, String deviceToken) throws IOException {
        ZipInputStream zipInput = null;
        ZipOutputStream zipOutput = null;
        // One 4 KB buffer is reused for copying every entry.
        byte[] buffer = new byte[4096];
        try {
            zipInput = new ZipInputStream(input);
            zipOutput = new ZipOutputStream(output);

            // Written before any copied entry, so the token entry is first in the output; the
            // trailing "/" makes it a directory entry with no data.
            zipOutput.putNextEntry(
                    new ZipEntry(DIRFACTOR_DEVICE_TOKEN_PATH + DIRFACTOR_DEVICE_TOKEN_PREFIX + deviceToken + "/"));
            zipOutput.closeEntry();

            while (true) {
                ZipEntry entry = zipInput.getNextEntry();
                if (entry == null) {
                    break;
                }
                // A STORED entry needs its size and CRC before its data, so the source entry that
                // carries them is reused. Other entries get a new ZipEntry with only the name, so
                // ZipOutputStream compresses them with its default method and computes their
                // sizes.
                ZipEntry outEntry =
                        (entry.getMethod() == ZipEntry.STORED) ? entry : new ZipEntry(entry.getName());
                zipOutput.putNextEntry(outEntry);

                try {
                    while (true) {
                        int lengthRead = zipInput.read(buffer, 0, buffer.length);
                        if (lengthRead == -1) {
                            break;
                        }
                        zipOutput.write(buffer, 0, lengthRead);
                    }
                } finally {
                    // Both entries are closed even when the copy throws, before the outer finally
                    // closes the streams.
                    zipInput.closeEntry();
                    zipOutput.closeEntry();
                }
            }
        } finally {
            // Closing the output writes the zip's central directory; closing the zip streams also
            // closes the caller's underlying streams.
            if (zipOutput != null) {
                zipOutput.close();
            }
            if (zipInput != null) {
                zipInput.close();
            }
        }
    }

    public static String getJsonStringOrNull(JSONObject jsonObj, String key) throws JSONException {
        // A missing key and an explicit JSON null both give null.
        return jsonObj.isNull(key) ? null : jsonObj.getString(key);
    }

    public enum HttpMethod {
        // @formatter:off
        GET, HEAD, POST, PUT, DELETE, TRACE
        // @formatter:on
    }

    /**
     * Entries follow the map's iteration order. {"a":"1 2","b":"x"} gives "?a=1+2&b=x", and an
     * empty map gives "" with no "?".
     */
    public static String toQueryParamsString(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        Set<Entry<String, String>> entrySet = params.entrySet();
        for (Entry<String, String> entryElement : entrySet) {
            if (result.length() > 0) {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(entryElement.getKey(), UTF_8));
                result.append("=");
                result.append(URLEncoder.encode(entryElement.getValue(), UTF_8));
            } catch (UnsupportedEncodingException e) {
                Timber.e("No UTF-8 encoding available.");
                // UTF-8 should always be present, so its absence is rethrown as an unchecked
                // exception.
                throw new RuntimeException(e);
            }
        }
        if (result.length() > 0) {
            result.insert(0, "?");

        }
        return result.toString();
    }

    public static String resolveBuildId(Context context)  {
        String buildId = null;
        // getIdentifier returns 0 when no such string exists, and then the result stays null.
        int resId = getResourcesIdentifier(context, CRASHLYTICS_BUILD_ID, "string");
        if (resId != 0) {
            buildId = context.getResources().getString(resId);
        }
        return buildId;
    }

    /**
     * Returns null when the package lookup fails. The build id may itself be null, and the version
     * code is passed as decimal text.
     */
    public static AppInfo getAirAppInfo(Context context) {
        String packageName = context.getPackageName();
        AppInfo airAppInfo = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String version = packageInfo.versionName;
            String versionCode = Integer.toString(packageInfo.versionCode);
            String buildId = resolveBuildId(context);
            airAppInfo = new AppInfo(packageName, version, versionCode, buildId);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("Could not look up app info for package name: " + packageName);
        }
        return airAppInfo;
    }

    public static int getResourcesIdentifier(Context context, final String name, String defType) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, defType, getResourcePackageName(context));
    }

    public static String getResourcePackageName(Context context) {
        // The app icon's resource id names the package whose resources are searched; with no icon
        // (id 0) the Context's package name is used.
        int resourcePackageId = context.getApplicationContext().getApplicationInfo().icon;
        if (resourcePackageId > 0) {
            return context.getResources().getResourcePackageName(resourcePackageId);
        }
        return context.getPackageName();
    }

    public static String getApiKey(Context context) {
        String apiKey = null;
        // Any exception here is logged and treated as a missing key, so the resource fallback
        // below still runs.
        try {
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            int flags = PackageManager.GET_META_DATA;
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(packageName, flags);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                apiKey = metaData.getString(CRASHLYTICS_API_KEY);
            }
        } catch (Exception exception) {
            Timber.d("Caught non-fatal exception while retrieving apiKey: %s", exception);
        }

        // The string resource is tried only when the meta-data value is missing or empty.
        if (TextUtils.isEmpty(apiKey)) {
            int resourceId = getResourcesIdentifier(context, CRASHLYTICS_API_KEY, "string");
            if (resourceId != 0) {
                apiKey = context.getResources().getString(resourceId);
            }
        }

        // Neither source gave a non-empty key, so callers get an exception rather than null or "".
        if (TextUtils.isEmpty(apiKey)) {
            throw new IllegalStateException("Could not find Crashlytics API key.");
        }

        return apiKey;
    }

    /**
     * Immutable holder filled by getAirAppInfo; instanceId receives the build id from
     * resolveBuildId and may be null.
     */
    public static class AppInfo {
        public final String packageName;
        public final String versionName;
        public final String versionCode;
        public final String instanceId;


        public AppInfo(String packageName, String versionName, String versionCode, String instanceId) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.instanceId = instanceId;
        }
    }
}
