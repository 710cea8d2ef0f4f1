/*
 * Bundles several unrelated callback interfaces into one class whose behaviour depends on the int
 * `kind` and the untyped `target` chosen at construction. Each method casts `target` to the type
 * it needs, so an instance only works through the callbacks that match what was stored: a
 * MenuState for submenu events, a WebViewState for webview initialisation results, a
 * SavedQueriesFragment for loader events, a SwipeDismissBehavior for dismissal, or a map for
 * fonts. The font methods select the closest match with `selectClosest`, build a Typeface through
 * a temporary file, and record which family each native typeface came from in the map held in
 * `target`.
 */
package app.support;

import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.internal.ads.Ne;
import com.google.android.gms.internal.ads.QB;
import com.google.android.gms.internal.ads.Z7;
import com.google.android.gms.internal.ads.d8;
import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.SearchQuery;

import cz.torvalin.android.medisalarm.core.AppSettings;

import app.adview.SignalGenerator;
import api.ApiException;
import appset.TaskHolder;
import binding.DispatchTarget;
import clip.ClipUriHolder;
import androidx.core.view.ViewCompat;
import androidx.loader.content.Loader;
import data.SavedQueriesToken;
import graphics.FontMatcher;
import graphics.TypefaceCompat;
import holder.ListenerHolder;
import androidx.core.graphics.TypefaceCompatUtil;
import json.JsonConverter;
import androidx.loader.app.LoaderManager;
import loader.QueryLoader;
import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuItemImpl;
import menu.MenuPresenter;
import net.ConnectionGuard;
import androidx.core.provider.FontsContractCompat.FontInfo;
import reflect.TypeToken;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import app.search.SavedQueriesFragment;
import settings.SdkSettings;
import status.ViewListenerInfo;
import tasks.Task;
import tasks.TaskListener;
import view.ViewListener;
import webview.FontComparator;
import webview.WebViewResult;
import webview.WebViewState;
import app.widget.ActionCallback;
import app.widget.MenuState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Combination of callback interfaces into one class.
 */
