/*
 * The concrete value class behind CompletedDownload. It stores the app and an optional error,
 * rejects a null app, and bases equality, hashing and the string form on both fields.
 */
package io.crash.air.download;

import io.crash.air.core.App;

import javax.annotation.Nullable;

final class AutoValue_CompletedDownload extends CompletedDownload {

    private final App app;
    private final Throwable error;

    AutoValue_CompletedDownload(
            App app,
            Throwable error) {
        if (app == null) {
            throw new NullPointerException("Null app");
        }
        this.app = app;
        this.error = error;
    }

    @Override
    public App app() {
        return app;
    }

    @Nullable
    @Override
    public Throwable error() {
        return error;
    }

    @Override
    public String toString() {
        return "CompletedDownload{"
                + "app=" + app + ", "
                + "error=" + error
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CompletedDownload) {
            CompletedDownload that = (CompletedDownload) o;
            // Compares through the accessors of that, so any CompletedDownload implementation can
            // be equal to this one. A null error equals only another null error.
            return (this.app.equals(that.app()))
                    && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 1000003 and XORs in the field's hash,
        // using 0 for a null error. Equal objects therefore hash alike.
        int h = 1;
        h *= 1000003;
        h ^= this.app.hashCode();
        h *= 1000003;
        h ^= (error == null) ? 0 : this.error.hashCode();
        return h;
    }

}
