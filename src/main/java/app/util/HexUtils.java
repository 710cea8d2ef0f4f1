package app.util;

import android.content.Context;
import android.os.DropBoxManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

public abstract class HexUtils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static void reportCrash(Context context, Throwable ex){
        // Report error to DropBox
        try {
            // Exceptions from the check are logged and swallowed, so reportCrash never throws to
            // its caller.
            Preconditions.checkNotNull(context);
            DropBoxManager dropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
            dropBox.addText("system_app_crash", Log.getStackTraceString(ex));
        } catch(Exception e) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
        }
    }

    /**
     * Convert a byte array to a ASCII string of hex characters, two for each input byte.
     *
     * @param data the raw binary to convert
     * @return the corresponding hex string
     */
    public static String toHex(byte[] data) {
        // Two hex characters per input byte, so a 3-byte array gives 6 characters and an empty
        // array gives an empty string.
        char[] chars = new char[data.length * 2];
        int charIndex = 0;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // Masking with 0xff before the unsigned shift stops a negative byte from
            // sign-extending. Byte -1 (0xff) gives index 15, which is "f".
            chars[charIndex++] = HEX_DIGITS[(b & 0xff) >>> 4];
            chars[charIndex++] = HEX_DIGITS[b & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Convert a string of hex data into the original byte data. This method assumes a valid ASCII hex string
     * as input
     *
     * @param hex A string of hex data in ASCII format
     * @return a byte array of binary data
     * @throws IllegalArgumentException if the given string has an odd number of characters
     */
    public static byte[] fromHex(String hex) {
        int len = hex.length();
        // Odd length is rejected here. A non-hex character only fails later, as a
        // NumberFormatException from parseInt.
        if (len % 2 != 0) {
            throw new IllegalArgumentException("Hex string has odd number of characters");
        }

        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i = i + 2) {
            String currentHex = hex.substring(i, i + 2);
            // Each pair parses to 0..255 and the cast wraps values above 127, so "ff" becomes byte
            // -1.
            data[i / 2] = (byte) Integer.parseInt(currentHex, 16);
        }
        return data;
    }
}
