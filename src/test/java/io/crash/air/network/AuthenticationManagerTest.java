/*
 * Checks how AuthenticationManager stores the session token in the real default preferences. A
 * plain "LeToken" value is read once, removed, and rewritten under "CRASHLYTICS_DEVICE_TOKEN" in a
 * form other than the plain token. Setting null clears it.
 */
package io.crash.air.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.crash.air.utils.Encryptor;
import io.crash.air.utils.PrefsHelper;
import io.crash.air.utils.UdidProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {

    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Each call builds a new manager over the same preferences. A value read back through a fresh
     * manager was therefore persisted, not only held in memory.
     */
    private AuthenticationManager newManager() {
        PrefsHelper prefsHelper = new PrefsHelper(mPrefs, RuntimeEnvironment.getApplication());
        return new AuthenticationManager(prefsHelper,
                new Encryptor(new UdidProvider(RuntimeEnvironment.getApplication(), prefsHelper), prefsHelper));
    }

    @Test
    public void aPlainTokenIsMovedToEncryptedStorage() {
        mPrefs.edit().putString("LeToken", "tok-ann").commit();
        assertEquals("tok-ann", newManager().getToken());
        assertNull(mPrefs.getString("LeToken", null));
        // Only the stored form is checked to differ from the plain token. The second manager
        // reading "tok-ann" shows that it still decrypts.
        assertNotEquals("tok-ann", mPrefs.getString("CRASHLYTICS_DEVICE_TOKEN", null));
        assertEquals("tok-ann", newManager().getToken());
    }

    @Test
    public void aNewTokenIsKeptAndNoneClearsIt() {
        AuthenticationManager manager = newManager();
        assertFalse(manager.hasValidToken());
        manager.updateHttpToken("tok-bo");
        assertEquals("tok-bo", newManager().getToken());
        // Passing null removes the token for this manager and for any manager built afterwards.
        manager.updateHttpToken(null);
        assertFalse(manager.hasValidToken());
        assertFalse(newManager().hasValidToken());
    }
}
