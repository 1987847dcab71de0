/*
 * Builds AppNotificationManager for a Dagger object graph through its constructor. attach asks the
 * linker for the six dependency bindings by key and stores them in fields. getDependencies reports
 * those same bindings to the graph. get then calls each binding in turn and passes the results to
 * the constructor. attach must therefore run before get, or the fields are still null.
 */
package io.crash.air.ui.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.download.DownloadManager;
import io.crash.air.state.AppStateManager;
import io.crash.air.utils.PrefsHelper;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<AppNotificationManager>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Knowing how to inject dependencies into AppNotificationManager.
 * <li>Being a valid dependency that can be injected into other classes.
 * </ul>
 */
public final class AppNotificationManager$$InjectAdapter extends Binding<AppNotificationManager> implements Provider<AppNotificationManager> {
  /**
   * Each field stays null until attach fills it, and get reads all six.
   */
  private Binding<NotificationCompat.Builder> notificationBuilder;
  private Binding<NotificationManager> notificationManager;
  private Binding<Context> context;
  private Binding<PrefsHelper> prefsHelper;
  private Binding<DownloadManager> downloadManager;
  private Binding<AppStateManager> appStateManager;

  public AppNotificationManager$$InjectAdapter() {
    // The two keys are the provide key and the members-injection key. The false flags this binding
    // as not a singleton.
    super("io.crash.air.ui.notifications.AppNotificationManager", "members/io.crash.air.ui.notifications.AppNotificationManager", false, AppNotificationManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    notificationBuilder = (Binding<NotificationCompat.Builder>) linker.requestBinding("android.support.v4.app.NotificationCompat$Builder", AppNotificationManager.class, getClass().getClassLoader());
    notificationManager = (Binding<NotificationManager>) linker.requestBinding("android.app.NotificationManager", AppNotificationManager.class, getClass().getClassLoader());
    // The key carries the ForApplication qualifier prefix, so it resolves only to the Context
    // bound with that qualifier, not to a plain Context.
    context = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", AppNotificationManager.class, getClass().getClassLoader());
    prefsHelper = (Binding<PrefsHelper>) linker.requestBinding("io.crash.air.utils.PrefsHelper", AppNotificationManager.class, getClass().getClassLoader());
    downloadManager = (Binding<DownloadManager>) linker.requestBinding("io.crash.air.download.DownloadManager", AppNotificationManager.class, getClass().getClassLoader());
    appStateManager = (Binding<AppStateManager>) linker.requestBinding("io.crash.air.state.AppStateManager", AppNotificationManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled and injectMembersBindings stays empty, because all six
    // dependencies reach the object through its constructor rather than through field injection.
    getBindings.add(notificationBuilder);
    getBindings.add(notificationManager);
    getBindings.add(context);
    getBindings.add(prefsHelper);
    getBindings.add(downloadManager);
    getBindings.add(appStateManager);
  }

  /**
   * Returns the fully-injected instance.
   */
  @Override public AppNotificationManager get() {
    // The order of the arguments must match the constructor's parameter order: builder, manager,
    // context, prefs, downloads, app state.
    AppNotificationManager result = new AppNotificationManager(notificationBuilder.get(), notificationManager.get(), context.get(), prefsHelper.get(), downloadManager.get(), appStateManager.get());
    return result;
  }

}
