package app.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Adds nothing; passes the host straight to FragmentStateAdapter's constructor.
 */
public abstract class ListAdapterBase extends androidx.viewpager2.adapter.FragmentStateAdapter
{

    public ListAdapterBase(FragmentActivity host)
    {
        super(host);
    }
}
