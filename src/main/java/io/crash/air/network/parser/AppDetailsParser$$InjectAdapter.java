/*
 * Supplies AppDetailsParser instances to the Dagger object graph. The linker first calls attach to
 * resolve the Parser members binding. get then builds a parser with its no-argument constructor
 * and runs member injection, which for this class only delegates to the Parser superclass binding.
 */
package io.crash.air.network.parser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding to create AppDetailsParser instances.
 */
public final class AppDetailsParser$$InjectAdapter
        extends Binding<AppDetailsParser>
        implements Provider<AppDetailsParser>, MembersInjector<AppDetailsParser> {
    private Binding<Parser> supertype;

    public AppDetailsParser$$InjectAdapter() {
        // Registers under both the provide key and the members key, with the singleton flag set to
        // true.
        super("io.crash.air.network.parser.AppDetailsParser", "members/io.crash.air.network.parser.AppDetailsParser", true, AppDetailsParser.class);
    }

    @Override
    public void attach(Linker linker) {

        supertype = (Binding<Parser>) linker.requestBinding("members/io.crash.air.network.parser.Parser", AppDetailsParser.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

        injectMembersBindings.add(supertype);
    }

    @Override
    public AppDetailsParser get() {
        AppDetailsParser result = new AppDetailsParser();

        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppDetailsParser object) {


        supertype.injectMembers(object);
    }
}
