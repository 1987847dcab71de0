package io.crash.air.network;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that injects {@code io.crash.air.network.CachedJsonFileController}.
 */
public final class CachedJsonFileController$$InjectAdapter extends Binding<CachedJsonFileController> implements Provider<CachedJsonFileController>, MembersInjector<CachedJsonFileController> {
  private Binding<JsonClient> mDownloadClient;
  private Binding<EncryptedDataCacher> mEncryptedDataCacher;

  public CachedJsonFileController$$InjectAdapter() {
    super("io.crash.air.network.CachedJsonFileController", "members/io.crash.air.network.CachedJsonFileController", true, CachedJsonFileController.class);
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been created. Stores the {@link
   * Binding}s that this binding depends on.
   */
  @Override public void attach(Linker linker) {
    mDownloadClient = (Binding<JsonClient>) linker.requestBinding("io.crash.air.network.JsonClient", CachedJsonFileController.class, getClass().getClassLoader());
    mEncryptedDataCacher = (Binding<EncryptedDataCacher>) linker.requestBinding("io.crash.air.network.EncryptedDataCacher", CachedJsonFileController.class, getClass().getClassLoader());
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been linked. Adds all
   * transitive bindings to the given sets to be linked.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mDownloadClient);
    injectMembersBindings.add(mEncryptedDataCacher);
  }

  @Override public CachedJsonFileController get() {
    CachedJsonFileController result = new CachedJsonFileController();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CachedJsonFileController object) {
    object.mDownloadClient = mDownloadClient.get();
    object.mEncryptedDataCacher = mEncryptedDataCacher.get();
  }
}
