/*
 * A Decryptor is built once from a KeyProvider and used by readers that pass each slice with its
 * file position. decrypt allocates a new array only when a key exists.
 */
package crypto;

import security.KeyProvider;

/**
 * Decodes the content files (wwwalarm_c.dat, wwwodkaz_c.dat). Format: every byte at file position
 * p (0-based) is XORed with key[p % key.length]; the key comes from the KeyProvider. Because the
 * key follows the file position, any slice can be decoded on its own. Without a key the bytes are
 * returned unchanged.
 */
public class Decryptor {
    private final byte[] key;

    public Decryptor(KeyProvider keys) {
        this.key = keys != null ? keys.getKey() : null;
    }

    /**
     * Decodes data read from the given file position.
     */
    public byte[] decrypt(byte[] data, int position) {
        // With no key or an empty key, the input array itself is returned, not a copy.
        if (key == null || key.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Example with a 4-byte key: a slice read at position 10 decodes its first byte with
            // key[2] and its third with key[0], the same as a pass over the whole file would.
            out[i] = (byte) (data[i] ^ key[(position + i) % key.length]);
        }
        return out;
    }
}
