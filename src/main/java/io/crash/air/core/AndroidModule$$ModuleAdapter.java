/*
 * Registers each provides method of AndroidModule in the graph under a string key. getBindings
 * puts one adapter per method into the map, and each adapter's get calls the matching module
 * method. Keys are the provided type's name; the application Context key has the ForApplication
 * qualifier prepended, so it can sit beside other Context bindings. A key here that differs from
 * the one requested elsewhere leaves that dependency unresolved. INJECTS names PrefsHelper for
 * members injection, which matches the module's injects setting.
 */
package io.crash.air.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link io.crash.air.core.AndroidModule}.
 */
public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  private static final String[] INJECTS = { "members/io.crash.air.utils.PrefsHelper", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AndroidModule$$ModuleAdapter() {
    // Passes the injectable keys, no static injections and no includes. The flags match the module
    // annotation: not overriding, complete, and library.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    // The adapters capture the module instance that this adapter holds when getBindings runs, so
    // every get calls methods on that one AndroidModule.
    bindings.put("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    bindings.put("io.crash.air.core.AirApplication", new ProvideAirApplicationProvidesAdapter(module));
    bindings.put("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    // The key marks the nested type with a dollar sign, matching the binary class name of
    // NotificationCompat.Builder.
    bindings.put("android.support.v4.app.NotificationCompat$Builder", new ProvideNotificationCompatProvidesAdapter(module));
    bindings.put("android.app.AlarmManager", new ProvideAlarmManagerProvidesAdapter(module));
    bindings.put("android.app.NotificationManager", new ProvideNotificationManagerProvidesAdapter(module));
    bindings.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
  }

  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final AndroidModule module;

    public ProvideConnectivityManagerProvidesAdapter(AndroidModule module) {
      // The arguments are the provide key, no members key, singleton set to true to mirror
      // @Singleton, and the provides method named as the requirer for error messages.
      super("android.net.ConnectivityManager", null, true, "io.crash.air.core.AndroidModule.provideConnectivityManager()");
      this.module = module;
      // Marks the binding as library, so the graph does not complain when nothing injects it.
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      // Calls the module on every get. Keeping a single instance is left to the graph, through the
      // singleton flag.
      return module.provideConnectivityManager();
    }
  }

  public static final class ProvideNotificationManagerProvidesAdapter extends Binding<NotificationManager> implements Provider<NotificationManager> {
    private final AndroidModule module;

    public ProvideNotificationManagerProvidesAdapter(AndroidModule module) {
      super("android.app.NotificationManager", null, true, "io.crash.air.core.AndroidModule.provideNotificationManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public NotificationManager get() {
      return module.provideNotificationManager();
    }
  }

  public static final class ProvideAlarmManagerProvidesAdapter extends Binding<AlarmManager> implements Provider<AlarmManager> {
    private final AndroidModule module;

    public ProvideAlarmManagerProvidesAdapter(AndroidModule module) {
      super("android.app.AlarmManager", null, true, "io.crash.air.core.AndroidModule.provideAlarmManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public AlarmManager get() {
      return module.provideAlarmManager();
    }
  }

  public static final class ProvideNotificationCompatProvidesAdapter extends Binding<NotificationCompat.Builder> implements Provider<NotificationCompat.Builder> {
    private final AndroidModule module;

    public ProvideNotificationCompatProvidesAdapter(AndroidModule module) {
      super("android.support.v4.app.NotificationCompat$Builder", null, true, "io.crash.air.core.AndroidModule.provideNotificationCompat()");
      this.module = module;
      setLibrary(true);
    }

    @Override public NotificationCompat.Builder get() {
      // The module returns a new builder on each call, so the one shared builder exists only
      // because the graph handles it as a singleton.
      return module.provideNotificationCompat();
    }
  }

  public static final class ProvideSharedPreferencesProvidesAdapter extends Binding<SharedPreferences> implements Provider<SharedPreferences> {
    private final AndroidModule module;

    public ProvideSharedPreferencesProvidesAdapter(AndroidModule module) {
      super("android.content.SharedPreferences", null, true, "io.crash.air.core.AndroidModule.provideSharedPreferences()");
      this.module = module;
      setLibrary(true);
    }

    @Override public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  public static final class ProvideAirApplicationProvidesAdapter extends Binding<AirApplication> implements Provider<AirApplication> {
    private final AndroidModule module;

    public ProvideAirApplicationProvidesAdapter(AndroidModule module) {
      super("io.crash.air.core.AirApplication", null, true, "io.crash.air.core.AndroidModule.provideAirApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public AirApplication get() {
      // Returns the same application object as the qualified Context binding.
      return module.provideAirApplication();
    }
  }

  public static final class ProvideApplicationContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final AndroidModule module;

    public ProvideApplicationContextProvidesAdapter(AndroidModule module) {
      // This key carries the qualifier prefix, so only injection points annotated with
      // ForApplication receive this Context.
      super("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", null, true, "io.crash.air.core.AndroidModule.provideApplicationContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideApplicationContext();
    }
  }
}
