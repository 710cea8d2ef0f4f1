/*
 * Base for fragments backed by a view binding that a subclass inflates. The fragment registers
 * itself on App.eventBus while it is resumed and unregisters in onPause, so any @Subscribe methods
 * in a subclass only receive events in that window.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cz.torvalin.android.medisalarm.core.App;

import app.binding.AdFragmentHost;

import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingFragment<T extends ViewBinding> extends Fragment
{

    public T binding;

    public BaseBindingFragment()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    public abstract ViewBinding inflateBinding(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // The binding is stored and then cast to AdFragmentHost to read its root field.
        // inflateBinding must therefore return an AdFragmentHost, or this line throws
        // ClassCastException.
        return ((AdFragmentHost) (binding = (T) inflateBinding(inflater))).root;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        App.eventBus.register(this);
    }

    /**
     * Mirrors onResume: this is passed to App.eventBus.unregister here and to register there; keep the two paired.
     */
    @Override
    public final void onPause()
    {
        App.eventBus.unregister(this);
        super.onPause();
    }

    /**
     * Delegates to isBusRegistrationEnabled, which returns true unless a subclass overrides it.
     */
    public boolean shouldRegisterBus()
    {
        return isBusRegistrationEnabled();
    }

    public boolean isBusRegistrationEnabled()
    {
        return true;
    }
}
