/*
 * Wraps a query row view in its generated binding; the mode argument does not change what is
 * bound.
 */
package search.ui;

import android.view.View;

import databinding.QueryRowBinding;

/**
 * View holder of a query row. Mode 23, the only one built, holds the row's binding.
 */
public final class QueryRowViewHolder {
    public final QueryRowBinding binding;

    public QueryRowViewHolder(View row, int mode) {
        this.binding = QueryRowBinding.bind(row);
    }
}
