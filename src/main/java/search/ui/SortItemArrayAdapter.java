/*
 * Shows search results from an in-memory list in which two sentinel items stand for a search in
 * progress and for no results. Any other item becomes a result row whose category is filled in by
 * a background CategoryLoadTask, given the search queries, the item's index and an AppSettings
 * object built from this adapter, the holder and the item. The task is kept on the
 * CategoryTextView so a later bind of the same view can cancel it.
 */
package search.ui;

import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cz.torvalin.android.medisalarm.core.AppSettings;
import androidx.fragment.app.FragmentActivity;

import databinding.SearchResultItemBinding;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.model.DbSortItemExtended;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import cz.torvalin.android.medisalarm.view.CategoryTextView;

import loader.CategoryLoadTask;

import java.util.ArrayList;
import java.util.List;

public final class SortItemArrayAdapter extends ArrayAdapter<DbSortItemExtended> {

    public final List<DbSortItemExtended> items;
    public final ArrayList<SearchQuery> queries;

    public SortItemArrayAdapter(FragmentActivity context, ArrayList<DbSortItemExtended> items, ArrayList<SearchQuery> queries) {
        // With R.id.label the base getView inflates or reuses the row and writes the item's
        // toString into that view; result rows overwrite it below.
        super(context, R.layout.search_result_item, R.id.label, items);
        LayoutInflater.from(context);
        this.items = items;
        this.queries = queries;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given, so the tag check below binds the views only once per
        // inflated row.
        View row = super.getView(position, convertView, parent);
        ItemViewHolder itemViewHolder = (ItemViewHolder) row.getTag();
        if (itemViewHolder == null) {
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.binding = SearchResultItemBinding.bind(row);
            row.setTag(itemViewHolder);
        }

        DbSortItemExtended item = getItem(position);

        itemViewHolder = (ItemViewHolder) row.getTag();
        row.setVisibility(View.VISIBLE);
        // Sentinels are matched by identity, so only the shared PROGRESS_ITEM and NOTHING_ITEM
        // instances switch to their panels.
        if (item == DbSortItemExtended.PROGRESS_ITEM) {
            itemViewHolder.binding.searchingPanel.setVisibility(View.VISIBLE);
            itemViewHolder.binding.noResultPanel.setVisibility(View.GONE);
            itemViewHolder.binding.resultPanel.setVisibility(View.GONE);
        } else if (item == DbSortItemExtended.NOTHING_ITEM) {
            itemViewHolder.binding.searchingPanel.setVisibility(View.GONE);
            itemViewHolder.binding.noResultPanel.setVisibility(View.VISIBLE);
            itemViewHolder.binding.resultPanel.setVisibility(View.GONE);
        } else {
            itemViewHolder.binding.searchingPanel.setVisibility(View.GONE);
            itemViewHolder.binding.noResultPanel.setVisibility(View.GONE);
            itemViewHolder.binding.resultPanel.setVisibility(View.VISIBLE);

            itemViewHolder.binding.categoryProgress.setVisibility(View.VISIBLE);
            item.getItem().getName();
            item.getItem().getNormalizedName();
            item.getQuery();

            // A placeholder category and the progress indicator show until the lookup finishes.
            itemViewHolder.binding.category.setText(R.string.unknowing_category);
            CategoryTextView categoryView = itemViewHolder.binding.category;
            int index = item.getItem().getIndex();
            AppSettings callback = new AppSettings(this, itemViewHolder, item);
            // The item's index is recorded on the view itself before the new task is created.
            categoryView.categoryIndex = index;
            // Cancel a category lookup still running for this view
            AsyncTask loadTask = categoryView.loadTask;
            // A reused view may still run a lookup for the item it showed before; only a RUNNING
            // task is cancelled, with interruption allowed.
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                categoryView.loadTask.cancel(true);
            }
            CategoryLoadTask task = new CategoryLoadTask(categoryView, queries, index, callback);
            categoryView.loadTask = task;
            // THREAD_POOL_EXECUTOR lets lookups for several rows run in parallel instead of one at
            // a time on AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            itemViewHolder.binding.label.setText(Html.fromHtml(item.getMainName()));
        }
        return row;
    }
}
