/*
 * Copies the operator picked in a row's spinner into the SearchQuery at the captured row index,
 * turning the entry's text into an enum through SearchQuery.Operator.valueOf2.
 */
package search.ui;

import android.view.View;
import android.widget.AdapterView;

import cz.torvalin.android.medisalarm.model.SearchQuery;

public final class OperatorSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SearchQueryAdapter adapter;
    public final int position;

    public OperatorSelectedListener(SearchQueryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The entry is read as text, the same form getView compares with op.toString() when it
        // restores the selection.
        String item = parent.getItemAtPosition(pos).toString();
        adapter.queries.get(position).op = SearchQuery.Operator.valueOf2(item);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
