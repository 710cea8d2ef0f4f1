/*
 * Shared default CipherDecryptor, created once at interface initialization.
 */
package util;

import cipher.CipherDecryptor;

public interface Settings2 {
    CipherDecryptor DEFAULT = new CipherDecryptor(3);
}
