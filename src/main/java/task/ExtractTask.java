/*
 * One-method callback, implemented by DownloadTask, which installs the download.
 */
package task;

/**
 * Work to run once an update archive has been unpacked.
 */
public interface ExtractTask {
    void run();
}
