// Stand-in for the Play services app set ID fallback client: an app-scoped ID made once and kept
// in the app's own preferences.
package appset;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import tasks.Task;

public class FallbackClient {

    public final Context context;

    public FallbackClient(Context context) {
        this.context = context;
    }

    /** A completed task whose result is the app set ID string. */
    public Task getAppSetIdInfo() {
        SharedPreferences prefs = context.getSharedPreferences("app_set_id", Context.MODE_PRIVATE);
        String id = prefs.getString("app_set_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("app_set_id", id).apply();
        }
        Task task = new Task();
        task.setResult(id);
        return task;
    }
}
