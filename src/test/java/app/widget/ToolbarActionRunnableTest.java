/*
 * Checks the two actions of ToolbarActionRunnable on MainActivity's toolbar. Action 0 collapses an
 * expanded action view, here the search item. Action 1 opens the overflow menu once the main
 * looper has run.
 */
package app.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarActionRunnableTest {

    @Test
    public void collapsesTheExpandedActionViewOrShowsTheOverflow() {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        assertTrue(toolbar.hasExpandedActionView());
        new ToolbarActionRunnable(toolbar, 0).run();
        assertFalse(toolbar.hasExpandedActionView());

        new ToolbarActionRunnable(toolbar, 1).run();
        // Showing the overflow is posted, so the looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.isOverflowMenuShowing());
    }
}
