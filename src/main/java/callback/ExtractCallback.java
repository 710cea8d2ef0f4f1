/*
 * The extractor's callbacks feed the service. Each reported file counts toward a percentage,
 * onSucceed hands control to the task, and onError instead posts an ErrorEvent with the
 * decompression error text.
 */
package callback;

import com.hzy.lib7z.IExtractCallback;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.service.UpdateService;

import task.ExtractTask;

/**
 * Reports the unpacking of a 7z update archive through the service and runs the task once all
 * files are out. expectedFiles is the count assumed until the archive tells its own.
 */
public class ExtractCallback implements IExtractCallback {
    private final UpdateService service;
    private final ExtractTask task;
    private int total;
    private int done;

    public ExtractCallback(UpdateService service, ExtractTask task, int expectedFiles) {
        this.service = service;
        this.task = task;
        this.total = expectedFiles;
    }

    @Override
    public void onGetFileNum(int count) {
        // A count of zero or less keeps the expected count given to the constructor.
        if (count > 0) {
            total = count;
        }
    }

    @Override
    public void onProgress(String name, long size) {
        done++;
        // This is an integer percentage of files done, capped at 100. With total 8, the third file
        // gives 300 / 8 = 37, and a tenth file would give 125, reported as 100.
        service.reportDecompressProgress(Math.min(100, done * 100 / total), total);
    }

    @Override
    public void onError(int errorCode, String message) {
        service.post(new ErrorEvent(service.getString(R.string.error_decompressError)));
    }

    @Override
    public void onSucceed() {
        task.run();
    }
}
