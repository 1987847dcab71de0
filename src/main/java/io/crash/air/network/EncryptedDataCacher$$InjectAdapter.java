package io.crash.air.network;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.utils.Encryptor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<EncryptedDataCacher>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Get the annotation type (qualifier and scope) of the binding
 * <li>Get the injections needed to construct instances of the binding
 * <li>Inject the members of instances of the binding
 * <li>Register this binding for injection
 * </ul>
 */
public final class EncryptedDataCacher$$InjectAdapter extends Binding<EncryptedDataCacher> implements Provider<EncryptedDataCacher>, MembersInjector<EncryptedDataCacher> {
  private Binding<Encryptor> mEncryptor;

  public EncryptedDataCacher$$InjectAdapter() {
    // The first key is for provision and the second is for member injection. The true flag makes
    // this a singleton binding, matching @Singleton on the class.
    super("io.crash.air.network.EncryptedDataCacher", "members/io.crash.air.network.EncryptedDataCacher", true, EncryptedDataCacher.class);
  }
  @Override public void attach(Linker linker) {
    // The Encryptor binding is resolved once, at link time. injectMembers reads it from this
    // field.
    mEncryptor = (Binding<Encryptor>) linker.requestBinding("io.crash.air.utils.Encryptor", EncryptedDataCacher.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This is listed as a member dependency because Encryptor fills a field, not a constructor
    // parameter.
    injectMembersBindings.add(mEncryptor);
  }
  @Override public EncryptedDataCacher get() {
    // mEncryptor stays null until injectMembers runs on the new instance.
    EncryptedDataCacher result = new EncryptedDataCacher();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(EncryptedDataCacher object) {
    object.mEncryptor = mEncryptor.get();
  }
}
