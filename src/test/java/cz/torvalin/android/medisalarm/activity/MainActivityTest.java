/*
 * Checks how MainActivity is built and in what order it starts. On a 600 dp wide screen, the
 * toolbar serves as the action bar, and the pager and the tab strip each have eight pages with an
 * image tab. A legend item chosen before the activity is visible must neither fail nor leave a
 * trace.
 */
package cz.torvalin.android.medisalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.search.ArticleFragment;

import com.google.android.material.tabs.TabLayout;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "w600dp")
    public void startsWithToolbarPagesAndTabs() {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getSupportActionBar().getTitle(), toolbar.getTitle());
        assertEquals(8, activity.pagerAdapter.getCount());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        for (int i = 0; i < 8; i++) {
            // All eight page fragments exist under their pager tags after settling, not only the
            // current one.
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i));
            assertTrue(tabs.getTabAt(i).getCustomView() instanceof ImageView);
        }
        assertSame(activity.pagerAdapter, activity.viewPager.getAdapter());
    }

    @Test
    public void theExplanationsItemDoesNothingBeforeThePagerHasMadeItsPage() {
        Host.device();
        // Without visible() no page is made, so getCurrentFragment() is null and the legend item
        // has nothing to load into. After visible() and settling, page 0 shows its plain article
        // address, so the earlier item left no trace.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        assertNull(activity.getCurrentFragment());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_legend));
        controller.visible();
        Host.settle();
        assertEquals(activity.buildArticleUrl(0), shadowOf(((ArticleFragment) activity.getCurrentFragment()).binding.webView).getLastLoadedUrl());
    }
}
