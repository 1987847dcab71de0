/*
 * Describes one release found by a search, together with the mutable Builder that assembles it.
 * Callers set fields on a Builder in any order and then call build. build passes every current
 * value through create to the immutable AutoValue_SearchResponseRelease, whose constructor
 * enforces the required fields.
 */
package io.crash.air.search;

import io.crash.air.core.ReleaseNotes;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * downloadUrl, deviceToken and launchUrl are optional. build() throws NullPointerException if any
 * other reference field is unset.
 */
public abstract class SearchResponseRelease {
    public abstract String instanceIdentifier();
    public abstract int id();
    public abstract String versionName();
    public abstract int versionCode();
    public abstract Date createdAt();
    public @Nullable abstract String downloadUrl();
    public @Nullable abstract String deviceToken();
    public @Nullable abstract String launchUrl();
    public abstract ReleaseNotes releaseNotes();

    /**
     * create reads the builder's package-visible fields directly, so it uses the builder's state
     * at the moment of the call.
     */
    public static SearchResponseRelease create(Builder builder) {
        return new AutoValue_SearchResponseRelease(
                builder.instanceIdentifier,
                builder.id,
                builder.versionName,
                builder.versionCode,
                builder.createdAt,
                builder.downloadUrl,
                builder.deviceToken,
                builder.launchUrl,
                builder.releaseNotes);
    }

    /**
     * build does not reset the builder, so it can be reused. Each build makes a new value from the
     * fields as they stand at that time.
     */
    public static class Builder {
        String instanceIdentifier;
        /**
         * The primitive fields default to 0 when their setter is never called, and build does not
         * flag that.
         */
        int id;
        String versionName;
        int versionCode;
        Date createdAt;
        String downloadUrl;
        String deviceToken;
        String launchUrl;
        ReleaseNotes releaseNotes;

        /**
         * Each setter returns the same builder so calls can be chained. Setting a field twice
         * keeps the last value.
         */
        public Builder instanceIdentifier(String instanceIdentifier) {
            this.instanceIdentifier = instanceIdentifier;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder createdAt(Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder deviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public Builder launchUrl(String launchUrl) {
            this.launchUrl = launchUrl;
            return this;
        }

        public Builder releaseNotes(ReleaseNotes releaseNotes) {
            this.releaseNotes = releaseNotes;
            return this;
        }

        public SearchResponseRelease build() {
            return SearchResponseRelease.create(this);
        }
    }
}
