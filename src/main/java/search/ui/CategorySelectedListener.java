/*
 * Writes the category chosen in a row's spinner back into the SearchQuery at the row index
 * captured when the listener was built, storing the selected DbSortKeyItem's id rather than the
 * item itself.
 */
package search.ui;

import android.view.View;
import android.widget.AdapterView;

import cz.torvalin.android.medisalarm.model.DbSortKeyItem;

public final class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    public final SearchQueryAdapter adapter;
    public final int position;

    public CategorySelectedListener(SearchQueryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        DbSortKeyItem item = (DbSortKeyItem) parent.getItemAtPosition(pos);
        adapter.queries.get(position).category = item.getId();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
