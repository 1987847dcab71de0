/*
 * An immutable value holding an app's project id, name, package name and optional icon URL. The
 * App-based factory copies those four fields through the main factory.
 */
package io.crash.air.core;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class ProjectDefinition {
    public static ProjectDefinition create(String projectId, String projectName, String packageName, @Nullable String iconUrl) {
        return new AutoValue_ProjectDefinition(projectId, projectName, packageName, iconUrl);
    }

    public static ProjectDefinition create(App app) {
        return create(app.getProjectId(), app.getName(), app.getPackageName(), app.getIconUrl());
    }

    public abstract String getProjectId();
    public abstract String getProjectName();
    public abstract String getPackageName();
    @Nullable public abstract String getIconUrl();
}
