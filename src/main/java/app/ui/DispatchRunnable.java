package app.ui;

import K2.q_2;

import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * One runnable type serves every event kind; mode picks the branch, so the mode values passed in
 * ActivityEventHandler must match the cases below.
 */
public final class DispatchRunnable
    implements Runnable
{

    public Object arg;
    public final int mode;
    public final Object owner;

    public DispatchRunnable(Object owner, int mode, Object arg)
    {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run()
    {
        // Modes 0 to 5 cast owner to ActivityEventHandler; any other mode casts owner to M2.g_2
        // and arg to Runnable.
        switch (mode)
        {
        case 0:
            ((ActivityEventHandler)owner).activity.onStateChanged((ChangeStateEvent)arg);
            return;

        case 1:
            ((ActivityEventHandler)owner).activity.dismissProgress();
            return;

        case 2:
            ((ActivityEventHandler)owner).activity.onErrorEvent((ErrorEvent)arg);
            return;

        case 3:
            ((ActivityEventHandler)owner).activity.onProgressUpdate((ProgressUpdateEvent)arg);
            return;

        case 4:
            ((ActivityEventHandler)owner).activity.onExternalStorageFail();
            return;

        case 5:
            ((ActivityEventHandler)owner).activity.onFinishUpdate();
            return;

        default:
            {
                // Runs queued tasks; after 16 of them, hands back to the dispatcher when it asks for it
                int i = 0;
                M2.g_2 dispatcher;
                q_2 target;
                while (true)
                {
                    try
                    {
                        ((Runnable)arg).run();
                    }
                    catch (Throwable throwable)
                    {
                        // A throwing task is passed to K1.e_2.v and does not stop the loop from
                        // taking the next task.
                        K1.e_2.v(v2.k_2.k, throwable);
                    }
                    dispatcher = (M2.g_2)owner;
                    AtomicIntegerFieldUpdater updater = M2.g_2.q;
                    Runnable runnable = dispatcher.i();
                    if (runnable == null)
                    {
                        return;
                    }
                    // arg is reused for the next task, which is why the field is not final.
                    arg = runnable;
                    // i is never reset, so once 16 tasks have run, target.h() is checked after
                    // every further task.
                    if (++i < 16)
                    {
                        continue;
                    }
                    target = dispatcher.m;
                    if (target.h())
                    {
                        break;
                    }
                }
                // This same runnable, with arg already set to the pending task, is handed on
                // instead of running it here.
                target.c(dispatcher, this);
                return;
            }
        }
    }
}
