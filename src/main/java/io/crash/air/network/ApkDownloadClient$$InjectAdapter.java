package io.crash.air.network;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that injects {@code io.crash.air.network.ApkDownloadClient}.
 */
public final class ApkDownloadClient$$InjectAdapter extends Binding<ApkDownloadClient> implements Provider<ApkDownloadClient>, MembersInjector<ApkDownloadClient> {
  private Binding<Context> mContext;
  private Binding<ConnectionFactory> mConnectionFactory;

  public ApkDownloadClient$$InjectAdapter() {
    super("io.crash.air.network.ApkDownloadClient", "members/io.crash.air.network.ApkDownloadClient", true, ApkDownloadClient.class);
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been created. Stores the {@link
   * Binding}s that this binding depends on.
   */
  @Override public void attach(Linker linker) {
    mContext = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", ApkDownloadClient.class, getClass().getClassLoader());
    mConnectionFactory = (Binding<ConnectionFactory>) linker.requestBinding("io.crash.air.network.ConnectionFactory", ApkDownloadClient.class, getClass().getClassLoader());
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been linked. Adds all
   * transitive bindings to the given sets to be linked.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(mConnectionFactory);
  }

  @Override public ApkDownloadClient get() {
    ApkDownloadClient result = new ApkDownloadClient();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ApkDownloadClient object) {
    object.mContext = mContext.get();
    object.mConnectionFactory = mConnectionFactory.get();
  }
}
