/*
 * Builds a stand-alone App filled with fixed and random-suffix values for use outside real
 * lookups. One random nonce per call is captured by the anonymous class and shared by the project
 * id, name, package name and build id, so these agree within one App but differ between calls.
 */
package io.crash.air.core;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.UUID;

public class DebugAppHelpers {

  public static App makeDebugHelperApp() {
    // A UUID string starts with eight hex digits, so the first six characters are always hex, for
    // example "3f9a1c". The package name then becomes "debug.testing.app.3f9a1c".
    final String randomNonce = UUID.randomUUID().toString().substring(0, 6);
    return new App() {

      @Override public String getProjectId() {
        return "Project-" + randomNonce;
      }

      @Override public String getName() {
        return "Name-" + randomNonce;
      }

      @Override public String getPackageName() {
        return "debug.testing.app." + randomNonce;
      }

      @Override public String getIconUrl() {
        return "https://secure.gravatar.com/avatar/00000000000000000000000000000000?size=64";
      }

      // Reports complete app information even though the build URLs and the version info below are
      // null.
      @Override public boolean isAppInformationComplete() {
        return true;
      }

      @Override public String getBuildId() {
        return randomNonce;
      }

      @Override public String getVersionName() {
        return "1.0";
      }

      @Override public int getVersionCode() {
        return 0;
      }

      @Override public String getIconUrlBuild() {
        return null;
      }

      @Override public String getDownloadUrl() {
        return null;
      }

      @Override public String getBuildDeviceToken() {
        return null;
      }

      @Override public String getLaunchUrl() {
        return null;
      }

      @Override public ReleaseNotes getReleaseNotes() {
        // A fresh ReleaseNotes is created on each call; it compares equal across calls because
        // equality depends only on the body.
        return ReleaseNotes.create("Bug fixes and speed improvements");
      }

      @Override public Iterable<VersionInfo> getPreviousReleasesVersionInfos() {
        // Returns a new empty list each time, so callers that iterate see no previous releases.
        return Lists.newArrayList();
      }

      @Override public Date getBuildDate() {
        // Each call returns the current time, so two calls on the same App can give different
        // dates.
        return new Date();
      }

      @Override public String getFullDisplayVersion() {
        // The fixed text matches getVersionName "1.0" and getVersionCode 0 in a "name (code)"
        // form.
        return "1.0 (0)";
      }

      @Override public boolean hasRelease() {
        return true;
      }

      @Override public boolean hasDownloadUrl() {
        // Reports no download URL, which agrees with getDownloadUrl returning null; hasRelease
        // still returns true.
        return false;
      }

      @Override public VersionInfo getVersionInfo() {
        return null;
      }
    };
  }
}
