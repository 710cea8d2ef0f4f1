/*
 * Pins the registration helpers to fixed examples. These are the check digits and digit encoding
 * that make up a key, the device checksum taken from an ANDROID_ID, and the full key built from
 * RegData. It also checks that the licence stays closed while no passcode from the server is
 * stored.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.RegData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegUtilsTest {

    @Test
    public void checkDigitsSumCp1250BytesAndPositions() {
        assertEquals("4", RegUtils.computeCheckDigits("ab", true));
        assertEquals("34", RegUtils.computeCheckDigits("AB", false));
        // empty text counts as "*"; a byte above 127 counts unsigned; two digits keep their zero
        assertEquals("43", RegUtils.computeCheckDigits("", false));
        assertEquals("01", RegUtils.computeCheckDigits("č", false));
    }

    @Test
    public void digitsAreMappedAndEverySecondShifted() {
        assertEquals("47", RegUtils.encodeDigits("07"));
        assertEquals("3215932", RegUtils.encodeDigits("1234567"));
    }

    @Test
    public void theSerialChecksumIsTheDeviceIdOfAnyCase() {
        // The same hex digits in upper case give the same checksum, so the id is read regardless
        // of case.
        assertEquals("0509-4940", RegUtils.checksumSerial("3f2a9c1e5b7d4a60"));
        assertEquals("0509-4940", RegUtils.checksumSerial("3F2A9C1E5B7D4A60"));
    }

    @Test
    public void theKeyHasItsFieldsBracketCodedAndItsCheckParts() {
        RegData data = new RegData();
        data.email = "jan@example.cz";
        data.name = "Jan Nováček";
        data.firm = "Hasiči";
        data.loc = "Brno";
        data.dataVersion = "B250";
        data.lang = "EN";
        data.deviceId = "0509-4940";
        // Pins the emulated device model and SDK level the expected key was made under, so a
        // change of environment fails here rather than showing up as a different key.
        assertEquals("robolectric", Build.MODEL);
        assertEquals(35, Build.VERSION.SDK_INT);
        // Fields are joined by '~' and a space becomes [_]. An accented letter becomes its base
        // letter and a mark in brackets, as á gives [a`] and č gives [c^]. The dash-separated
        // four-digit groups at the end are the check parts.
        assertEquals("AB250~jan@example.cz~Jan[_]Nov[a`][c^]ek~Hasi[c^]i~Brno~4440-0009-3590-1351-7554-7300",
                RegUtils.buildRegistrationKey(data));
    }

    @Test
    public void theLicenceCheckStaysClosedWithoutTheServersPasscode() {
        // registration data and device id alone register nothing; a bare "_OK_" stores "" (trial)
        App.settings.k_3.edit().putString("REG_EMAIL", "jan@example.cz").putString("REG_NAME", "Jan").commit();
        // The same value checksumSerial gives for the ANDROID_ID in the test above.
        App.appVersion = "0509-4940";
        // Email, name and this value are present, but with no passcode the check still fails.
        assertFalse(App.settings.D());
        App.settings.k_3.edit().putString("REG_PASSCODE", "").commit();
        assertFalse(App.settings.isRegistered());
        assertEquals("Aplikace není registrována", RegUtils.getRegistrationInfo(App.appContext));
    }
}
