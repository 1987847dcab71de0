package io.crash.air.core;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import io.crash.air.download.DownloadManager;
import io.crash.air.download.TaskStateProvider;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.network.NetworkModule;
import io.crash.air.state.AppStateManager;
import io.crash.air.state.SystemAppStateProvider;
import io.crash.air.utils.DeviceTokenLoader;
import io.crash.air.utils.UtilsModule;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link ApplicationModule}.
 *
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Members-injection keys. These must list the same classes as the injects list on
   * ApplicationModule.
   */
  private static final String[] INJECTS = { "members/io.crash.air.core.AirService", "members/io.crash.air.ui.MainActivity", "members/io.crash.air.ui.AppListFragment", "members/io.crash.air.ui.AppDetailsFragment", "members/io.crash.air.ui.AppRsvpFragment", "members/io.crash.air.ui.DebugFragment", "members/io.crash.air.ui.AppAdapter", "members/io.crash.air.ui.views.DownloadProgressImageView", "members/io.crash.air.ui.ReleaseSearchFragment", "members/io.crash.air.state.SystemAppStateProvider", "members/io.crash.air.download.TaskStateProvider", "members/io.crash.air.core.AirInstanceIdListenerService", "members/io.crash.air.core.GcmInstanceIdSenderService", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Must match the includes of ApplicationModule.
   */
  private static final Class<?>[] INCLUDES = { AndroidModule.class, NetworkModule.class, UtilsModule.class, };

  public ApplicationModule$$ModuleAdapter() {
    // Arguments are injects, static injections, overrides = false, includes, complete = true and
    // library = true, mirroring the module annotation.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public ApplicationModule newModule() {
    return new ApplicationModule();
  }

  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    // Each key is the fully qualified return type of a @Provides method. A key that differs from
    // the requested type leaves that dependency unresolved.
    bindings.put("io.crash.air.utils.DeviceTokenLoader", new ProvideDeviceTokenLoaderProvidesAdapter(module));
    bindings.put("io.crash.air.core.AirService", new ProvideAirServiceProvidesAdapter(module));
    bindings.put("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    bindings.put("io.crash.air.state.AppStateManager", new ProvideAppStateManagerProvidesAdapter(module));
    bindings.put("io.crash.air.download.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<DeviceTokenLoader>} implementation which satisfies
   * Dagger's infrastructure requirements including: method-to-class mapping,
   * retrieval of transitive dependencies, static type and identity for scoping.
   */
  public static final class ProvideDeviceTokenLoaderProvidesAdapter extends Binding<DeviceTokenLoader> implements Provider<DeviceTokenLoader> {
    /** A field-object pairing for the binding's injected parameter. */
    private Binding<Context> context;

    private final ApplicationModule module;

    public ProvideDeviceTokenLoaderProvidesAdapter(ApplicationModule module) {
      // The third argument marks the binding as singleton, matching @Singleton on
      // provideDeviceTokenLoader.
      super("io.crash.air.utils.DeviceTokenLoader", null, true, "io.crash.air.core.ApplicationModule.provideDeviceTokenLoader()");
      this.module = module;
      // Library bindings are not reported when nothing in the graph uses them.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The key carries the ForApplication qualifier, so only the Context bound with that
      // qualifier satisfies it.
      context = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
    }

    /**
     * Must report every binding requested in attach so graph validation sees the full dependency
     * set.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public DeviceTokenLoader get() {
      return module.provideDeviceTokenLoader(context.get());
    }
  }

  /**
   * A {@code Binding<AirService>} implementation which satisfies
   * Dagger's infrastructure requirements including: method-to-class mapping,
   * retrieval of transitive dependencies, static type and identity for scoping.
   */
  public static final class ProvideAirServiceProvidesAdapter extends Binding<AirService> implements Provider<AirService> {
    private final ApplicationModule module;

    public ProvideAirServiceProvidesAdapter(ApplicationModule module) {
      // The singleton flag is false here, unlike the other bindings. Each get() therefore calls
      // provideAirService again and sees the current weak reference, possibly null.
      super("io.crash.air.core.AirService", null, false, "io.crash.air.core.ApplicationModule.provideAirService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public AirService get() {
      return module.provideAirService();
    }
  }

  /**
   * A {@code Binding<Bus>} implementation which satisfies
   * Dagger's infrastructure requirements including: method-to-class mapping,
   * retrieval of transitive dependencies, static type and identity for scoping.
   */
  public static final class ProvideBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    private final ApplicationModule module;

    public ProvideBusProvidesAdapter(ApplicationModule module) {
      super("com.squareup.otto.Bus", null, true, "io.crash.air.core.ApplicationModule.provideBus()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * A {@code Binding<AppStateManager>} implementation which satisfies
   * Dagger's infrastructure requirements including: method-to-class mapping,
   * retrieval of transitive dependencies, static type and identity for scoping.
   */
  public static final class ProvideAppStateManagerProvidesAdapter extends Binding<AppStateManager> implements Provider<AppStateManager> {
    /** A field-object pairing for the binding's injected parameter. */
    private Binding<SystemAppStateProvider> systemAppStateProvider;

    /** A field-object pairing for the binding's injected parameter. */
    private Binding<DownloadManager> downloadManager;

    private final ApplicationModule module;

    public ProvideAppStateManagerProvidesAdapter(ApplicationModule module) {
      super("io.crash.air.state.AppStateManager", null, true, "io.crash.air.core.ApplicationModule.provideAppStateManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Keys must equal the parameter types of provideAppStateManager.
      systemAppStateProvider = (Binding<SystemAppStateProvider>) linker.requestBinding("io.crash.air.state.SystemAppStateProvider", ApplicationModule.class, getClass().getClassLoader());
      downloadManager = (Binding<DownloadManager>) linker.requestBinding("io.crash.air.download.DownloadManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(systemAppStateProvider);
      getBindings.add(downloadManager);
    }

    @Override public AppStateManager get() {
      // Dependencies are resolved through their own bindings at get() time. The DownloadManager
      // binding is singleton, so this receives the same instance every other injection gets.
      return module.provideAppStateManager(systemAppStateProvider.get(), downloadManager.get());
    }
  }

  /**
   * A {@code Binding<DownloadManager>} implementation which satisfies
   * Dagger's infrastructure requirements including: method-to-class mapping,
   * retrieval of transitive dependencies, static type and identity for scoping.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    /** A field-object pairing for the binding's injected parameter. */
    private Binding<ApkDownloadClient> downloadClient;

    /** A field-object pairing for the binding's injected parameter. */
    private Binding<Bus> bus;

    /** A field-object pairing for the binding's injected parameter. */
    private Binding<TaskStateProvider> taskStateProvider;

    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      super("io.crash.air.download.DownloadManager", null, true, "io.crash.air.core.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      downloadClient = (Binding<ApkDownloadClient>) linker.requestBinding("io.crash.air.network.ApkDownloadClient", ApplicationModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ApplicationModule.class, getClass().getClassLoader());
      // These three keys must match the parameter types of provideDownloadManager.
      taskStateProvider = (Binding<TaskStateProvider>) linker.requestBinding("io.crash.air.download.TaskStateProvider", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(downloadClient);
      getBindings.add(bus);
      getBindings.add(taskStateProvider);
    }

    @Override public DownloadManager get() {
      // Argument order follows provideDownloadManager: client, bus, then task state provider.
      return module.provideDownloadManager(downloadClient.get(), bus.get(), taskStateProvider.get());
    }
  }
}
