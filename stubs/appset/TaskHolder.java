// Stand-in for the Play services app set ID client pair: the fallback client answers when the
// Play services one cannot.
package appset;

import android.content.Context;

public class TaskHolder {

    public final FallbackClient fallbackClient;

    public TaskHolder(Context context) {
        this.fallbackClient = new FallbackClient(context);
    }
}
