/*
 * Caches the bound result-row views in a row's tag for SortItemArrayAdapter.
 */
package search.ui;

import databinding.SearchResultItemBinding;

public final class ItemViewHolder {
    public SearchResultItemBinding binding;
}
