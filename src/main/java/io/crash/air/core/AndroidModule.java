/*
 * Dagger module that supplies the application object and framework services taken from it. Each
 * provider is marked singleton, so the graph keeps one instance per type.
 */
package io.crash.air.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import dagger.Provides;

import io.crash.air.utils.PrefsHelper;

import javax.inject.Singleton;

@dagger.Module(
        injects = PrefsHelper.class,
        library = true
)
public class AndroidModule {

    private final AirApplication application;

    public AndroidModule(AirApplication application) {
        this.application = application;
    }

    /**
     * The qualifier keeps this Context apart from any unqualified Context binding. It and
     * provideAirApplication return the same object.
     */
    @Provides
    @AirApplication.ForApplication
    @Singleton
    Context provideApplicationContext() {
        return application;
    }

    @Provides
    @Singleton
    AirApplication provideAirApplication() {
        return application;
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * As a singleton the builder is shared: fields that one caller sets stay set for the next
     * caller that injects it.
     */
    @Provides
    @Singleton
    NotificationCompat.Builder provideNotificationCompat() {
        return new NotificationCompat.Builder(application);
    }

    /**
     * System services are looked up when first requested, which needs a Context that is already
     * attached to its base by then.
     */
    @Provides
    @Singleton
    AlarmManager provideAlarmManager() {
        return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    }

    @Provides
    @Singleton
    NotificationManager provideNotificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
