/*
 * Drives MainActivity's search view to check that a query is searched only after it has stood
 * unchanged for half a second, and only when it is longer than one character. The test sleeps in
 * real time, then runs whatever the main looper has pending. It polls first for the search
 * fragment and then for its results.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchQueryListenerTest {

    @Test
    public void typingSearchesHalfASecondAfterTheLastChangeAndNotForOneCharacter() throws Exception {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        activity.searchItem.expandActionView();

        activity.searchView.setQuery("e", false);
        pause(700);
        assertNull(activity.searchFragment);

        activity.searchView.setQuery("et", false);
        pause(300);
        activity.searchView.setQuery("eth", false);
        // "et" would have been due 200 ms ago; "eth" is not due yet
        pause(400);
        assertNull(activity.searchFragment);
        // Polls for up to five seconds (100 rounds of 50 ms) for the delayed search to add its
        // fragment.
        for (int i = 0; i < 100 && activity.searchFragment == null; i++) {
            pause(50);
        }
        assertEquals("eth", activity.searchFragment.query);
        // Waits while the first row's id is still -1, and only then checks the row count.
        for (int i = 0; i < 100 && activity.searchFragment.getListAdapter().getItemId(0) == -1; i++) {
            pause(50);
        }
        assertEquals(3, activity.searchFragment.getListAdapter().getCount());
    }

    /**
     * Sleeps on the real clock, then runs what the main looper has queued, including work posted
     * from other threads in the meantime.
     */
    private static void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
