/*
 * A plain holder whose fields are public, mutable and null until assigned, so spinner and
 * tabLayout need a null check before use.
 */
package include;

import android.widget.FrameLayout;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;

/**
 * Binding of the included tabs layout. Its spinner and tab layout may each be absent.
 */
public final class TabsBinding {
    public FrameLayout root;
    public FrameLayout container;
    public Spinner spinner;
    public TabLayout tabLayout;
}
