package io.crash.air.network;

import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.Pair;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class CachedJsonFileController {
    @Inject
    JsonClient mDownloadClient;
    @Inject
    EncryptedDataCacher mEncryptedDataCacher;

    /**
     * Fetches a JSON Object either from the downloadUrl or from the cache file. If forceDownload is
     * set, the download is tried first and the cache file is read only if it fails; otherwise the
     * cache file is read first and the download is tried only if no cached data is available.
     * Successfully downloaded data is written to the cache file.
     *
     * @param forceDownload set to true to try the download before the cache file
     * @return may have the returned JSON Object and/or the exception thrown by the download
     */
    public ErrorHolder<JSONObject> getJson(boolean forceDownload,
                                           String downloadUrl, File cacheFile)
            throws IOException, JSONException, CrashlyticsApiException, GeneralSecurityException {
        Pair<JSONObject, String> pair = null;
        Exception error = null;
        if (forceDownload) {
            try {
                pair = mDownloadClient.getJson(downloadUrl);
            } catch (JSONException | IOException e) {
                error = e;
            }
            if (pair != null) {
                mEncryptedDataCacher.writeDataToDiskCache(cacheFile, pair.second);
            } else {
                pair = mEncryptedDataCacher.readCachedDataToString(cacheFile);
            }
        } else {
            pair = mEncryptedDataCacher.readCachedDataToString(cacheFile);
            if (pair == null) {
                try {
                    pair = mDownloadClient.getJson(downloadUrl);
                } catch (JSONException | IOException e) {
                    error = e;
                }
                if (pair != null) {
                    mEncryptedDataCacher.writeDataToDiskCache(cacheFile, pair.second);
                }
            }
        }

        return ErrorHolder.create(pair != null ? pair.first : null, error);
    }
}
