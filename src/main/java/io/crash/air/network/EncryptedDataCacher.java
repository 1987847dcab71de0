/*
 * Stores strings on disk in encrypted form and reads them back decrypted and parsed as JSON, using
 * ciphers taken from the injected Encryptor. writeDataToDiskCache encodes the text as UTF-8 and
 * streams it through an encryption cipher into the file. readCachedDataToString streams the file
 * back through a decryption cipher, rebuilds the text line by line and parses it. A file written
 * here can be read back only if the Encryptor hands out matching ciphers for the two directions.
 */
package io.crash.air.network;

import io.crash.air.utils.Encryptor;
import io.crash.air.utils.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Singleton
public class EncryptedDataCacher {

    /**
     * Filled by field injection; it stays null until injection has run, so either method called
     * before then fails.
     */
    @Inject Encryptor mEncryptor;

    /**
     * Returns null when the file is missing, otherwise a pair of the parsed object and the
     * decrypted text; text that is not a JSON object throws JSONException instead of giving a
     * partial result.
     */
    protected Pair<JSONObject, String> readCachedDataToString(File dataFile) throws IOException, JSONException, GeneralSecurityException {
        JSONObject json = null;
        String rawData = null;

        if (!dataFile.exists()) {
            Timber.d("File %s does not exist!", dataFile );
            return null;
        } else {

            InputStream is = new FileInputStream(dataFile);

            try {
                Cipher cipher = mEncryptor.getDecryptionCipher();
                CipherInputStream cipherInputStream = new CipherInputStream(is, cipher);
                BufferedReader reader = new BufferedReader(new InputStreamReader(cipherInputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();

                String line = null;
                // Lines are rejoined with single newlines, so "\r\n" endings become "\n" and a
                // final newline is dropped: decrypted "a\nb\n" gives "a\nb".
                boolean first = true;
                while ((line = reader.readLine()) != null) {
                    if (!first)
                        sb.append("\n");
                    first = false;
                    sb.append(line);
                }

                rawData = sb.toString();
                json = new JSONObject(rawData);
            } finally {
                // Closing the file stream releases the handle even when decryption or parsing
                // throws; the reader and cipher stream are not closed on their own.
                is.close();
            }
        }

        return Pair.create(json, rawData);
    }

    /**
     * A null data argument writes nothing and leaves any existing file as it is; otherwise the
     * file is truncated and overwritten.
     */
    protected void writeDataToDiskCache(File cacheFile, String data) throws IOException, GeneralSecurityException {
        if (data != null) {
            FileOutputStream fos = new FileOutputStream(cacheFile);

            try {
                Cipher cipher = mEncryptor.getEncryptionCipher();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(fos, cipher);
                cipherOutputStream.write(data.getBytes("UTF-8"));
                // Closing writes the cipher's final block and closes the file.
                cipherOutputStream.close();
            } catch (IOException | GeneralSecurityException e) {
                // Clean up cache if corrupt.
                cacheFile.delete();
                // The deleted file is not recreated, and the caller still receives the
                // exception.
                throw e;
            } finally {
                // The cipher stream has normally closed this stream already; closing a
                // FileOutputStream a second time has no effect.
                fos.close();
            }
        }
    }
}
