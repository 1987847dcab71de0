/*
 * Lets Dagger create InformOfLaunchedEventTask and set its one injected field, the
 * ConnectionFactory. attach resolves that binding from the linker, and getDependencies lists it as
 * a members-injection dependency. get builds a fresh task with the no-argument constructor and
 * then calls injectMembers. Because the binding is NOT_SINGLETON, each get returns a new task.
 * attach must run first, or the value copied is taken from a null binding.
 */
package io.crash.air.tasks;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.network.ConnectionFactory;

import java.util.Set;

import javax.inject.Provider;

public final class InformOfLaunchedEventTask$$InjectAdapter extends Binding<InformOfLaunchedEventTask> implements Provider<InformOfLaunchedEventTask>, MembersInjector<InformOfLaunchedEventTask> {
  private Binding<ConnectionFactory> mConnectionFactory;

  public InformOfLaunchedEventTask$$InjectAdapter() {
    super("io.crash.air.tasks.InformOfLaunchedEventTask", "members/io.crash.air.tasks.InformOfLaunchedEventTask", NOT_SINGLETON, InformOfLaunchedEventTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mConnectionFactory = (Binding<ConnectionFactory>) linker.requestBinding("io.crash.air.network.ConnectionFactory", InformOfLaunchedEventTask.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mConnectionFactory);
  }

  @Override
  public InformOfLaunchedEventTask get() {
    InformOfLaunchedEventTask result = new InformOfLaunchedEventTask();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InformOfLaunchedEventTask object) {
    object.mConnectionFactory = mConnectionFactory.get();
  }
}
