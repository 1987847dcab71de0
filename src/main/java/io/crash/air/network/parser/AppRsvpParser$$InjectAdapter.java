/*
 * Supplies AppRsvpParser instances to the Dagger object graph. attach resolves two bindings: the
 * AirService binding for the mService field and the Parser superclass members binding. get
 * constructs the parser and then injects its members, so mService is set before the instance is
 * returned.
 */
package io.crash.air.network.parser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding to create AppRsvpParser instances.
 */
public final class AppRsvpParser$$InjectAdapter
        extends Binding<AppRsvpParser>
        implements Provider<AppRsvpParser>, MembersInjector<AppRsvpParser> {
    private Binding<AirService> mService;
    private Binding<Parser> supertype;

    public AppRsvpParser$$InjectAdapter() {
        super("io.crash.air.network.parser.AppRsvpParser", "members/io.crash.air.network.parser.AppRsvpParser", true, AppRsvpParser.class);
    }

    @Override
    public void attach(Linker linker) {

        // Requested by its provide key, because the field receives an instance rather than member
        // injection.
        mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", AppRsvpParser.class, getClass().getClassLoader());
        supertype = (Binding<Parser>) linker.requestBinding("members/io.crash.air.network.parser.Parser", AppRsvpParser.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

        injectMembersBindings.add(mService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AppRsvpParser get() {
        AppRsvpParser result = new AppRsvpParser();

        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppRsvpParser object) {

        // The field is filled from the service binding first, then the superclass members are
        // injected.
        object.mService = mService.get();
        supertype.injectMembers(object);
    }
}
