package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cz.torvalin.android.medisalarm.core.App;

import app.databinding.AdFragmentHost;

public abstract class BaseBindingFragment<T extends t0.a_2> extends Fragment
{

    public t0.a_2 binding;

    public BaseBindingFragment()
    {
    }

    @Override
    public final void C(Bundle bundle)
    {
        super.C(bundle);
    }

    public abstract t0.a_2 inflateBinding(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // inflateBinding must return an AdFragmentHost, or this cast throws ClassCastException.
        return ((AdFragmentHost) (binding = inflateBinding(inflater))).root;
    }

    @Override
    public final void K()
    {
        O = true;
        App.appInitializer.d(this);
    }

    /**
     * Mirrors K: this is passed to App.appInitializer.f here and to .d there; keep the two paired.
     */
    @Override
    public final void L()
    {
        App.appInitializer.f(this);
        O = true;
    }

    /**
     * Returns whatever isBusRegistrationEnabled returns, which is true unless a subclass overrides
     * it.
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
