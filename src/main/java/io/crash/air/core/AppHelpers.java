package io.crash.air.core;

import android.text.SpannableStringBuilder;

public class AppHelpers {
    /**
     * Normalizes an instance id removing any hyphens
     */
    public static String normalizeInstanceIdentifier(String instanceIdentifier) {
        // Null passes through unchanged; "ab-cd-12" becomes "abcd12".
        return instanceIdentifier != null ? instanceIdentifier.replace("-", "") : instanceIdentifier;
    }

    /**
     * Convenience method to determine if two App models are for the same package
     *
     * @return true if they're for the same package, false otherwise
     */
    public static boolean isSamePackage(App lastRenderedApp, App newApp) {
        // The same reference, including both null, counts as the same package; exactly one null
        // counts as different.
        if (lastRenderedApp == newApp) {
            return true;
        } else if (lastRenderedApp != null && newApp != null) {
            return lastRenderedApp.getPackageName().equals(newApp.getPackageName());
        } else {
            return false;
        }
    }

    public static String getFullDisplayVersion(App app) {
        // Apps without a release show an empty string rather than a version.
        if (app.hasRelease()) {
            return getFullDisplayVersion(app.getVersionName(), Integer.toString(app.getVersionCode())).toString();
        } else {
            return "";
        }
    }

    /**
     * This is a convenience method to ensure that the style of version that will be displayed to
     * the user is consistent everywhere. We just append the version code in parentheses to the
     * version.
     *
     * @return full version display
     */
    public static CharSequence getFullDisplayVersion(CharSequence versionName,
                                                     CharSequence versionCode) {
        // For example "1.2" and "34" give "1.2 (34)".
        SpannableStringBuilder fullDisplayVersion = new SpannableStringBuilder();
        fullDisplayVersion.append(versionName);
        fullDisplayVersion.append(" (");
        fullDisplayVersion.append(versionCode);
        fullDisplayVersion.append(")");

        return fullDisplayVersion;
    }
}
