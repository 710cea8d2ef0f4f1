/*
 * Exercises the roles CallbackDispatcher takes on, chosen by its constructor: an int role with a
 * target, a DispatchTarget, or a clip Uri with its description. Menu and toolbar roles are checked
 * through proxies that log each call. The other roles are checked through the state they leave:
 * WebView start-up retries, swipe dismissal, typefaces picked from a font family or provider,
 * closest-font scoring and failed app set id tasks. TypefaceCompat.impl is the shared dispatcher
 * used for typefaces.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import com.google.android.gms.common.api.Status;
import com.google.android.material.behavior.SwipeDismissBehavior;

import api.ApiException;
import app.widget.MenuState;
import appset.TaskHolder;
import binding.DispatchTarget;
import clip.ClipUriHolder;
import cz.torvalin.android.medisalarm.R;
import graphics.TypefaceCompat;
import menu.MenuBuilder;
import menu.MenuItemImpl;
import menu.MenuPresenter;
import status.ViewListenerInfo;
import tasks.Task;
import webview.FontComparator;
import webview.WebViewState;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {

    final Context context = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();

    /** Records each call with its first int argument, and answers true. */
    <T> T recorder(Class<T> type) {
        // Each proxy implements only the given interface and logs into the shared calls list, so
        // one list shows the order of calls across all recorders.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
            // Returns true for boolean methods and 0 for int methods so that callers checking the
            // answer carry on; any other method gets null.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
        }));
    }

    @Test
    public void menuRolesListenerAndClipData() {
        MenuBuilder root = new MenuBuilder(context);
        MenuItemImpl submenu = new MenuItemImpl(context, root, root.add("item"));
        root.addMenuPresenter(recorder(androidx.appcompat.view.menu.MenuPresenter.class));
        MenuState state = new MenuState(root);
        state.callback = recorder(MenuPresenter.class);
        // Role 1 wraps a MenuState; its callback and the root menu's presenter both log into
        // calls.
        CallbackDispatcher popup = new CallbackDispatcher(1, state);
        popup.onMenuClosed(submenu, true);
        assertFalse(popup.onOpenSubMenu(root));
        // Only a real submenu item is opened; the root menu is refused.
        assertTrue(popup.onOpenSubMenu(submenu));

        Toolbar toolbar = new Toolbar(new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat));
        // Role 2 pairs the toolbar with a logging window callback.
        CallbackDispatcher bar = new CallbackDispatcher(2, new ToolbarHolder(toolbar, recorder(Window.Callback.class)));
        bar.onMenuChanged(root);
        assertFalse(bar.onMenuItemSelected(root, root.getItem(0)));
        // Expected order: the presenter's setup when it is added, then the close reaching
        // onCloseMenu and onMenuClosed, then the one submenu opening. After that come the toolbar
        // role's onPreparePanel for panel 0 and onMenuOpened with feature id 108.
        assertEquals(List.of("initForMenu", "onCloseMenu", "onMenuClosed", "onOpenSubMenu", "onPreparePanel 0", "onMenuOpened 108"), calls);

        DispatchTarget holder = new DispatchTarget();
        ViewListenerInfo info = new ViewListenerInfo();
        // The DispatchTarget form only adds the listener info to the holder's list.
        new CallbackDispatcher(holder).attachListener(info);
        assertEquals(List.of(info), holder.listeners);

        Uri content = Uri.parse("content://images/1");
        // The clip form wraps the Uri and description in a ClipUriHolder, which becomes its
        // target.
        CallbackDispatcher clip = new CallbackDispatcher(content, new ClipDescription("image", new String[] {"image/png"}), null);
        assertEquals(content, ((ClipUriHolder) clip.target).info.getContentUri());
    }

    @Test
    public void webViewInitRetriesUpToTheLimitAndSwipeDismisses() {
        WebViewState state = new WebViewState(context, "report");
        state.callback = new CallbackDispatcher(1, state);
        // A first failure counts one attempt and still ends with initialized set.
        state.callback.v(new IllegalStateException("no WebView"));
        assertTrue(state.initialized.get());
        assertEquals(1, state.initAttempts.get());
        state = new WebViewState(context, "report");
        state.callback = new CallbackDispatcher(1, state);
        // At three attempts a further failure leaves initialized false, so three is the limit.
        state.initAttempts.set(3);
        state.callback.v(new IllegalStateException("no WebView"));
        assertFalse(state.initialized.get());

        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START);
        View view = new View(context);
        view.layout(0, 0, 100, 10);
        // Role 4 with a swipe behaviour dismisses the 100-wide view by moving it its full width
        // toward the start, from left 0 to -100, and fading it to alpha 0.
        assertTrue(new CallbackDispatcher(4, behavior).canDismiss(view));
        assertEquals(-100, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);
    }

    static FontInfo font(String uri, int weight, boolean italic) {
        return new FontInfo(Uri.parse(uri), 0, weight, italic, 0);
    }

    @Test
    public void typefacesFromTheClosestFontOfAFamilyOrProvider() {
        Uri bold = Uri.parse("content://fonts/bold");
        // Only the bold font's Uri has data behind it; the other Uri resolves to nothing.
        shadowOf(context.getContentResolver()).registerInputStream(bold, new ByteArrayInputStream(new byte[] {0, 1, 0, 0}));
        CallbackDispatcher impl = TypefaceCompat.impl;
        // Asked for bold, the provider path picks the 700-weight font, which can be read, so a
        // typeface comes back.
        assertNotNull(impl.createFromFontInfo(context, new FontInfo[] {font("content://fonts/none", 400, false), font(bold.toString(), 700, false)}, Typeface.BOLD));

        Resources res = context.getResources();
        // Any existing resource id serves as the bold file's id in the cache key.
        int id = R.drawable.ic_page_1_on;
        FontFamilyFilesResourceEntry family = new FontFamilyFilesResourceEntry(new FontFileResourceEntry[] {
                new FontFileResourceEntry("regular.ttf", 400, false, null, 0, 0), new FontFileResourceEntry("bold.ttf", 700, false, null, 0, id)});
        Typeface typeface = impl.createFromFontFamily(context, family, res, Typeface.BOLD);
        // The typeface is cached under a key built from the resources, the file's resource id, its
        // name, index 0 and the requested style.
        assertSame(typeface, TypefaceCompat.typefaceCache.get(TypefaceCompat.createResourceUid(res, id, "bold.ttf", 0, Typeface.BOLD)));
        // The dispatcher's target is a map that keeps the family as a value.
        assertTrue(((Map) impl.target).containsValue(family));
    }

    @Test
    public void fontScoreCountsWeightDistanceTwiceAndSlantOnce() {
        FontComparator matcher = new FontComparator(8, null);
        FontInfo regular = font("content://f/r", 400, false);
        FontInfo italic = font("content://f/i", 400, true);
        FontInfo boldItalic = font("content://f/bi", 700, true);
        Object[] both = {regular, boldItalic};
        // Each point of weight difference counts 2 and a slant mismatch counts 1. For style 3
        // (bold italic, weight 700), regular scores 601 and bold italic 0. For style 0 (weight
        // 400, upright), regular scores 0 and bold italic 601. A weight-401 upright font scores 2
        // against 1 for italic 400, so the italic font wins.
        assertSame(boldItalic, CallbackDispatcher.selectClosest(both, 3, matcher));
        assertSame(regular, CallbackDispatcher.selectClosest(both, 0, matcher));
        assertSame(italic, CallbackDispatcher.selectClosest(new Object[] {font("content://f/n", 401, false), italic}, 0, matcher));
        // On a tie, the first font in the array is kept.
        assertSame(regular, CallbackDispatcher.selectClosest(new Object[] {regular, font("content://f/r2", 400, false)}, 0, matcher));
        // An empty array gives null.
        assertNull(CallbackDispatcher.selectClosest(new Object[0], 0, matcher));
    }

    static Task failed(int code) {
        Task task = new Task();
        // Wraps the status code in the ApiException that handleAppSetIdTask reads.
        task.setException(new ApiException(new Status(code)));
        return task;
    }

    @Test
    public void appSetIdFailuresRetryOrExplainByStatusCode() {
        // Role 5 over a TaskHolder handles failed app set id tasks according to their status code.
        CallbackDispatcher retry = new CallbackDispatcher(5, new TaskHolder(context));
        // A 43001 failure yields a task with an id. After that, 43002, 43003 and 17 must each give
        // a successful task with that same id.
        Object id = ((Task) retry.handleAppSetIdTask(failed(43001))).result;
        for (int code : new int[] {43002, 43003, 17}) {
            Task task = (Task) retry.handleAppSetIdTask(failed(code));
            assertTrue(task.isSuccessful());
            assertEquals(id, task.result);
        }
        // 43000 and 15 become failed tasks whose message explains the failure, and are not
        // retried.
        assertTrue(((Task) retry.handleAppSetIdTask(failed(43000))).getException().getMessage().contains("internal error"));
        assertTrue(((Task) retry.handleAppSetIdTask(failed(15))).getException().getMessage().contains("timed out"));
        Task other = failed(8);
        // Any other code, or a cancelled task even with a retry code, is handed back unchanged.
        assertSame(other, retry.handleAppSetIdTask(other));
        other = failed(43001);
        other.canceled = true;
        assertSame(other, retry.handleAppSetIdTask(other));
    }
}
