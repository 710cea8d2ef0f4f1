/*
 * Launches MainActivity the way the launcher does and waits for Host to settle. It then prints
 * what the screen holds: the action bar title, each pager page with the address its WebView loaded
 * last (the current page marked with a star), the texts of any showing dialogs, and the shown
 * article's text as served through the content resolver. Finally it draws the decor view into a
 * bitmap, paints that article text over the page area, draws a showing dialog centred on top, and
 * writes the result as a PNG.
 */
package cz.torvalin.android.medisalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start command (see README): Robolectric creates App, the launcher's intent starts
 * MainActivity, Host plays the system's part, then this prints what the screen shows and leaves
 * target/screenshot.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.device();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is attached and laid out before it is measured for the bitmap below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Host.settle();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            // Each page is looked up by a tag built from the pager id and its position; a page
            // that is not made, or has no binding yet, prints null as its address.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + i);
            String url = page instanceof ArticleFragment && ((ArticleFragment) page).binding != null
                    ? shadowOf(((ArticleFragment) page).binding.webView).getLastLoadedUrl() : null;
            System.out.println((i == activity.viewPager.getCurrentItem() ? "* " : "  ") + "page " + i + " '"
                    + activity.pageTitles[i] + "': " + url);
        }
        // Dialogs owned by a DialogFragment are found through the fragment manager; a fragment
        // whose getDialog() is null has no dialog to read and is skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("Dialog: " + texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
            }
        }
        // Dialogs shown without a fragment are reached only through Robolectric's record of the
        // latest dialog, which is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }

        // Robolectric draws no WebView content (and gives the WebView no size): the shown page's
        // text, as the provider serves it, is printed and drawn over the page.
        Fragment shown = activity.getCurrentFragment();
        WebView webView = shown instanceof ArticleFragment ? ((ArticleFragment) shown).binding.webView : null;
        String url = webView != null ? shadowOf(webView).getLastLoadedUrl() : null;
        // page stays empty unless the shown page loaded a content: address, and the overlay below
        // needs non-empty text, so any other page leaves the screenshot without text.
        CharSequence page = "";
        if (url != null && url.startsWith("content:")) {
            try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(url))) {
                // Compact mode turns the served HTML into styled text with link spans, which the
                // StaticLayout below draws using the paint's link colour.
                page = Html.fromHtml(new String(in.readAllBytes(), StandardCharsets.UTF_8), Html.FROM_HTML_MODE_COMPACT);
            }
            // Runs of whitespace collapse to single spaces, so the page text prints on one line.
            System.out.println("Page text: " + page.toString().trim().replaceAll("\\s+", " "));
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so this relies on the decor view having
        // been laid out by setup() and the settle before it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        View area = shown != null ? shown.getView() : null;
        if (page.length() > 0 && area != null && area.isShown()) {
            int[] at = new int[2];
            // The location is in window coordinates; these match the bitmap's, because the whole
            // decor view was drawn at the bitmap's origin.
            area.getLocationInWindow(at);
            // Text size and margin are given in dp and scaled by density: at density 2 the text is
            // 28 px and the margin 16 px.
            float density = activity.getResources().getDisplayMetrics().density;
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(14 * density);
            paint.linkColor = 0xff1565c0;
            int margin = (int) (8 * density);
            // save() and restore() undo both the clip and the translation, so the dialog below is
            // drawn in unclipped screen coordinates.
            canvas.save();
            canvas.clipRect(at[0], at[1], at[0] + area.getWidth(), at[1] + area.getHeight());
            canvas.translate(at[0] + margin, at[1] + margin);
            // The layout width is the area's width less a margin on each side: a 720 px area at
            // density 2 gives 720 − 2·16 = 688 px.
            StaticLayout.Builder.obtain(page, 0, page.length(), paint, area.getWidth() - 2 * margin).build().draw(canvas);
            canvas.restore();
        }
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: on a 1080×1920 screen a 900×600 dialog is drawn from (90, 660).
            // It is drawn after the overlay, so it covers the page text.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The relative path resolves against the working directory of the run; FileOutputStream
        // throws if the target folder does not exist.
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    /**
     * Walks the view tree depth-first and collects each shown, non-empty TextView's text in
     * brackets followed by a space, e.g. "[Title] [OK] ". Button labels are included, since
     * buttons are TextViews.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
