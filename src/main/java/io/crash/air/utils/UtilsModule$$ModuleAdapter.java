/*
 * Registers UtilsModule with the object graph. The constructor declares the module with no
 * entry-point types, static injections or includes. newModule creates the module instance, and
 * getBindings maps the IconUiUtils key to a binding whose get calls the module's getIIconUiUtils.
 * That binding is marked singleton and library, which matches the @Singleton and library
 * annotations on the module.
 */
package io.crash.air.utils;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import io.crash.air.utils.ui.IconUiUtils;

import java.util.Map;

import javax.inject.Provider;

/**
 * Module adapter for {@link UtilsModule}, registering its provided bindings.
 */
public final class UtilsModule$$ModuleAdapter extends ModuleAdapter<io.crash.air.utils.UtilsModule> {
  private static final String[] INJECTS = new String[] {

  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {

  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public UtilsModule$$ModuleAdapter() {
    // The three booleans are overrides false, complete true and library true, the last matching
    // the module annotation.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public io.crash.air.utils.UtilsModule newModule() {
    return new UtilsModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    // Keyed by the bare type name with no qualifier, so it satisfies unqualified IconUiUtils
    // requests.
    map.put("io.crash.air.utils.ui.IconUiUtils", new UtilsModule$$ModuleAdapter.GetIIconUiUtilsProvidesAdapter(module));
  }

  /**
   * A {@code Binding<IconUiUtils>} implementation which satisfies
   * a Dagger binding with a {@code @Provides}-annotated method.
   */
  public static final class GetIIconUiUtilsProvidesAdapter extends Binding<io.crash.air.utils.ui.IconUiUtils> implements Provider<io.crash.air.utils.ui.IconUiUtils> {
    private final io.crash.air.utils.UtilsModule module;

    public GetIIconUiUtilsProvidesAdapter(io.crash.air.utils.UtilsModule module) {
      // A null members key means no members injection. true marks the binding as singleton, and
      // the last string names the providing method for graph messages.
      super("io.crash.air.utils.ui.IconUiUtils", null, true, "io.crash.air.utils.UtilsModule.getIIconUiUtils()");
      this.module = module;
      // A library binding may stay unused without the graph reporting an error.
      setLibrary(true);
    }

    @Override
    public io.crash.air.utils.ui.IconUiUtils get() {
      return module.getIIconUiUtils();
    }
  }
}
