package search.ui;

import com.google.android.gms.internal.ads.ge;

/**
 * Row tag holder for SortItemArrayAdapter; binding built once per row.
 */
public final class ItemViewHolder {
    public ge binding;
}
