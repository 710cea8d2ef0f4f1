/*
 * Copies a file or an asset by opening an input stream and handing it to copy, which writes it to
 * a new or truncated file at the target path. try-with-resources closes both streams even when a
 * step fails.
 */
package fileio;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files and assets.
 */
public class ParcelWriter {

    public static void copyFile(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        }
    }

    public static void copyAsset(Context context, String assetPath, String to) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            copy(in, to);
        }
    }

    private static void copy(InputStream in, String to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            int read;
            // With a non-empty buffer read never returns 0, so the loop ends exactly at end of
            // stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
