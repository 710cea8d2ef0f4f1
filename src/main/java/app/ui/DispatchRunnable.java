package app.ui;

import coroutines.LimitedDispatcher;

import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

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
        // Modes 0 to 5 cast owner to ActivityEventHandler; any other mode casts owner to LimitedDispatcher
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
                LimitedDispatcher dispatcher;
                CoroutineDispatcher target;
                while (true)
                {
                    try
                    {
                        ((Runnable)arg).run();
                    }
                    catch (Throwable throwable)
                    {
                        // A throwing task is passed to the coroutine exception handler and does not stop the loop from
                        // taking the next task.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
                    }
                    dispatcher = (LimitedDispatcher)owner;
                    Runnable runnable = dispatcher.obtainTaskOrDeallocateWorker();
                    if (runnable == null)
                    {
                        return;
                    }
                    // arg is reused for the next task, which is why the field is not final.
                    arg = runnable;
                    // i is never reset, so once 16 tasks have run, target.isDispatchNeeded() is checked after
                    // every further task.
                    if (++i < 16)
                    {
                        continue;
                    }
                    target = dispatcher.dispatcher;
                    if (target.isDispatchNeeded(dispatcher))
                    {
                        break;
                    }
                }
                // This same runnable, with arg already set to the pending task, is handed on
                // instead of running it here.
                target.dispatch(dispatcher, this);
                return;
            }
        }
    }
}
