/*
 * Loads the version entries for the page shown in the main activity's pager and presents them as a
 * list dialog. onPreExecute captures the pager position on the UI thread. doInBackground then
 * queries DbVersionItem rows for the matching chapter and maps each to a SimpleListItem.
 * onPostExecute wraps the list in an ArrayAdapter, attaches it to the supplied builder with a
 * close button, and shows the dialog. A tapped row reaches the ArticleClickListener given at
 * construction through a kind 1 DialogClickListener.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import app.ui.BaseActivity;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.model.DbVersionItem;
import cz.torvalin.android.medisalarm.model.SimpleListItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LoadItemsTask extends AsyncTask<Void, Void, List<SimpleListItem>> {
    /**
     * Static constant that DialogClickListener and DismissClickListener also reference.
     */
    public static final int DEFAULT_POSITION = 0;
    public final MainActivity activity;
    public final AlertDialog.Builder builder;
    /**
     * Set in onPreExecute and read in doInBackground; AsyncTask runs these in that order, so the
     * query sees the captured position.
     */
    public int chapterIndex;
    public final SimpleListItem.OnClickListener itemListener;

    public LoadItemsTask(MainActivity mainActivity, AlertDialog.Builder builder, ArticleClickListener articleClickListener) {
        this.activity = mainActivity;
        this.builder = builder;
        this.itemListener = articleClickListener;
    }

    @Override
    public final List<SimpleListItem> doInBackground(Void... voids) {
        ArrayList arrayList = new ArrayList();
        try {
            BaseActivity baseActivity = this.activity;
            String dir = MainActivity.externalDir;
            // Chapters in the database are offset by two from the pager position
            Iterator it = baseActivity.getAppComponent().getDao(DbVersionItem.class).queryForEq("chapter", Integer.valueOf(this.chapterIndex + 2)).iterator();
            while (it.hasNext()) {
                DbVersionItem dbVersionItem = (DbVersionItem) it.next();
                arrayList.add(new SimpleListItem(dbVersionItem.getLink(), dbVersionItem.getName(), dbVersionItem.getLongName()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final void onPostExecute(List<SimpleListItem> list) {
        super.onPostExecute(list);
        Context context = this.activity;
        ArrayAdapter arrayAdapter = new ArrayAdapter((Context) context, 17367043, 16908308, (List) list);
        // The adapter is passed as the data object, so the click handler can turn a row index back
        // into its SimpleListItem.
        this.builder.setAdapter(arrayAdapter, new DialogClickListener(this.itemListener, 1, arrayAdapter));
        AlertDialog.Builder dialogBuilder = this.builder;
        dialogBuilder.setNegativeButton(context.getString(R.string.action_close), new DismissClickListener(1));
        dialogBuilder.show();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Captured here because onPreExecute runs on the UI thread, where reading the ViewPager is
        // allowed.
        this.chapterIndex = this.activity.viewPager.getCurrentItem();
    }
}
