/*
 * Checks the drawable helpers: AnimatableController starting and stopping a frame animation and an
 * animated vector, DrawableCallbackAdapter forwarding callback calls, and
 * AnimationDrawableAnimator mapping play time to frames. frames() builds a test animation, and
 * shown() finds by identity the frame currently drawn, so each step can be checked against a frame
 * index.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Xml;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableTransitionTest {

    static AnimationDrawable frames(int... durations) {
        AnimationDrawable drawable = new AnimationDrawable();
        for (int d : durations) {
            // The color argument is simply the duration, because only frame identity and duration
            // matter here.
            drawable.addFrame(new ColorDrawable(d), d);
        }
        return drawable;
    }

    static int shown(AnimationDrawable drawable) {
        int i = 0;
        // The comparison is by reference: the current drawable is one of the frame objects, and i
        // counts up to it.
        while (drawable.getFrame(i) != drawable.getCurrent()) {
            i++;
        }
        return i;
    }

    @Test
    public void controllerStartsAndStopsAndAdapterForwardsByMode() throws Exception {
        AnimationDrawable plain = frames(100, 100);
        AnimatableController controller = new AnimatableController(plain, 0);
        controller.start();
        assertTrue(plain.isRunning());
        controller.stop();
        assertFalse(plain.isRunning());

        // Inflated by the compat class itself: create() hands the work to the platform drawable.
        Context context = RuntimeEnvironment.getApplication();
        XmlResourceParser parser = context.getResources().getXml(androidx.appcompat.R.drawable.btn_radio_off_to_on_mtrl_animation);
        // createFromXmlInner expects the parser on the root start tag, so everything before it is
        // skipped first.
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.createFromXmlInner(context, context.getResources(),
                parser, Xml.asAttributeSet(parser), null);
        controller = new AnimatableController(avd, 1);
        controller.start();
        assertTrue(avd.isRunning());
        controller.stop();
        assertFalse(avd.isRunning());

        List<String> calls = new ArrayList<>();
        // The proxy records each callback's name, plus its third argument when there is one. For
        // scheduleDrawable that argument is the time, so 5 and 7 show which call got through.
        Drawable.Callback recorder = (Drawable.Callback) Proxy.newProxyInstance(Drawable.Callback.class.getClassLoader(),
                new Class[] {Drawable.Callback.class}, (proxy, method, args) -> calls.add(method.getName() + (args.length > 2 ? " " + args[2] : "")));
        DrawableCallbackAdapter adapter = new DrawableCallbackAdapter();
        // Without a target this call reaches nobody and is not recorded.
        adapter.scheduleDrawable(plain, null, 5);
        adapter.target = recorder;
        // With a target set, scheduling and unscheduling are forwarded but invalidation is not, as
        // the expected list shows.
        adapter.invalidateDrawable(plain);
        adapter.scheduleDrawable(plain, null, 5);
        adapter.unscheduleDrawable(plain, null);
        avd.setCallback(recorder);
        // Built on a drawable, the adapter forwards to that drawable's callback, this time
        // including invalidation.
        adapter = new DrawableCallbackAdapter(avd);
        adapter.invalidateDrawable(plain);
        adapter.scheduleDrawable(plain, null, 7);
        assertEquals(List.of("scheduleDrawable 5", "unscheduleDrawable", "invalidateDrawable", "scheduleDrawable 7"), calls);
    }

    static void plays(AnimationDrawableAnimator animator, AnimationDrawable drawable, int[] times, int[] frames) {
        for (int i = 0; i < times.length; i++) {
            // Setting the play time directly jumps the animation to that point without running the
            // looper.
            animator.animator.setCurrentPlayTime(times[i]);
            assertEquals("at " + times[i], frames[i], shown(drawable));
        }
    }

    @Test
    public void framesKeepTheirOrderAndDurationsBothWays() {
        AnimationDrawable forwards = frames(100, 100, 200);
        AnimationDrawableAnimator animator = new AnimationDrawableAnimator(forwards, false, true);
        // The duration is the sum of the frame durations: 100 + 100 + 200 = 400.
        assertEquals(400, animator.animator.getDuration());
        // Frame 0 covers 0-100 ms, frame 1 covers 100-200 ms and frame 2 covers 200-400 ms.
        plays(animator, forwards, new int[] {10, 90, 110, 190, 210, 390}, new int[] {0, 0, 1, 1, 2, 2});
        AnimationDrawable backwards = frames(100, 100, 200);
        // With true as the second argument the order flips but each frame keeps its duration.
        // Frame 2 covers 0-200 ms, frame 1 covers 200-300 ms and frame 0 covers 300-400 ms, so 190
        // shows frame 2 and 310 shows frame 0.
        plays(new AnimationDrawableAnimator(backwards, true, false), backwards,
                new int[] {10, 100, 190, 210, 290, 310, 390}, new int[] {2, 2, 2, 1, 1, 0, 0});

        animator.start();
        // Idling the main looper past 400 ms runs the animation to its end, the last frame. After
        // reverse, it runs back to frame 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, shown(forwards));
        animator.reverse();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shown(forwards));
    }
}
