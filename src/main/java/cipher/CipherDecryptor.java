/*
 * super(null) leaves Decryptor without a key, so decrypt returns the very array it was given. mode
 * only records which default this instance is.
 */
package cipher;

import crypto.Decryptor;

/**
 * A Decryptor without a key, built for a mode (5: the parser's default before a keyed Decryptor is
 * set; 2, 3, 19: shared defaults). It returns the bytes unchanged.
 */
public class CipherDecryptor extends Decryptor {
    public final int mode;

    public CipherDecryptor(int mode) {
        super(null);
        this.mode = mode;
    }

    public CipherDecryptor(int mode, int arg) {
        this(mode);
    }
}
