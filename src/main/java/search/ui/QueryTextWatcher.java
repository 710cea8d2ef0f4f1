/*
 * Mirrors each edit of a row's query field into the SearchQuery at the captured row index, so the
 * adapter's list holds the text as typed.
 */
package search.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class QueryTextWatcher implements TextWatcher {
    public final SearchQueryAdapter adapter;
    public final int position;

    public QueryTextWatcher(SearchQueryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field content is stored on every change rather than only the edited range.
        adapter.queries.get(position).query = s.toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
