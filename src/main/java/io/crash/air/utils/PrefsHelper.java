package io.crash.air.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

import io.crash.air.core.AirApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads and writes the default shared preferences, the ones the debug screen clears. Long values
 * are keyed by a string resource holding the preference name.
 */
@Singleton
public class PrefsHelper {
    private final SharedPreferences mPrefs;
    private final Context mContext;

    @Inject
    public PrefsHelper(SharedPreferences prefs, @AirApplication.ForApplication Context context) {
        mPrefs = prefs;
        mContext = context;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    /**
     * Setting null removes the key.
     */
    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void removeString(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(@StringRes int keyResId, long defValue) {
        return mPrefs.getLong(mContext.getString(keyResId), defValue);
    }

    public void setLong(@StringRes int keyResId, long value) {
        mPrefs.edit().putLong(mContext.getString(keyResId), value).apply();
    }
}
