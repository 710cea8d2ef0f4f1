// Stands in for lib7z's Z7Extractor (native 7z, not on Maven Central); the work is done by
// commons-compress (SevenZFile).
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Extracts a 7z archive synchronously, reporting to the callback.
 */
public class Z7Extractor {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    public static int extractFile(String archivePath, String outPath, IExtractCallback callback) {
        File outDir = new File(outPath);
        try (SevenZFile archive = new SevenZFile(new File(archivePath))) {
            int count = 0;
            for (SevenZArchiveEntry ignored : archive.getEntries()) {
                count++;
            }
            callback.onGetFileNum(count);
            byte[] buffer = new byte[65536];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                callback.onProgress(entry.getName(), entry.getSize());
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            callback.onError(RESULT_ERROR, e.toString());
            return RESULT_ERROR;
        }
        callback.onSucceed();
        return RESULT_OK;
    }
}
