package app.storage;

import app.support.PathUtils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLockHandle {
    /* One lock per lock-file path, shared by every handle in the process. */
    public static final HashMap locks = new HashMap();
    public FileChannel channel;
    public final File file;
    public final Lock lock;
    public final boolean readOnly;

    public FileLockHandle(String name, File file, boolean readOnly) {
        this.file = new File(file, PathUtils.concat(name, ".lck"));
        String absolutePath = this.file.getAbsolutePath();
        HashMap hashMap = locks;
        // Get and put under one monitor stop two handles from installing different locks for one
        // path.
        synchronized (hashMap) {
            Lock fileLock = (Lock) hashMap.get(absolutePath);
            if (fileLock == null) {
                fileLock = new ReentrantLock();
                hashMap.put(absolutePath, fileLock);
            }
            this.lock = fileLock;
        }
        this.readOnly = readOnly;
        // The handle holds the lock from construction until release(): the thread lock always,
        // and with readOnly set also an exclusive lock on the lock file for other processes.
        lock.lock();
        if (readOnly) {
            try {
                File dir = this.file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                channel = new FileOutputStream(this.file).getChannel();
                channel.lock();
            } catch (IOException e) {
                // Only the thread lock is held then; release() still closes an opened channel.
                Log.w("FileLockHandle", "Unable to lock " + absolutePath, e);
            }
        }
    }

    public final void release() {
        FileChannel fileChannel = this.channel;
        if (fileChannel != null) {
            try {
                fileChannel.close();
            } catch (IOException unused) {
            }
        }
        // Runs after closing, so the channel is shut while still locked. The calling thread must
        // hold the lock.
        lock.unlock();
    }
}
