package io.crash.air.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import io.crash.air.R;
import io.crash.air.host.Host;
import io.crash.air.host.ReplacementServer;
import io.crash.air.ui.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as the system would (Host), against the replacement server on each test's own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AirTestCase {

    protected final Host host = new Host();
    protected ReplacementServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    /** One tester, "tok-ann", who may see the Weather app with three older releases. */
    protected static final String WEATHER = """
            {"page_size": 2,
             "testers": [{"token": "tok-ann", "name": "Ann", "email": "ann@example.com", "device_token": "device-ann"}],
             "projects": [{"id": "p-weather", "name": "Weather", "identifier": "com.example.weather", "testers": ["tok-ann"],
               "releases": [
                 {"id": 101, "instance_identifier": "w-1", "display_version": "1.0", "build_version": 1, "created_at": 1760000000, "notes": "First build."},
                 {"id": 102, "instance_identifier": "w-2", "display_version": "1.1", "build_version": 2, "created_at": 1761000000, "notes": "Fixed the crash."},
                 {"id": 103, "instance_identifier": "w-3", "display_version": "1.2", "build_version": 3, "created_at": 1762000000, "notes": "Hourly forecast."},
                 {"id": 104, "instance_identifier": "w-4", "display_version": "1.3", "build_version": 4, "created_at": 1763000000, "notes": "Fixed the widget."}]}],
             "invitations": [],
             "own_app": {"identifier": "io.crash.air", "releases": [{"display_version": "1.0", "build_version": 1, "instance_identifier": "x"}]}}
            """;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // The animation library keeps its animations in statics, which would outlive the test and
        // stall the next one's.
        ValueAnimator.clearAllAnimations();
    }

    protected void startServer(String data) throws Exception {
        server = ReplacementServer.start(data);
    }

    /** Leaves a session token in the app's storage, the way an older version kept it. */
    protected void signIn(String token) {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("LeToken", token).commit();
    }

    protected MainActivity launch() throws Exception {
        controller = host.launch(null, null);
        activity = controller.get();
        host.run(100);
        return activity;
    }

    /** Recreates the activity, as a rotation does. */
    protected void recreate() throws Exception {
        activity = controller.recreate().get();
        host.run(100);
    }

    /** Waits until the list shows the given number of apps. */
    protected void waitForApps(final int count) throws Exception {
        host.waitFor(count + " apps", () -> activity.getAppListFragment().getListAdapter().getCount() == count);
    }

    /** Taps the list row of the app at the given position. */
    protected void openApp(int position) throws Exception {
        View row = activity.getAppListFragment().getListView().getChildAt(position);
        activity.getAppListFragment().getListView().performItemClick(row, position, position);
        host.run(100);
    }

    /** Signs in as "tok-ann", opens the Weather app and waits for its details; returns their view. */
    protected View openWeatherDetails() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        launch();
        waitForApps(1);
        openApp(0);
        return waitForWeatherDetails();
    }

    /** Waits until the details screen shows the Weather app's newest release; returns its view. */
    protected View waitForWeatherDetails() throws Exception {
        final View details = activity.getAppDetailsFragment().getView();
        host.waitFor("the details", () -> textOf(details, R.id.app_release_notes).equals("Fixed the widget."));
        return details;
    }

    /** Waits for the next activity the app starts with the given action; returns its intent. */
    protected Intent nextStartedActivity(final String action) throws Exception {
        return host.waitFor(action, () -> {
            Intent intent = shadowOf(host.app).getNextStartedActivity();
            return intent != null && action.equals(intent.getAction()) ? intent : null;
        });
    }

    protected String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of every text view in the newest dialog still showing, or "" when none is. */
    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Host.textOn(dialog.getWindow().getDecorView());
    }

    /** Fires the periodic check's alarm, as the system does when it is due. */
    protected void fireAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
    }

    protected Notification notification(int id) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    protected String titleOf(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