public class CallbackDispatcher
        implements
        MenuCallback, MenuPresenter,
        ActionCallback, QB,
        ViewListener, TaskListener,
        LoaderManager.LoaderCallbacks {

    /**
     * Selects the role of this instance; the single-int constructor and `b` both switch on it, and
     * the DispatchTarget and clip constructors fix it to 3 and 6.
     */
    public final int kind;

    /**
     * The object the callbacks act on, and its type differs by role. No method checks its type
     * before casting, so calling a callback that does not match the stored object throws
     * ClassCastException.
     */
    public Object target;

    /**
     * Example: kind 7 gets a HashMap, kind 9 leaves target null until `b` stores a value, and
     * every other kind gets a ConcurrentHashMap, which is the type `createFromFontFamily` casts
     * target to.
     */
    public CallbackDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                target = new HashMap();
                break;
            case 9:
                break;
            default:
                target = new ConcurrentHashMap();
                break;
        }
    }

    /**
     * Stores the given target as is, so the caller decides which callbacks this instance can
     * serve.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackDispatcher(DispatchTarget target) {
        this.kind = 3;
        this.target = target;
    }

    /**
     * When a submenu closes, the whole menu tree is closed from its root. The event is then
     * forwarded to the callback held in the MenuState, if one is set.
     */
    @Override
    public final void onMenuClosed(MenuBuilder menu, boolean z) {
        if (menu instanceof MenuItemImpl) {
            menu.getRootMenu().close(false);
        }
        MenuPresenter callback = ((MenuState) target).callback;
        if (callback != null) {
            callback.onMenuClosed(menu, z);
        }
    }

    /**
     * With kind 9 this only stores the result in target. Otherwise `obj` is a WebViewResult: after
     * logging, and only when the Boolean flag under d8.C8 is true, it sends an "sgs" ping carrying
     * the current attempt count as "sgi_rn". It then marks the state initialised, which stops `v`
     * from starting further retries.
     */
    @Override
    public final void b(Object obj) {
        switch (kind) {
            case 9:
                this.target = obj;
                break;
            default: {
                WebViewResult result = (WebViewResult) obj;
                Ne.b("Initialized webview successfully for SDKCore.");
                Z7 key = d8.C8;
                SdkSettings settings = SdkSettings.instance;
                // The flag value is unboxed directly, so the flag map must hold a Boolean for this
                // key or this line throws.
                if (((Boolean) settings.flags.get(key)).booleanValue()) {
                    WebViewState state = (WebViewState) this.target;
                    Context context = state.context;
                    String str = state.reportId;
                    Pair[] pairArr = new Pair[1];
                    pairArr[0] = new Pair("sgi_rn", Integer.toString(state.initAttempts.get()));
                    ConnectionGuard.sendPing(context, str, "sgs", pairArr);
                    ((WebViewState) this.target).initialized.set(true);
                }
                break;
            }
        }
    }

    /**
     * Returns false for the state's own top-level menu, so only nested submenus reach the
     * callback, and with no callback the result stays false. The two getClass calls dereference
     * the state and the submenu's item, so a null item throws here before anything is forwarded.
     */
    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        boolean handled = false;
        if (menu == ((MenuState) target).menu) {
            return false;
        }
        ((MenuState) target).getClass();
        ((MenuItemImpl) menu).menuItem.getClass();
        MenuPresenter callback = ((MenuState) target).callback;
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return handled;
    }

    /**
     * Kind 6 marks the clip role. On API 25 and above the three values go into a ClipUriHolder,
     * and on older versions into an AppSettings built from the same arguments.
     */
    public CallbackDispatcher(Uri uri, ClipDescription description, Uri uri2) {
        kind = 6;
        if (Build.VERSION.SDK_INT >= 25) {
            target = new ClipUriHolder(uri, description, uri2);
        } else {
            target = new AppSettings(uri, description, uri2);
        }
    }

    /**
     * When the behaviour allows dismissing the view, pushes it one full width sideways, makes it
     * fully transparent and returns true. Otherwise it leaves the view untouched and returns
     * false.
     */
    @Override
    public final boolean canDismiss(View view) {
        if (((SwipeDismissBehavior) target).canSwipeDismissView(view)) {
            boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
            // Example: for a 300-pixel-wide view in a left-to-right layout (direction 1 means
            // right-to-left), direction 0 shifts it by +300 and direction 1 by -300; in a
            // right-to-left layout the signs flip.
            int direction = SwipeDismissAccess.swipeDirection((SwipeDismissBehavior) target);
            // move the view fully off screen on the side it is dismissed to
            view.offsetLeftAndRight((direction == 0 && isRtl) || (direction == 1 && !isRtl)
                    ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    // Some app set ID failures are retried through the fallback client, others become clearer errors.
    @Override
    public final Object handleAppSetIdTask(Task task) {
        TaskHolder th = (TaskHolder) this.target;

        // Only failed, non-cancelled tasks whose exception is an ApiException are rewritten. Codes
        // 43001, 43002, 43003 and 17 re-run the request through the fallback client and return
        // that task, while 43000 and 15 map to the two messages below. Every other outcome,
        // successful tasks included, is returned unchanged.
        if (!task.isSuccessful() && !task.canceled && (task.getException() instanceof ApiException)
                && (((ApiException) task.getException()).status.getStatusCode() == 43001
                || ((ApiException) task.getException()).status.getStatusCode() == 43002
                || ((ApiException) task.getException()).status.getStatusCode() == 43003
                || ((ApiException) task.getException()).status.getStatusCode() == 17)) {
            task = th.fallbackClient.getAppSetIdInfo();
        } else if (!task.isSuccessful() && !task.canceled && (task.getException() instanceof ApiException)
                && ((ApiException) task.getException()).status.getStatusCode() == 43000) {
            // A new Task is built rather than the original being changed, so the returned task
            // carries only the replacement exception.
            task = new Task();
            task.setException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
        } else if (!task.isSuccessful() && !task.canceled && (task.getException() instanceof ApiException)
                && ((ApiException) task.getException()).status.getStatusCode() == 15) {
            task = new Task();
            task.setException(new Exception("The operation to get app set ID timed out. Please try again later."));
        }

        return task;
    }

    @Override
    public final void attachListener(ViewListenerInfo info) {
        ((ListenerHolder) target).attachListener(info);
    }

    /**
     * On reset the fragment refreshes its adapter; no loader data is read.
     */
    @Override
    public final void onLoaderReset(Loader loader) {
        ((SavedQueriesFragment) target).refreshAdapter();
    }

    /**
     * Two paths, chosen by whether the fragment arguments carry an index. With an index the loaded
     * queries replace the list, and the previous first query is put back if the load returned
     * nothing. Without one the loader data is ignored and the list is rebuilt from the JSON stored
     * in preferences.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        List<SearchQuery> result = (List<SearchQuery>) data;

        // getInt yields -1 when the index key is absent, so arguments without an index take the
        // preferences branch, and an index such as 2 takes the loader branch.
        if (((SavedQueriesFragment) target).getArguments().getInt(SavedQueriesFragment.extraIndex, -1) != -1) {
            // The first query is read before the clear below, because the clear would drop it; it
            // is the fallback entry used when the result is empty.
            SearchQuery query = (SearchQuery) ((SavedQueriesFragment) target).queries.get(0);
            ((SavedQueriesFragment) target).queries.clear();

            for (SearchQuery result1 : result) {
                ((SavedQueriesFragment) target).queries.add(result1);
                // The adapter is notified after every added query, and notification is skipped
                // while the adapter is still null.
                if (((SavedQueriesFragment) target).queriesAdapter != null) {
                    ((SavedQueriesFragment) target).queriesAdapter.notifyDataSetChanged();
                }
            }

            if (((SavedQueriesFragment) target).queries.isEmpty()) {
                ((SavedQueriesFragment) target).queries.add(query);
            }
        } else {
            ((SavedQueriesFragment) target).queries.clear();
            // saved queries are kept as JSON in the preferences
            AppSettings prefs = App.settings;
            // The token supplies the element type the converter needs to turn the stored array
            // into a collection that addAll accepts; a missing key yields "[]", which gives an
            // empty list.
            TypeToken typeToken = new SavedQueriesToken();
            ((SavedQueriesFragment) target).queries.addAll((Collection) new JsonConverter()
                    .fromJson(((SharedPreferences) prefs.k_3).getString("REG_SAVED_QUERIES", "[]"), typeToken.type));

            // An empty stored list gets a default query, so the adapter has at least one entry
            // after this branch.
            if (((SavedQueriesFragment) target).queries.isEmpty()) {
                ((SavedQueriesFragment) target).addDefaultQuery();
            }

            ((SavedQueriesFragment) target).queriesAdapter.notifyDataSetChanged();
        }

    }

    /**
     * If the overflow menu is showing, the panel is reported as closed. Otherwise the window
     * callback is asked to prepare panel 0 with this menu, and the panel is reported as opened
     * only when it accepts.
     */
    @Override
    public final void onMenuChanged(MenuBuilder menu) {
        // 108 - support action bar panel
        if (((ToolbarHolder) this.target).decorToolbar.toolbar.isOverflowMenuShowing()) {
            ((ToolbarHolder) this.target).windowCallback.onPanelClosed(108, menu);
        } else if (((ToolbarHolder) this.target).windowCallback.onPreparePanel(0, null, menu)) {
            ((ToolbarHolder) this.target).windowCallback.onMenuOpened(108, menu);
        }
    }

    /**
     * Always returns false, which reports every item selection as unhandled.
     */
    @Override
    public final boolean onMenuItemSelected(MenuBuilder builder, MenuItem item) {
        return false;
    }

    /**
     * Bundle.getInt returns 0 for a missing key here, unlike the -1 default `onLoadFinished` uses,
     * so a missing category or index reaches the loader as 0.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle bundle) {
        return new QueryLoader(((SavedQueriesFragment) target).getContext(),
                ((SavedQueriesFragment) target).getArguments().getInt(SavedQueriesFragment.extraCategory),
                ((SavedQueriesFragment) target).getArguments().getInt(SavedQueriesFragment.extraIndex));
    }

    /**
     * Scores each font and returns the lowest score, and an empty array gives null. Only a
     * strictly smaller score replaces the best, so ties keep the earlier font. Example: style 3
     * targets weight 700 italic; a 600-weight italic font scores 200 and a 700-weight upright font
     * scores 1, so the upright bold wins.
     */
    public static Object selectClosest(Object[] fonts, int style, FontMatcher matcher) {
        Object bestMatch = null;
        int bestScore = Integer.MAX_VALUE;
        int targetWeight = (style & 1) == 0 ? 400 : 700; // bold asks for weight 700
        // Bit value 2 of style requests italic, independent of the bold bit.
        boolean italic = (style & 2) != 0;

        for (Object font : fonts) {
            // weight distance counts double, a mismatched slant adds one
            int score = Math.abs(matcher.getWeight(font) - targetWeight) * 2;
            if (matcher.isItalic(font) == italic) {
                score += 0;
            } else {
                score += 1;
            }

            if (bestMatch == null || bestScore > score) {
                bestMatch = font;
                bestScore = score;
            }
        }

        return bestMatch;
    }

    /**
     * Returns null only for a family with no entries. Otherwise it builds the closest entry
     * through TypefaceCompat.impl and caches it under a uid made from resources, id, file name and
     * style. It then maps the typeface's native handle to the family in target, so target must be
     * the ConcurrentHashMap from the single-int constructor.
     */
    public Typeface createFromFontFamily(Context context, FontFamilyFilesResourceEntry family, Resources resources,
                                         int style) {
        FontFileResourceEntry bestFont = (FontFileResourceEntry) selectClosest(family.getEntries(), style, new FontComparator(6, this));

        if (bestFont == null) {
            return null;
        }

        // Creation goes through the shared TypefaceCompat.impl instance, not through this one, so
        // whichever dispatcher that field holds produces the typeface.
        CallbackDispatcher dispatcher = TypefaceCompat.impl;
        int index = bestFont.getResourceId();
        String path = bestFont.getFileName();
        Typeface typeface = dispatcher.createFromResources(context, resources, index, path, style);

        if (typeface != null) {
            String rFile = TypefaceCompat.createResourceUid(resources, index, path, 0, style);
            TypefaceCompat.typefaceCache.put(rFile, typeface);
        }

        // The handle stays 0 when no typeface was made or when reading the hidden native_instance
        // field fails. A zero handle is not recorded, so both cases leave the map unchanged.
        long nativeFont = 0;
        if (typeface != null) {
            try {
                Field nativeInstanceField = Typeface.class.getDeclaredField("native_instance");
                nativeInstanceField.setAccessible(true);
                nativeFont = ((Number) nativeInstanceField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            }
        }

        if (nativeFont != 0) {
            // remember which family the native typeface was created from
            ((ConcurrentHashMap) this.target).put(nativeFont, family);
        }

        return typeface;
    }

    /**
     * Opens the best-matching font's URI through the content resolver and builds a typeface from
     * that stream, returning null for an empty array or on IOException. The finally block closes
     * the stream on every exit after the length check.
     */
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        InputStream inputStream = null;

        if (fonts.length < 1) {
            return null;
        }

        FontInfo bestFont = findBestFont(style, fonts);

        try {
            inputStream = context.getContentResolver().openInputStream(bestFont.getUri());
            return createFromInputStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(inputStream);
        }
    }

    /**
     * A Typeface is built here from a file path, so the stream is first copied into a temporary
     * file. The result is null when no temporary file is available, when the copy reports failure,
     * or when loading throws a RuntimeException. The file is deleted in finally on every path once
     * obtained.
     */
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File tempFile = TypefaceCompatUtil.getTempFile(context);

        if (tempFile == null) {
            return null;
        }

        try {
            if (TypefaceCompatUtil.copyToFile(tempFile, inputStream)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
        } catch (RuntimeException ignored) {
            // Did not work with tempFile.
        } finally {
            tempFile.delete();
        }

        return null;
    }

    /**
     * Same temporary-file route as `createFromInputStream`, but the bytes come from the resource
     * with the given id.
     */
    public Typeface createFromResources(Context context, Resources resources, int id,
                                        String path, int style) {
        File tempFile = TypefaceCompatUtil.getTempFile(context);

        if (tempFile == null) {
            return null;
        }

        try {
            if (TypefaceCompatUtil.copyToFile(tempFile, resources, id)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
        } catch (RuntimeException ignored) {
            // Did not work with tempFile.
        } finally {
            tempFile.delete();
        }

        return null;
    }

    /**
     * Uses the same scoring as `selectClosest`, with a FontComparator constructed from 8 and this,
     * where the resource-entry path passes 6.
     */
    public FontInfo findBestFont(int style, FontInfo[] fonts) {
        return (FontInfo) selectClosest(fonts, style, new FontComparator(8, this));
    }

    /**
     * Failure counterpart of `b`: reports the error, sends an "sgf" ping carrying the message as
     * "sgf_reason" and the attempt count as "sgi_rn", then logs. It retries only when the flag
     * under d8.C8 is true and `b` has not already marked success.
     */
    @Override
    public final void v(Throwable th) {
        SignalGenerator.instance.errorReporter.reportError("SignalGeneratorImpl.initializeWebViewForSignalCollection", th);

        WebViewState state = (WebViewState) this.target;
        Context context = state.context;
        String str = state.reportId;
        Pair[] pairArr = new Pair[2];
        pairArr[0] = new Pair("sgf_reason", th.getMessage());
        pairArr[1] = new Pair("sgi_rn", Integer.toString(((WebViewState) this.target).initAttempts.get()));
        ConnectionGuard.sendPing(context, str, "sgf", pairArr);
        Ne.e("Failed to initialize webview for loading SDKCore. ", th);

        Z7 key = d8.C8;
        SdkSettings settings = SdkSettings.instance;
        // Example: with an Integer limit of 3 under d8.D8, a counter of 0 triggers a retry and
        // becomes 1, while a counter of 3 fails the test and becomes 4 without a retry.
        if (((Boolean) settings.flags.get(key)).booleanValue() && !((WebViewState) this.target).initialized.get()) {
            // retry while the configured attempt limit is not reached
            if (((WebViewState) this.target).initAttempts.getAndIncrement() < ((Integer) settings.flags.get(d8.D8)).intValue()) {
                ((WebViewState) this.target).initializeWebView();
            }
        }
    }

}
