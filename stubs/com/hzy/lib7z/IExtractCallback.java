// Stands in for the lib7z (com.hzy.lib7z) extraction callback, which Maven Central does not serve.
package com.hzy.lib7z;

/**
 * Told about an extraction run by Z7Extractor, on the extracting thread.
 */
public interface IExtractCallback {
    void onGetFileNum(int count);

    void onProgress(String name, long size);

    void onError(int errorCode, String message);

    void onSucceed();
}
