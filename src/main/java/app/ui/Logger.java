/*
 * Logs messages both to an in-memory buffer and to Android logcat. The buffer is a bounded queue
 * that keeps the latest 200 formatted entries. Each level method first calls appendLog and then
 * writes to logcat when debugEnabled is set. dumpLog takes every buffered entry out and joins them
 * into one string. lock guards both adding and draining, so a dump never sees a half-updated
 * queue.
 */
package app.ui;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class Logger
{

    /**
     * Capacity 200. When the queue is full, appendLog drops the oldest entry to make room for the
     * new one.
     */
    public static final ArrayBlockingQueue logQueue = new ArrayBlockingQueue(200);
    public static boolean debugEnabled = true;
    /**
     * When false, appendLog keeps nothing, while the logcat output still depends on debugEnabled.
     */
    public static boolean queueEnabled = true;
    public static final Object lock = new Object();

    /**
     * Builds an entry as level/tag/time/message followed by a blank line and the trace. For
     * example, verbose("TAG_PROGRESS", "message x") gives "V/TAG_PROGRESS/<millis>/message x" with
     * a trace of " ".
     */
    public static void appendLog(String level, String tag, String message, Exception exception)
    {
        if (queueEnabled)
        {
            long time = (new Date()).getTime();
            if (message == null)
            {
                // A null message is stored as a single space.
                message = " ";
            }
            String trace;
            if (exception != null)
            {
                // No stack trace is kept when the cause chain contains an UnknownHostException
                Throwable cause;
                // The loop stops at the first UnknownHostException in the chain, or at null when
                // there is none. Only the null case records a stack trace.
                for (cause = exception; cause != null && !(cause instanceof UnknownHostException); cause = cause.getCause()) { }
                trace = "";
                if (cause == null)
                {
                    StringWriter stringwriter = new StringWriter();
                    PrintWriter printwriter = new PrintWriter(stringwriter);
                    exception.printStackTrace(printwriter);
                    printwriter.flush();
                    trace = stringwriter.toString();
                }
            } else
            {
                // With no exception the trace is " ". With an UnknownHostException in the chain it
                // is "".
                trace = " ";
            }
            try
            {
                synchronized (lock)
                {
                    // A full queue drops its oldest entry instead of blocking while the lock is held
                    if (logQueue.remainingCapacity() == 0)
                    {
                        logQueue.poll();
                    }
                    logQueue.put((new StringBuilder()).append(level).append("/").append(tag).append("/").append(time).append("/").append(message).append("\n\n").append(trace).toString());
                }
            }
            catch (InterruptedException interruptedexception)
            {
                // If the thread is interrupted during put, the entry is lost and only the stack
                // trace is printed.
                interruptedexception.printStackTrace();
            }
        }
    }

    public static void debug(String tag, String message)
    {
        appendLog("D", tag, message, null);
        if (debugEnabled)
        {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message)
    {
        appendLog("E", tag, message, null);
        if (debugEnabled)
        {
            Log.e(tag, message);
        }
    }

    public static void errorWithException(String tag, String message, Exception exception)
    {
        appendLog("E", tag, message, exception);
        if (debugEnabled)
        {
            Log.e(tag, message, exception);
        }
    }

    /**
     * Draining empties the queue, so a second call returns an empty string unless new entries were
     * added in between. Each entry ends with a line separator.
     */
    public static String dumpLog()
    {
        String result;
        ArrayList arraylist = new ArrayList(200);
        synchronized (lock)
        {
            logQueue.drainTo(arraylist);
            StringWriter stringwriter = new StringWriter();
            PrintWriter printwriter = new PrintWriter(stringwriter);
            for (Object entry : arraylist)
            {
                printwriter.println((String)entry);
            }

            printwriter.flush();
            result = stringwriter.toString();
        }
        return result;
    }

    /**
     * Same as dumpLog, so this call also empties the buffer.
     */
    public static String getLastLog()
    {
        return dumpLog();
    }

    public static void verbose(String tag, String message)
    {
        appendLog("V", tag, message, null);
        if (debugEnabled)
        {
            Log.v(tag, message);
        }
    }

}
