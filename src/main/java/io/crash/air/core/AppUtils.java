/*
 * Manages APK files kept in the app's private files directory. Each name is built as package + "_"
 * + buildId + ".apk", with "dl" appended while a download is still in progress. A finished
 * download is checked by opening it as a jar, then renamed to its final name by stripping the
 * postfix, handed to the installer through a view intent, and deleted after installation.
 * cleanupApkCache removes finished and partial APKs older than 24 hours, and getLaunchIntentForApp
 * resolves an explicit launcher intent for an installed package.
 */
package io.crash.air.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.common.base.Optional;

import io.crash.air.utils.Constants;
import io.crash.air.utils.Pair;

import java.io.File;
import java.io.FilenameFilter;
import java.util.jar.JarFile;

import timber.log.Timber;

public final class AppUtils {

  private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
  private static String APK_EXTENSION = ".apk";
  private static String DOWNLOAD_POSTFIX = "dl";

  /**
   * 24*60*60*1000 = 86,400,000 ms. The product fits in an int, so it does not overflow before
   * being widened to long.
   */
  private static long MILLIS_IN_24_HOURS =
      24 * 60 * 60 * 1000; // hrs * mins/hr * secs/min * millis/sec

  private AppUtils() {
    // Do not instantiate
  }

  public static File getApkFileForApp(Context context, App app) {
    return new File(context.getFilesDir(), getApkFilenameBase(app));
  }

  private static File getApkFileFor(Context context, String packageName, String buildId) {
    return new File(context.getFilesDir(), getApkFilenameBase(packageName, buildId));
  }

  public static String getApkFilenameForAppDownloading(App app) {
    return getApkFilenameForAppDownloading(app.getPackageName(), app.getBuildId());
  }

  public static String getApkFilenameForAppDownloading(String packageName, String buildId) {
    return getApkFilenameBase(packageName, buildId) + DOWNLOAD_POSTFIX;
  }

  private static String getApkFilenameBase(App app) {
    return getApkFilenameBase(app.getPackageName(), app.getBuildId());
  }

  private static String getApkFilenameBase(String packageName, String buildId) {
    // Example: package "com.foo" with build "42" gives "com.foo_42.apk", and the name used while
    // downloading is "com.foo_42.apkdl".
    return packageName + "_" + buildId + APK_EXTENSION;
  }

