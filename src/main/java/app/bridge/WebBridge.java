/*
 * Exposes methods that page scripts in a WebView can call, all working through the Activity the
 * bridge was built with. Two methods parse a JSON payload into a list dialog and hand its builder
 * to a UiAction. One opens a named file through a content URI with an external viewer and reports
 * a missing viewer on the app event bus. One starts SearchActivity for a result.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.activity.SearchActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.model.SimpleListItem;

import app.listeners.DismissClickListener;
import app.support.UiAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebBridge {
    /**
     * The bridge methods cast this to Activity or MainActivity, so it must be an instance of that
     * class or the call throws ClassCastException.
     */
    public final Context context;

    public WebBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void nazvy(String json) throws JSONException {
        // Expects an object like {"title": "...", "values": [{"text": "a"}]}; a missing key or a
        // non-object entry throws before any dialog is built.
        JSONObject jsonObject = new JSONObject(json);
        Context ctx = this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(jsonObject.getString("title"));
        JSONArray values = jsonObject.getJSONArray("values");
        ArrayList<SimpleListItem> items = new ArrayList<>();
        // Each entry becomes one row showing its text; an empty values array still gives a dialog
        // with the title and the close button.
        for (int i = 0; i < values.length(); i++) {
            items.add(new SimpleListItem("", ((JSONObject) values.get(i)).getString("text")));
        }
        builder.setAdapter(new SimpleListItem.SimpleListItemAdapter(ctx, android.R.layout.simple_list_item_1, android.R.id.text1, items), new DismissClickListener(3));
        builder.setNegativeButton(ctx.getString(R.string.action_close), new DismissClickListener(4));
        // Page scripts call in on the WebView's bridge thread; the dialog is shown on the UI thread.
        ((Activity) ctx).runOnUiThread(new UiAction(this, 7, builder));
    }

    @JavascriptInterface
    public void openExtFile(String fileName) {
        Context ctx = this.context;
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.authority("cz.torvalin.android.medisalarm.PublicFileProvider");
        builder.appendPath(fileName);
        String mimeType = "application/octet-stream";
        // The extension check ignores case, so "Report.PDF" gets application/pdf; names ending in
        // neither .pdf nor .zip keep the generic binary type.
        if (fileName.toLowerCase().endsWith(".pdf")) {
            mimeType = "application/pdf";
        }
        if (fileName.toLowerCase().endsWith(".zip")) {
            mimeType = "application/zip";
        }
        intent.setDataAndType(builder.build(), mimeType);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // The failure is posted as an ErrorEvent whose text ends with the MIME type that no
            // app accepted, rather than being thrown back to the page.
            App.eventBus.post(new ErrorEvent(ctx.getString(R.string.err_no_viewer) + "\n\n" + String.format(ctx.getString(R.string.msg_mime_type), new Object[]{mimeType})));
        }
    }

    @JavascriptInterface
    public void search(int category) {
        Context ctx = this.context;
        MainActivity mainActivity = (MainActivity) ctx;
        // The search screen receives the category and the activity's current articlePos, and
        // request code 0 routes its result back to MainActivity.
        Intent putExtra = new Intent(ctx, SearchActivity.class).putExtra(SearchActivity.EXTRA_CATEGORY, category).putExtra(SearchActivity.EXTRA_INDEX, mainActivity.articlePos);
        mainActivity.startActivityForResult(putExtra, 0);
    }

    @JavascriptInterface
    public void synonyma(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Context ctx = this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(jsonObject.getString("title"));
        JSONArray values = jsonObject.getJSONArray("values");
        ArrayList<SimpleListItem> items = new ArrayList<>();
        for (int i = 0; i < values.length(); i++) {
            items.add(new SimpleListItem("", ((JSONObject) values.get(i)).getString("text")));
        }
        // Builds the same dialog as nazvy, but its listeners are created with 5 and 6 instead of 3
        // and 4.
        builder.setAdapter(new SimpleListItem.SimpleListItemAdapter(ctx, android.R.layout.simple_list_item_1, android.R.id.text1, items), new DismissClickListener(5));
        builder.setNegativeButton(ctx.getString(R.string.action_close), new DismissClickListener(6));
        // Page scripts call in on the WebView's bridge thread; the dialog is shown on the UI thread.
        ((Activity) ctx).runOnUiThread(new UiAction(this, 7, builder));
    }
}
