/*
 * Carries an unpacked update archive, its download id and the download manager until run() hands
 * all three to UpdateService.updateFromSdFile. Because it implements ExtractTask, it can be passed
 * wherever work after extraction is expected.
 */
package task;

import android.app.DownloadManager;

import cz.torvalin.android.medisalarm.service.UpdateService;

import java.io.File;

/**
 * After unpacking a downloaded update: installs the new data and removes the archive and the
 * download.
 */
public class DownloadTask implements ExtractTask {
    private final UpdateService service;
    private final File archive;
    private final long downloadId;
    private final DownloadManager downloadManager;

    public DownloadTask(UpdateService service, File archive, long downloadId, DownloadManager downloadManager) {
        this.service = service;
        this.archive = archive;
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
    }

    @Override
    public void run() {
        service.updateFromSdFile(archive, downloadId, downloadManager);
    }
}
