package com.google.android.gms.internal.ads;

import android.view.View;

import cz.torvalin.android.medisalarm.R;

/**
 * Binding of a search query row (R.layout.query_row): the query text (l), the add (m), remove (n)
 * and clear (o) buttons, and the category (s), match (t) and operator (u) spinners.
 */
public final class Q3 {
    public final View l;
    public final View m;
    public final View n;
    public final View o;
    public final View s;
    public final View t;
    public final View u;

    public Q3(View l, View m, View n, View o, View s, View t, View u) {
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.s = s;
        this.t = t;
        this.u = u;
    }

    public static Q3 a(View row) {
        return new Q3(row.findViewById(R.id.query_text), row.findViewById(R.id.add_button), row.findViewById(R.id.remove_button),
                row.findViewById(R.id.clear_button), row.findViewById(R.id.category_spinner), row.findViewById(R.id.match_op_spinner),
                row.findViewById(R.id.operator_spinner));
    }
}
