/*
 * Base for activities. Subclasses supply a view binding and set up the view, and this class ties
 * the lifecycle to the app event bus, two broadcast receivers and a progress dialog fragment
 * tagged "TAG_PROGRESS". onStart registers the ActivityEventHandler and onStop removes it.
 * onResume registers both receivers and onPause removes them. Bus events arrive on the UI thread
 * as calls to onStateChanged, dismissProgress and the overridable hooks. When the WAS_DB_UPGRADED
 * preference flag is set, a warning is shown once and the flag is then cleared.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBinding;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;
import cz.torvalin.android.medisalarm.service.UpdateService;

import db.AppComponent;
import app.dialogs.Holder;
import app.listeners.PreferenceRunnable;
import app.search.ProgressDialogFragment;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity
{

    public static final int DEFAULT_STATE = 0;
    /**
     * Created in the constructor so that onStart can register the same instance that onStop later
     * unregisters.
     */
    public final ActivityEventHandler eventHandler;
    public ViewBinding binding;
    public UpdateReceiver downloadReceiver;
    public ProgressDialogFragment progressFragment;
    /**
     * storageReceiver is built with mode 0 and downloadReceiver with mode 1. UpdateReceiver calls
     * UpdateService.updateFromSD only for a nonzero mode.
     */
    public UpdateReceiver storageReceiver;

    public BaseActivity()
    {
        eventHandler = new ActivityEventHandler(this);
    }

    /**
     * Picks a dialog by event.ordinal(). Ordinal 15 reports an update from SD and names the
     * current setting. Ordinal 9 reports a failed update. Ordinal 20 clears the upgrade flag and
     * shows a warning. Every other ordinal does nothing. Subclasses may override this method.
     */
    public void onStateChanged(ChangeStateEvent event)
    {
        switch (event.ordinal())
        {

        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
        case 17:
        case 18:
        case 19:
        default:
            return;

        case 15:
            Holder.show(this, getString(R.string.title_updated_from_sd), String.format(getString(R.string.msg_updated_from_sd), new Object[] {
                App.settings.getCurrent(getAppComponent()).getName()
            }), null);
            return;

        case 9:
            Holder.show(this, null, getString(R.string.msg_update_failed), null);
            return;

        case 20:
            // Clears the flag with a synchronous commit before the warning is shown, so onCreate
            // will not show it again. Unlike onCreate, this path passes PreferenceRunnable(1) as
            // the dialog action.
            SharedPreferences.Editor editor = ((SharedPreferences) (App.settings.preferences)).edit();
            editor.putBoolean("WAS_DB_UPGRADED", false);
            editor.commit();
            Holder.show(this, getString(R.string.title_warning), getString(R.string.msg_db_upgraded), new PreferenceRunnable(1));
            return;
        }
    }

    /**
     * Passes the application context, not the activity, to App.getDbHelper.
     */
    public final AppComponent getAppComponent()
    {
        return App.getDbHelper(getApplicationContext());
    }

    /**
     * Does nothing while the activity is finishing. If the field was lost, for example after the
     * activity was recreated, it looks the fragment up by its tag. The field is then reset to null
     * so that showProgress can add a new fragment.
     */
    public final void dismissProgress()
    {
        if (!isFinishing())
        {
            if (progressFragment == null)
            {
                progressFragment = (ProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("TAG_PROGRESS");
            }
            if (progressFragment != null)
            {
                // dismissAllowingStateLoss still works after the instance state has been saved,
                // where a plain dismiss would throw.
                progressFragment.dismissAllowingStateLoss();
            }
            progressFragment = null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        new Handler();
        // The binding must exist before setContentView, and setupView runs after it so subclasses
        // can use the inflated views.
        binding = createBinding();
        setContentView(binding.getRoot());
        setupView(bundle);
        // Picks up a progress fragment that the fragment manager restored, so dismissProgress can
        // still close it.
        progressFragment = (ProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("TAG_PROGRESS");
        // The receivers are only built here; onResume registers them.
        storageReceiver = new UpdateReceiver(0);
        downloadReceiver = new UpdateReceiver(1);
        // Shows the database-upgraded warning once, then clears the flag so later activities skip
        // it.
        if (((SharedPreferences) (App.settings.preferences)).getBoolean("WAS_DB_UPGRADED", false))
        {
            SharedPreferences.Editor editor = ((SharedPreferences) (App.settings.preferences)).edit();
            editor.putBoolean("WAS_DB_UPGRADED", false);
            editor.commit();
            Holder.show(this, getString(R.string.title_warning), getString(R.string.msg_db_upgraded), null);
        }
    }

    public abstract ViewBinding createBinding();

    public void onErrorEvent(ErrorEvent event)
    {
    }

    public void onExternalStorageFail()
    {
    }

    /**
     * By default a finished update closes the progress dialog; subclasses that override this
     * should keep that call.
     */
    public void onFinishUpdate()
    {
        dismissProgress();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Both receivers are registered in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so these calls must stay
        // paired with it.
        unregisterReceiver(storageReceiver);
        unregisterReceiver(downloadReceiver);
    }

    public void onProgressUpdate(ProgressUpdateEvent event)
    {
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Pings UpdateService on every resume, before the receivers are registered.
        UpdateService.ping(this);
        IntentFilter filter = new IntentFilter();
        // 0x7fffffff is Integer.MAX_VALUE, the highest priority a filter can ask for.
        filter.setPriority(0x7fffffff);
        filter.addAction("cz.torvalin.android.medisalarm.ACTION_NOTIFY");
        // From API 33 a receiver states whether other apps may reach it: only this app sends
        // ACTION_NOTIFY, while DOWNLOAD_COMPLETE comes from the system's download provider.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(storageReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(storageReceiver, filter);
        }
        // A fresh filter is needed because each receiver listens for a single action of its own.
        filter = new IntentFilter();
        filter.setPriority(0x7fffffff);
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(downloadReceiver, filter, RECEIVER_EXPORTED);
        }
        else
        {
            registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        App.eventBus.register(eventHandler);
    }

    /**
     * Undoes the App.eventBus.register call from onStart, and runs before super.onStop(); keep the
     * two paired.
     */
    @Override
    public final void onStop()
    {
        App.eventBus.unregister(eventHandler);
        super.onStop();
    }

    public abstract void setupView(Bundle bundle);

    /**
     * Adds a progress fragment only when none is tracked and the activity is not finishing. A
     * second call while a dialog is shown therefore leaves its message unchanged.
     */
    public final void showProgress(String message)
    {
        Logger.verbose("TAG_PROGRESS", (new StringBuilder()).append("message ").append(message).toString());
        if (progressFragment == null && !isFinishing())
        {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            fragment.message = message;
            // Sets the message directly only when fragment.getDialog() already holds a dialog;
            // otherwise the field and bundle carry it.
            ProgressDialog dialog = (ProgressDialog) fragment.getDialog();
            if (dialog != null)
            {
                dialog.setMessage(message);
            }
            Bundle bundle = new Bundle();
            // The ARG_MESSAGE argument keeps the message across a recreation of the fragment,
            // where the plain field would be lost.
            bundle.putString("ARG_MESSAGE", message);
            fragment.setArguments(bundle);
            progressFragment = fragment;
            FragmentManager manager = getSupportFragmentManager();
            // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState has
            // run.
            manager.beginTransaction().add(progressFragment, "TAG_PROGRESS").commitAllowingStateLoss();
        }
    }

}
