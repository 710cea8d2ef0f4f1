/*
 * Derives both the data key and the archive password from the package name of the given context.
 * Each call returns a new array, so a caller may wipe it without affecting later calls.
 */
package security;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Supplies the data key: the app's package name. It decodes the content files (see
 * crypto.Decryptor) and is the password of zip update archives.
 */
public class KeyProvider {
    private final String key;

    public KeyProvider(Context context) {
        this.key = context.getPackageName();
    }

    public byte[] getKey() {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    public char[] getPassword() {
        return key.toCharArray();
    }
}
