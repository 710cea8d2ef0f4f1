/*
 * Shared default CipherDecryptor, created once at interface initialization.
 */
package util;

import cipher.CipherDecryptor;

public interface Fallbacks {

	CipherDecryptor DEFAULT =  new CipherDecryptor(2);
}
