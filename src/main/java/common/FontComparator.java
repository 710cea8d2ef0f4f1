package common;

import android.view.View;

import com.google.android.gms.internal.ads.Q3;

/**
 * View holder of a row. Mode 23, the only one built, holds the Q3 binding of a query row.
 */
public final class FontComparator {
    public final Object binding;

    public FontComparator(View row, int mode) {
        this.binding = Q3.a(row);
    }
}
