/*
 * Builds a description of the device as string pairs: a platform constant, manufacturer, model,
 * SDK level, screen size bucket, long-screen flag and screen density in dpi. Build supplies the
 * fixed values, and the injected application Context's resources supply the screen values.
 * getHardwareParamsForUpdate builds the map, and getHardwareParams adds the identifier from the
 * injected UdidProvider and wraps everything in a JSONObject. Both fields are set by member
 * injection after the empty constructor runs, so no method may be called before injection.
 */
package io.crash.air.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.common.collect.Maps;

import io.crash.air.core.AirApplication;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class HardwareProfiler {

    /**
     * Set by member injection rather than by the constructor, so it stays null until the graph
     * injects this instance.
     */
    @Inject
    UdidProvider mUdidProvider;
    /**
     * The qualifier selects the application-level Context binding, which is the Context whose
     * resources the screen methods read.
     */
    @AirApplication.ForApplication
    @Inject
    Context mContext;


    /**
     * Sets nothing. An instance made with new and never injected throws NullPointerException in
     * each public method, because the screen lookups read mContext.
     */
    @Inject
    public HardwareProfiler() {

    }

    /**
     * creates json payload to be send to server for providing
     * device information. Keys are:
     *
     * PRODUCT, MANUFACTURER, VERSION, PLATFORM, SCREEN_SIZE,
     * SCREEN_LONG, SCREEN_DENSITY (dpi value) and UDID
     *
     * @return JSONObject to be posted to server
     * @throws JSONException
     */
    public JSONObject getHardwareParams() throws JSONException {
        // Starts from a fresh map holding every update key, so the payload is the update set plus
        // UDID, and adding to the map affects no other call.
        Map<String, String> paramMap = getHardwareParamsForUpdate();
        paramMap.put("UDID", getDeviceUdid());

        // Every value is a String, so each JSON property comes out as a string, including VERSION
        // and SCREEN_DENSITY.
        return new JSONObject(paramMap);
    }

    /**
     * creates the map of device information to be send to server.
     * Keys are:
     *
     * PRODUCT, MANUFACTURER, VERSION, PLATFORM, SCREEN_SIZE,
     * SCREEN_LONG and SCREEN_DENSITY (dpi value)
     *
     * @return map of device parameters
     * @throws JSONException
     */
    public Map<String, String> getHardwareParamsForUpdate()
            throws JSONException {
        // A new HashMap is built on every call, so callers may change it freely; the keys come
        // back in no fixed order.
        Map<String, String> toReturn = Maps.newHashMap();
        toReturn.put("PLATFORM", Constants.ANDROID_PLATFORM);
        toReturn.put("MANUFACTURER", Build.MANUFACTURER);
        toReturn.put("PRODUCT", Build.MODEL);
        // Concatenating with the empty string gives the decimal text of the SDK level, for example
        // 19 becomes "19".
        toReturn.put("VERSION", "" + Build.VERSION.SDK_INT);
        toReturn.put("SCREEN_SIZE", getScreenSize());
        toReturn.put("SCREEN_LONG", getScreenLong());
        toReturn.put("SCREEN_DENSITY", getScreenDensity());

        return toReturn;
    }

    private String getDeviceUdid() {
        return mUdidProvider.getDeviceUDID();
    }

    private String getScreenSize() {
        String toReturn;
        // screenLayout packs several fields into one int, and the mask keeps only the size bits.
        // If those bits equal SCREENLAYOUT_SIZE_LARGE, the switch returns "large".
        int screenSize = mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                toReturn = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                toReturn = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                toReturn = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                toReturn = "xlarge";
                break;
            // Catches SCREENLAYOUT_SIZE_UNDEFINED and any size value other than the four listed.
            default:
                toReturn = "unknown";
                break;
        }

        return toReturn;
    }

    private String getScreenLong() {
        String toReturn;
        // Same packed field; this mask keeps only the long/not-long bits, independent of the size
        // bits read above.
        int screenLong = mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LONG_MASK;

        switch (screenLong) {
            case Configuration.SCREENLAYOUT_LONG_NO:
                toReturn = "no";
                break;
            case Configuration.SCREENLAYOUT_LONG_YES:
                toReturn = "yes";
                break;
            // Reached for SCREENLAYOUT_LONG_UNDEFINED or any other value of the masked bits.
            default:
                toReturn = "unknown";
                break;
        }

        return toReturn;
    }

    private String getScreenDensity() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Returns the dpi bucket as decimal text, for example 480 becomes "480".
        return "" + dm.densityDpi;
    }
}
