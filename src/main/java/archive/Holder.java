/*
 * Opens the archive with the password from keys and extracts every entry into targetDir.
 * Try-with-resources closes the archive whether or not extraction throws.
 */
package archive;

import net.lingala.zip4j.ZipFile;

import security.KeyProvider;

import java.io.IOException;

/**
 * Unpacks a zip update archive; encrypted entries use the KeyProvider's password.
 */
public class Holder {

    public static void extract(String zipPath, String targetDir, KeyProvider keys) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipPath, keys.getPassword())) {
            zipFile.extractAll(targetDir);
        }
    }
}