  public static Intent getInstallApkIntent(File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is required when the intent is started from a Context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME_TYPE);
    return intent;
  }

  public static boolean renameDownloadedApkFileToCompleted(Context context, File downloadedApk) {
    File parent = downloadedApk.getParentFile();
    String newFileName = getFinalApkFileName(downloadedApk.getName());
    File newFile = new File(parent, newFileName);
    // renameTo returns false rather than throwing when the rename fails, so callers must check the
    // result.
    return downloadedApk.renameTo(newFile);
  }

  public static String getFinalApkFileName(String downloadFileName) {
    // Drops the last DOWNLOAD_POSTFIX.length() characters (two) without checking what they are, so
    // the name must end in "dl". For example, "com.foo_42.apkdl" becomes "com.foo_42.apk".
    return downloadFileName.substring(0, downloadFileName.length() - DOWNLOAD_POSTFIX.length());
  }

  /**
   * Ensures the downloaded file is a File that will not throw any errors related to being corrupt
   *
   * @return boolean, indicating whether this file is okay to use
   */
  public static boolean verifyApkNotCorrupted(File downloadedApk) {
    // Opening the file as a JarFile parses its zip structure. Any exception, including one for a
    // missing file, marks the file invalid and deletes it, so a later install step cannot pick it
    // up.
    boolean valid = true;
    try {
      // Attempt to load the APK
      JarFile jarFile = new JarFile(downloadedApk);
      jarFile.close();
    } catch (Exception e) {
      Timber.e("Error validating downloaded apk: " + downloadedApk, e);
      downloadedApk.delete();
      valid = false;
    }
    return valid;
  }

  public static boolean cleanupInstalledApk(Context context, App app) {
    Timber.d("Deleting installed APK for [app]=[%s]", app);
    return getApkFileForApp(context, app).delete();
  }

  public static boolean cleanupInstalledApk(Context context, String packageName, String buildId) {
    Timber.d("Deleting installed APK for [packageName, buildId]=[%s, %s]", packageName, buildId);
    return getApkFileFor(context, packageName, buildId).delete();
  }

  public static boolean checkApkPendingInstallExists(Context context, App app) {
    return getApkFileForApp(context, app).exists();
  }

  /**
   * @return an Intent that launches the main activity of an application given its package name.
   */
  public static Intent getLaunchIntentForApp(final Context context, final String packageName) {
    Intent finalIntent = null;
    try {
      // getLaunchIntentForPackage returns null when the package has no launchable activity. That
      // case and an unresolved activity both throw NameNotFoundException, so both reach the single
      // log-and-return-null path.
      Intent tempIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      if (tempIntent == null) {
        throw new PackageManager.NameNotFoundException();
      }
      tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);

      // Resolve the temporary intent to build one with an explicit component name.
      final ResolveInfo info =
          context.getPackageManager().resolveActivity(tempIntent, PackageManager.MATCH_DEFAULT_ONLY);
      if (info == null || info.activityInfo == null) {
        throw new PackageManager.NameNotFoundException();
      }
      // Builds a fresh MAIN/LAUNCHER intent that names the resolved package and activity class.
      // The method therefore returns either null or an explicit intent.
      finalIntent = new Intent();
      finalIntent.setAction(Intent.ACTION_MAIN);
      finalIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      finalIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    } catch (PackageManager.NameNotFoundException e) {
      Log.i(Constants.TAG, "Package does not exist, or could not find a main, launchable activity for the package "
          + packageName);
    }
    return finalIntent;
  }

  public static void cleanupApkCache(Context context) {
    Timber.v("trace-cleanupApkCache");
    File apkFolder = context.getFilesDir();
    FilenameFilter onlyApks = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        // Accepts both completed (".apk") and in-progress (".apkdl") files, so abandoned partial
        // downloads are removed as well.
        return filename.endsWith(APK_EXTENSION) ||
                filename.endsWith(APK_EXTENSION + DOWNLOAD_POSTFIX);
      }
    };
    deleteOldApksFromFolder(apkFolder, onlyApks, System.currentTimeMillis());
  }

  protected static void deleteOldApksFromFolder(File apkFolder, FilenameFilter fileNameFilter, long currentTime) {
    Timber.v("trace-deleteApksFromFolder apkFolder=%s", apkFolder);
    // listFiles returns null when the folder is missing or unreadable. The empty-array fallback
    // turns that case into a loop that does nothing.
    File[] safeListOfFiles = Optional.fromNullable(apkFolder.listFiles(fileNameFilter)).or(new File[0]);
    for (File file : safeListOfFiles) {
      // Every file is compared against the single currentTime passed in. A failed delete is only
      // logged, and the loop goes on to the next file.
      if (file.isFile() && isOlderThan24Hours(currentTime, file)) {
        boolean deleted = file.delete();
        if (!deleted) {
          Timber.e("deleteApksFromFolder failed to delete file %s", file);
        }
      }
    }
  }

  private static boolean isOlderThan24Hours(final long currentTime, final File file) {
    // The file must be strictly more than 24 hours old. A lastModified of 0, which File returns
    // when it cannot read the time, counts as old.
    return currentTime - file.lastModified() > MILLIS_IN_24_HOURS;
  }

  public static Pair<String, String> extractPackageNameAndVersionFromFilename(File file) {
    // line up all the assumptions here
    int lastUnderscore = file.getName().lastIndexOf('_');
    int lastDot = file.getName().lastIndexOf('.');
    // A valid name needs an underscore before its last dot. Otherwise the file is deleted and null
    // is returned, so callers must handle null.
    if (lastUnderscore < 0 || lastDot < 0 || lastUnderscore >= lastDot) {
      // delete the file and move on
      file.delete();
      return null;
    }
    String packageName = file.getName().substring(0, lastUnderscore);
    // Splits at the last underscore and the last dot. So "my_app_7.apk" yields ("my_app", "7"),
    // and "com.foo_1.2.apkdl" yields ("com.foo", "1.2").
    String version = file.getName().substring(lastUnderscore + 1, lastDot);
    return new Pair<String, String>(packageName, version);
  }
}
