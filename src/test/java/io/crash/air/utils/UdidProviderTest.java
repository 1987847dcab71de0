package io.crash.air.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UdidProviderTest {

    private String udidFor(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        PrefsHelper prefs = new PrefsHelper(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication());
        return new UdidProvider(RuntimeEnvironment.getApplication(), prefs).getDeviceUDID();
    }

    @Test
    public void theAndroidIdIsCleanedAndFittedTo16Characters() {
        assertEquals("0000000000ab12cd", udidFor("AB-12cd"));
        assertEquals("89abcdef01234567", udidFor("0123456789abcdef0123456789abcdef01234567"));
    }

    @Test
    public void aKnownBadOrTooShortAndroidIdGivesAStoredRandomId() {
        String random = udidFor("9774d56d682e549c");
        assertEquals(16, random.length());
        assertNotEquals("9774d56d682e549c", random);
        // kept, even once the Android ID is usable
        assertEquals(random, udidFor("AB-12cd"));
    }

    @Test
    public void anAndroidIdUnder4CharactersIsNotUsed() {
        assertNotEquals("0000000000000ab1", udidFor("ab1"));
        assertEquals(16, udidFor("ab1").length());
    }
}
