/*
 * An immutable version record for a package, made Parcelable so it can be passed inside Intents
 * and Bundles.
 */
package io.crash.air.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class VersionInfo implements Parcelable {
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel parcel) {
            // Fields are read in exactly the order writeToParcel writes them: string, string, int,
            // string. Changing one order without the other would scramble the values.
            String packageName = parcel.readString();
            String versionName = parcel.readString();
            int versionCode = parcel.readInt();
            String buildId = parcel.readString();

            // Rebuilding through create keeps reconstruction on the same path as normal
            // construction. versionName and buildId are @Nullable, so they may come back as null.
            return VersionInfo.create(packageName, versionName, versionCode, buildId);
        }

        @Override
        public VersionInfo[] newArray(int i) {
            return new VersionInfo[i];
        }
    };

    public static VersionInfo create(String packageName, String versionName, int versionCode, String buildId) {
        return new AutoValue_VersionInfo(packageName, versionName, versionCode, buildId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageName());
        parcel.writeString(versionName());
        parcel.writeInt(versionCode());
        parcel.writeString(buildId());
    }

    public abstract String packageName();
    @Nullable public abstract String versionName();
    public abstract int versionCode();
    @Nullable public abstract String buildId();
}
