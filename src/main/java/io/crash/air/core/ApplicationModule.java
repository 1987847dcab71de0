/*
 * Dagger module that supplies application-wide objects as singletons: a DeviceTokenLoader built
 * from the application context, one shared event Bus, and a DownloadManager and AppStateManager
 * built from injected dependencies. AirService is the exception. It has no scope and comes from a
 * weak reference that registerAirService sets and unregisterAirService clears, so each injection
 * reads the reference again and may receive null. Each lookup also records in Crashlytics whether
 * the reference was null, collected or present.
 */
package io.crash.air.core;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.otto.Bus;

import dagger.Provides;

import io.crash.air.download.DownloadManager;
import io.crash.air.download.TaskStateProvider;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.network.NetworkModule;
import io.crash.air.state.AppStateManager;
import io.crash.air.state.SystemAppStateProvider;
import io.crash.air.ui.AppAdapter;
import io.crash.air.ui.AppDetailsFragment;
import io.crash.air.ui.AppListFragment;
import io.crash.air.ui.AppRsvpFragment;
import io.crash.air.ui.DebugFragment;
import io.crash.air.ui.MainActivity;
import io.crash.air.ui.ReleaseSearchFragment;
import io.crash.air.ui.views.DownloadProgressImageView;
import io.crash.air.utils.DeviceTokenLoader;
import io.crash.air.utils.UtilsModule;

import java.lang.ref.WeakReference;

import javax.inject.Singleton;

@dagger.Module(
        includes = {
                AndroidModule.class, NetworkModule.class, UtilsModule.class
        },
        injects = {
                AirService.class, MainActivity.class, AppListFragment.class, AppDetailsFragment.class,
                AppRsvpFragment.class, DebugFragment.class, AppAdapter.class, DownloadProgressImageView.class, ReleaseSearchFragment.class,
                SystemAppStateProvider.class, TaskStateProvider.class,
                AirInstanceIdListenerService.class,
                GcmInstanceIdSenderService.class
        },
        library = true
)
public class ApplicationModule {
  private static final String AIR_SERVICE_REFERENCE_STATE = "AirService reference state";

  // A weak reference, so holding it here does not keep the service alive once nothing else refers
  // to it.
  private WeakReference<AirService> mAirService;

  @Provides @Singleton DeviceTokenLoader provideDeviceTokenLoader(@AirApplication.ForApplication Context context) { return new DeviceTokenLoader(context); }

  // Not @Singleton, so every injection calls this method again and sees the current registration
  // rather than a cached instance.
  @Provides AirService provideAirService() {
    Crashlytics crashlytics = Crashlytics.getInstance();
    CrashlyticsCore crashlyticsCore = crashlytics.core;
    if (null == mAirService) {
      // "null" means the service was never registered or has been unregistered. "missing" below
      // means it was registered but has already been garbage collected.
      crashlyticsCore.setString(AIR_SERVICE_REFERENCE_STATE, "null");
      return null;
    }

    // hang onto this value; get the weak reference only once. It might change while we're using it.
    AirService airService = mAirService.get();
    crashlyticsCore.setString(AIR_SERVICE_REFERENCE_STATE, airService == null ? "missing" : "present");
    return airService;
  }

  @Provides @Singleton Bus provideBus() {
    return new Bus();
  }

  @Provides @Singleton AppStateManager provideAppStateManager(SystemAppStateProvider systemAppStateProvider, DownloadManager downloadManager) {
    return new AppStateManager(systemAppStateProvider, downloadManager);
  }

  @Provides @Singleton DownloadManager provideDownloadManager(ApkDownloadClient downloadClient, Bus bus, TaskStateProvider taskStateProvider) {
    return new DownloadManager(downloadClient, bus, taskStateProvider);
  }

  public void registerAirService(AirService airService) {
    mAirService = new WeakReference<AirService>(airService);
  }

  public void unregisterAirService(AirService airService) {
    // just need to set our instance var to null
    mAirService = null;
  }
}
