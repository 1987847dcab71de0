/*
 * A Dagger binding that builds TaskStateProvider with its no-argument constructor and then
 * field-injects the application Context.
 */
package io.crash.air.download;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TaskStateProvider$$InjectAdapter extends Binding<TaskStateProvider> implements Provider<TaskStateProvider>, MembersInjector<TaskStateProvider> {
    private Binding<Context> mContext;

    public TaskStateProvider$$InjectAdapter() {
        // The false argument marks the binding as not singleton, so each get call creates a new
        // instance.
        super("io.crash.air.download.TaskStateProvider", "members/io.crash.air.download.TaskStateProvider", false, TaskStateProvider.class);
    }

    @Override
    public void attach(Linker linker) {
        // attach must run before get or injectMembers, because mContext stays null until the
        // linker resolves the ForApplication-qualified Context binding.
        mContext = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", TaskStateProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Context is listed as a members dependency because it is set on a field rather than
        // passed to the constructor.
        injectMembersBindings.add(mContext);
    }

    @Override
    public TaskStateProvider get() {
        TaskStateProvider result = new TaskStateProvider();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TaskStateProvider t) {
        t.mContext = mContext.get();
    }
}
