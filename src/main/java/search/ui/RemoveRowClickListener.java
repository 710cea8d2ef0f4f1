/*
 * Deletes the query at the captured index from the adapter's list and asks the adapter to redraw
 * every row, which renumbers the rows that follow.
 */
package search.ui;

import android.view.View;

public final class RemoveRowClickListener implements View.OnClickListener {

    public final SearchQueryAdapter adapter;
    public final int position;

    public RemoveRowClickListener(SearchQueryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.queries.remove(position);
        adapter.notifyDataSetChanged();
    }
}
