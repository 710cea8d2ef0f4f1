/*
 * Caches the bound result-row views in a row's tag for SortItemCursorAdapter.
 */
package search.ui;

import databinding.SearchResultItemBinding;

public final class CursorViewHolder {
    public SearchResultItemBinding binding;
}
