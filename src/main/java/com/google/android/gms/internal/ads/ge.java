package com.google.android.gms.internal.ads;

import android.view.View;

import cz.torvalin.android.medisalarm.R;

/**
 * Binding of a search result row (R.layout.search_result_item). One of the three panels is shown:
 * no result (l), a result (m) or the search still running (n).
 */
public final class ge {
    public final View l;
    public final View m;
    public final View n;
    public final View o;
    public final View s;
    public final View t;

    public ge(View l, View m, View n, View o, View s, View t) {
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.s = s;
        this.t = t;
    }

    public static ge a(View row) {
        return new ge(row.findViewById(R.id.no_result_panel), row.findViewById(R.id.result_panel), row.findViewById(R.id.searching_panel),
                row.findViewById(R.id.category_progress), row.findViewById(R.id.category), row.findViewById(R.id.label));
    }
}
