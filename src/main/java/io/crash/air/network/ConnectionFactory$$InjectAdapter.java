package io.crash.air.network;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.utils.DeviceTokenLoader;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that injects {@code io.crash.air.network.ConnectionFactory}.
 */
public final class ConnectionFactory$$InjectAdapter extends Binding<ConnectionFactory> implements Provider<ConnectionFactory> {
  private Binding<Context> appContext;
  private Binding<AuthenticationManager> authenticationManager;
  private Binding<DeviceTokenLoader> deviceTokenLoader;

  public ConnectionFactory$$InjectAdapter() {
    super("io.crash.air.network.ConnectionFactory", "members/io.crash.air.network.ConnectionFactory", true, ConnectionFactory.class);
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been created. Stores the {@link
   * Binding}s that this binding depends on.
   */
  @Override public void attach(Linker linker) {
    appContext = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", ConnectionFactory.class, getClass().getClassLoader());
    authenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("io.crash.air.network.AuthenticationManager", ConnectionFactory.class, getClass().getClassLoader());
    deviceTokenLoader = (Binding<DeviceTokenLoader>) linker.requestBinding("io.crash.air.utils.DeviceTokenLoader", ConnectionFactory.class, getClass().getClassLoader());
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been linked. Adds all
   * transitive bindings to the given sets to be linked.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(appContext);
    getBindings.add(authenticationManager);
    getBindings.add(deviceTokenLoader);
  }

  @Override public ConnectionFactory get() {
    ConnectionFactory result = new ConnectionFactory(appContext.get(), authenticationManager.get(), deviceTokenLoader.get());
    return result;
  }

}
