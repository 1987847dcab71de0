/*
 * Immutable description of an app: its project, its build, optional release notes, and earlier
 * releases as nested definitions. The factories normalize the release list before construction.
 */
package io.crash.air.core;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

public abstract class AppDefinition {
    public abstract ProjectDefinition getProjectDefinition();

    public abstract BuildInstance getBuildInstance();

    @Nullable
    public abstract ReleaseNotes getReleaseNotes();

    public abstract ImmutableList<AppDefinition> getPreviousReleases();

    public static AppDefinition create(ProjectDefinition projectDefinition,
                                       BuildInstance buildInstance,
                                       ReleaseNotes releaseNotes,
                                       List<AppDefinition> previousReleases) {
        // Copying into an ImmutableList keeps later changes to the caller's list from leaking in.
        // Guava's copyOf throws on null elements.
        return new AutoValue_AppDefinition(projectDefinition, buildInstance, releaseNotes,
                makeImmutableCopyOf(previousReleases));
    }

    public static AppDefinition createBasic(ProjectDefinition projectDefinition,
                                            BuildInstance buildInstance) {
        // Same as create with null notes and an empty release list.
        return create(projectDefinition, buildInstance, null, ImmutableList.<AppDefinition>of());
    }

    private static ImmutableList<AppDefinition> makeImmutableCopyOf(List<AppDefinition> list) {
        // A null list becomes an empty list, so the value passed on is never null.
        return (list == null) ? ImmutableList.<AppDefinition>of() : ImmutableList.copyOf(list);
    }
}
