/*
 * Registers NetworkModule's provider methods with Dagger's object graph. getBindings maps each
 * binding key, a type name optionally prefixed by its @Named qualifier, to a small Binding
 * subclass built around the module instance. During linking each subclass's attach asks the Linker
 * for the one binding it depends on, getDependencies reports that binding so the graph can check
 * it, and get calls the matching provides method on the module. The five parser bindings depend on
 * AirApplication, and the Picasso binding depends on the Context qualified with
 * AirApplication.ForApplication.
 */
package io.crash.air.network;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import io.crash.air.core.AirApplication;
import io.crash.air.core.AndroidModule;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.core.Rsvp;
import io.crash.air.network.parser.Parser;
import io.crash.air.search.SearchResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link NetworkModule}.
 */
public final class NetworkModule$$ModuleAdapter extends ModuleAdapter<NetworkModule> {
  /**
   * Member-injection keys for the classes in NetworkModule's injects list; the "members/" prefix
   * asks for field injection of an existing instance rather than construction, and the entries
   * must stay in step with that annotation.
   */
  private static final String[] INJECTS = { "members/io.crash.air.network.JsonClient", "members/io.crash.air.network.ApkDownloadClient", "members/io.crash.air.network.AuthenticationManager", "members/io.crash.air.network.ConnectionFactory", "members/io.crash.air.network.CachedJsonFileController", "members/io.crash.air.network.EncryptedDataCacher", "members/io.crash.air.network.parser.AppListParser", "members/io.crash.air.network.parser.AppDetailsParser", "members/io.crash.air.network.parser.AppRsvpParser", "members/io.crash.air.network.parser.AppUpdateResponseParser", "members/io.crash.air.network.parser.SearchResponseParser", "members/io.crash.air.search.ReleaseSearchObservableMaker", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Mirrors includes = AndroidModule.class, so AndroidModule's bindings are loaded into the same
   * graph as this module's.
   */
  private static final Class<?>[] INCLUDES = { AndroidModule.class, };

  public NetworkModule$$ModuleAdapter() {
    // The flags mirror the module annotation: the module overrides no bindings, is not complete so
    // dependencies may come from other modules, and is a library so bindings nobody uses are not
    // reported.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }
  /**
   * Supplies the NetworkModule instance whose provides methods the adapters below call.
   */
  @Override public NetworkModule newModule() {
    return new NetworkModule();
  }
  /**
   * Each key must equal, character for character, the key the Linker builds for an injection
   * point, including the Named value and the full generic type; the five parser keys differ only
   * in their qualifier and type argument, so a slip in either leaves a binding unreachable.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) { map.put("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
    map.put("@javax.inject.Named(value=appslist)/io.crash.air.network.parser.Parser<java.util.List<io.crash.air.core.AppDefinition>>", new ProvideAppsListParserProvidesAdapter(module));
    map.put("@javax.inject.Named(value=details)/io.crash.air.network.parser.Parser<io.crash.air.core.AppDefinition>", new ProvideAppDetailsParserProvidesAdapter(module));
    map.put("@javax.inject.Named(value=rsvp)/io.crash.air.network.parser.Parser<io.crash.air.core.Rsvp>", new ProvideAppRsvpParserProvidesAdapter(module));
    map.put("@javax.inject.Named(value=appUpdateResponse)/io.crash.air.network.parser.Parser<io.crash.air.core.AppUpdateResponse>", new ProvideAppUpdateResponseParserProvidesAdapter(module));
    map.put("@javax.inject.Named(value=searchResponse)/io.crash.air.network.parser.Parser<io.crash.air.search.SearchResponse>", new ProvideReleaseSearchResultsParserProvidesAdapter(module)); }

  /**
   * A {@code Binding<Parser<SearchResponse>>} which implements
   * {@link NetworkModule#provideReleaseSearchResultsParser}
   */
  public static final class ProvideReleaseSearchResultsParserProvidesAdapter extends Binding<Parser<SearchResponse>> implements Provider<Parser<SearchResponse>> {
    /**
     * Shared module instance; every get call goes through it.
     */
    private final NetworkModule module;
    /**
     * Stays null until attach runs, so get must not be called before the graph has linked this
     * binding.
     */
    private Binding<AirApplication> application;

    public ProvideReleaseSearchResultsParserProvidesAdapter(NetworkModule module) {
      // No members key is given because provides bindings inject no fields; true marks the binding
      // as a singleton, and the last argument names the provides method for error messages.
      super("@javax.inject.Named(value=searchResponse)/io.crash.air.network.parser.Parser<io.crash.air.search.SearchResponse>", null, true, "io.crash.air.network.NetworkModule.provideReleaseSearchResultsParser()");
      this.module = module;
      // Marks the binding as a library binding, so the graph does not report it when nothing
      // injects it.
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      // AirApplication is requested with NetworkModule named as the requester and this adapter's
      // class loader used to find its binding.
      application = (Binding<AirApplication>) linker.requestBinding("io.crash.air.core.AirApplication", NetworkModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The application goes into getBindings rather than injectMembersBindings because it is
      // passed to the provides method as an argument.
      getBindings.add(application);
    }
    @Override public Parser<SearchResponse> get() {
      // Each call runs the module method, which builds a new parser and injects it; reuse of one
      // instance rests on the singleton flag passed to the constructor.
      return module.provideReleaseSearchResultsParser(application.get());
    }
  }

  /**
   * A {@code Binding<Parser<AppUpdateResponse>>} which implements
   * {@link NetworkModule#provideAppUpdateResponseParser}
   */
  public static final class ProvideAppUpdateResponseParserProvidesAdapter extends Binding<Parser<AppUpdateResponse>> implements Provider<Parser<AppUpdateResponse>> {
    private final NetworkModule module;
    private Binding<AirApplication> application;

    public ProvideAppUpdateResponseParserProvidesAdapter(NetworkModule module) {
      // Same layout as the search adapter; only the qualifier "appUpdateResponse" and the type
      // argument AppUpdateResponse change.
      super("@javax.inject.Named(value=appUpdateResponse)/io.crash.air.network.parser.Parser<io.crash.air.core.AppUpdateResponse>", null, true, "io.crash.air.network.NetworkModule.provideAppUpdateResponseParser()");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      application = (Binding<AirApplication>) linker.requestBinding("io.crash.air.core.AirApplication", NetworkModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }
    @Override public Parser<AppUpdateResponse> get() {
      // Returns the result of provideAppUpdateResponseParser, a newly built parser with its fields
      // already injected.
      return module.provideAppUpdateResponseParser(application.get());
    }
  }

  /**
   * A {@code Binding<Parser<Rsvp>>} which implements
   * {@link NetworkModule#provideAppRsvpParser}
   */
  public static final class ProvideAppRsvpParserProvidesAdapter extends Binding<Parser<Rsvp>> implements Provider<Parser<Rsvp>> {
    private final NetworkModule module;
    private Binding<AirApplication> application;

    public ProvideAppRsvpParserProvidesAdapter(NetworkModule module) {
      // Key for the Rsvp parser, reached through @Named("rsvp").
      super("@javax.inject.Named(value=rsvp)/io.crash.air.network.parser.Parser<io.crash.air.core.Rsvp>", null, true, "io.crash.air.network.NetworkModule.provideAppRsvpParser()");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      application = (Binding<AirApplication>) linker.requestBinding("io.crash.air.core.AirApplication", NetworkModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }
    @Override public Parser<Rsvp> get() {
      return module.provideAppRsvpParser(application.get());
    }
  }

  /**
   * A {@code Binding<Parser<AppDefinition>>} which implements
   * {@link NetworkModule#provideAppDetailsParser}
   */
  public static final class ProvideAppDetailsParserProvidesAdapter extends Binding<Parser<AppDefinition>> implements Provider<Parser<AppDefinition>> {
    private final NetworkModule module;
    private Binding<AirApplication> application;

    public ProvideAppDetailsParserProvidesAdapter(NetworkModule module) {
      // Key for the single-app parser, reached through @Named("details"); it shares the type
      // Parser<AppDefinition> with no other binding here but still needs the qualifier to match.
      super("@javax.inject.Named(value=details)/io.crash.air.network.parser.Parser<io.crash.air.core.AppDefinition>", null, true, "io.crash.air.network.NetworkModule.provideAppDetailsParser()");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      application = (Binding<AirApplication>) linker.requestBinding("io.crash.air.core.AirApplication", NetworkModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }
    @Override public Parser<AppDefinition> get() {
      return module.provideAppDetailsParser(application.get());
    }
  }

  /**
   * A {@code Binding<Parser<List<AppDefinition>>>} which implements
   * {@link NetworkModule#provideAppsListParser}
   */
  public static final class ProvideAppsListParserProvidesAdapter extends Binding<Parser<List<AppDefinition>>> implements Provider<Parser<List<AppDefinition>>> {
    private final NetworkModule module;
    private Binding<AirApplication> application;

    public ProvideAppsListParserProvidesAdapter(NetworkModule module) {
      // The type argument List<AppDefinition> is written with its full package name, as the Linker
      // writes it for an injection point.
      super("@javax.inject.Named(value=appslist)/io.crash.air.network.parser.Parser<java.util.List<io.crash.air.core.AppDefinition>>", null, true, "io.crash.air.network.NetworkModule.provideAppsListParser()");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      application = (Binding<AirApplication>) linker.requestBinding("io.crash.air.core.AirApplication", NetworkModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }
    @Override public Parser<List<AppDefinition>> get() {
      return module.provideAppsListParser(application.get());
    }
  }

  /**
   * A {@code Binding<Picasso>} which implements
   * {@link NetworkModule#providePicasso}
   */
  public static final class ProvidePicassoProvidesAdapter extends Binding<Picasso> implements Provider<Picasso> {
    private final NetworkModule module;
    private Binding<Context> context;

    public ProvidePicassoProvidesAdapter(NetworkModule module) {
      // Picasso is keyed by its bare class name with no qualifier, so any unqualified Picasso
      // injection point resolves to this binding.
      super("com.squareup.picasso.Picasso", null, true, "io.crash.air.network.NetworkModule.providePicasso()");
      this.module = module;
      setLibrary(true);
    }
    @Override public void attach(Linker linker) {
      // The key carries the qualifier annotation AirApplication.ForApplication, written with "$"
      // for the nested class, so only a Context bound under that qualifier satisfies it.
      context = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", NetworkModule.class, getClass().getClassLoader());
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }
    @Override public Picasso get() {
      // Builds the Picasso instance from the qualified Context through providePicasso.
      return module.providePicasso(context.get());
    }
  }
}
