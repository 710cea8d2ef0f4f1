package app.ui;

import androidx.fragment.app.u_2;

/**
 * Adds nothing; passes the host straight to X.b_2's constructor.
 */
public abstract class ListAdapterBase extends X.b_2
{

    public ListAdapterBase(u_2 host)
    {
        super(host);
    }
}
