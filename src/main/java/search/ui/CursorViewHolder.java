package search.ui;

import com.google.android.gms.internal.ads.ge;

/**
 * Stored in a row's tag so its binding is built once.
 */
public final class CursorViewHolder {
    public ge binding;
}
