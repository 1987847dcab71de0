package io.crash.air.network;

import io.crash.air.utils.Encryptor;
import io.crash.air.utils.PrefsHelper;

import java.security.GeneralSecurityException;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class AuthenticationManager {

    protected static final String UNENCRYPTED_TOKEN_KEY = "LeToken";
    protected static final String ENCRYPTED_TOKEN_KEY = "CRASHLYTICS_DEVICE_TOKEN";

    private final PrefsHelper mPrefsHelper;
    private final Encryptor mEncryptor;

    private String mToken;

    @Inject
    public AuthenticationManager(PrefsHelper prefsHelper, Encryptor encryptor) {
        mPrefsHelper = prefsHelper;
        mEncryptor = encryptor;
        readHttpToken();
    }

    public boolean hasValidToken() {
        return mToken != null;
    }

    public void updateHttpToken(String newToken) {
        try {
            String encryptedToken = mEncryptor.encryptAndBase64(newToken);
            mPrefsHelper.setString(ENCRYPTED_TOKEN_KEY, encryptedToken);
        } catch (GeneralSecurityException e) {
            Timber.e(e, "Encryption of device token failed");
            // default to storing in plain text if encryption fails so that the app still functions
            mPrefsHelper.setString(UNENCRYPTED_TOKEN_KEY, newToken);
        }

        readHttpToken();
    }

    private void migrateTokenStorage(String unencryptedToken) {
        try {
            String encryptedToken = mEncryptor.encryptAndBase64(unencryptedToken);
            mPrefsHelper.setString(ENCRYPTED_TOKEN_KEY, encryptedToken);
            mPrefsHelper.removeString(UNENCRYPTED_TOKEN_KEY);
        } catch (GeneralSecurityException e) {
            Timber.e(e, "Encryption of device token failed");
            // default to storing in plain text if encryption fails so that the app still functions
            mPrefsHelper.setString(UNENCRYPTED_TOKEN_KEY, unencryptedToken);
        }
    }

    // attempts to read and decrypt token first, falls back to plain text token
    // then migrates plain text token to encrypted storage
    // if both fail, the token stays null
    private void readHttpToken() {
        String encryptedToken = mPrefsHelper.getString(ENCRYPTED_TOKEN_KEY, null);
        String token = null;

        if (encryptedToken != null) {
            try {
                token = mEncryptor.decryptAndUnBase64(encryptedToken);
            } catch (GeneralSecurityException e) {
                Timber.e(e, "Decryption of device token failed");
            }
        }

        if (token == null) {
            token = mPrefsHelper.getString(UNENCRYPTED_TOKEN_KEY, null);
            migrateTokenStorage(token);
        }

        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

}
