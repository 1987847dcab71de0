/*
 * Stand-in for the phone's system, for the start command and the tests: what Android does and
 * Robolectric does not. It binds AirService as the system would, hands started services their
 * intents, installs and removes packages with their broadcasts, and waits for the app's work on
 * the main looper and on background threads.
 */
package io.crash.air.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.crash.air.core.AirService;
import io.crash.air.ui.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

public final class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    private AirService airService;
    private boolean mBound;
    private int mStartId;

    public Host() {
        // a phone whose network is up and lets apps use it in the background
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
    }

    /** Makes AirService, the running one if any, the service that a bind with its UI action reaches. */
    public AirService bindAirService() {
        Intent bind = AirService.createIntentForAction(app, AirService.ACTION_BIND_AIR_UI);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AirService.class), runningAirService(bind).onBind(bind));
        mBound = true;
        return airService;
    }

    /** The running AirService, created with the given intent when none runs yet. */
    private AirService runningAirService(Intent intent) {
        if (airService == null) {
            airService = Robolectric.buildService(AirService.class, intent).create().get();
        }
        return airService;
    }

    /** Launches the app as the launcher does, with the given extra, if any. */
    public ActivityController<MainActivity> launch(String extraKey, String extraValue) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extraKey != null) {
            launch.putExtra(extraKey, extraValue);
        }
        if (!mBound) {
            bindAirService();
        }
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Hands each service the app started its intent, AirService to its running instance. */
    private void deliverStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (cls == AirService.class) {
                runningAirService(intent).onStartCommand(intent, 0, ++mStartId);
            } else {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, ++mStartId);
            }
        }
    }

    /** Runs the main looper and started services until the condition holds, or fails. */
    public <T> T waitFor(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            T result = condition.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Runs the main looper and started services for the given time. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the main looper's clock follow real time, runs what is due, and starts services. */
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        deliverStartedServices();
    }

    /** Installs a package with a launchable activity and the given build id, then tells the app. */
    public void install(String packageName, String versionName, int versionCode, final String buildId) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        final Resources own = app.getResources();
        ShadowPackageManager.resources.put(packageName, new Resources(own.getAssets(), own.getDisplayMetrics(),
                own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return "com.crashlytics.android.build_id".equals(name) ? 1 : 0;
            }

            @Override
            public String getString(int id) {
                if (id != 1) {
                    throw new NotFoundException();
                }
                return buildId;
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", packageName, null)));
    }

    /** Removes a package, then tells the app. */
    public void uninstall(String packageName) {
        shadowOf(app.getPackageManager()).removePackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", packageName, null)));
    }

    /** The text of every shown text view and button, one per line, in layout order. */
    public static String textOn(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(view instanceof Button ? "[" : "")
                    .append(((TextView) view).getText())
                    .append(view instanceof Button ? "]" : "")
                    .append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(textOn(group.getChildAt(i)));
            }
        }
        return text.toString();
    }
}
