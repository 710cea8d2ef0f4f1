package search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.Q3;
import com.google.android.material.datepicker.m_2;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;
import cz.torvalin.android.medisalarm.model.SearchQuery;

import common.FontComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor list of search queries. Each row edits the SearchQuery at its position directly through
 * the listeners attached in getView.
 */
public final class SearchQueryAdapter extends ArrayAdapter<SearchQuery> {

    public static final int DEFAULT_VALUE = 0;

    public final LayoutInflater inflater;
    public final ArrayAdapter<DbSortKeyItem> categoryAdapter;

    public final List<SearchQuery> queries;

    public SearchQueryAdapter(FragmentActivity context,
                               ArrayList<SearchQuery> queries,
                               ArrayAdapter<DbSortKeyItem> categoryAdapter) {
        super(context, R.layout.query_row, queries);
        inflater = LayoutInflater.from(context);

        this.categoryAdapter = categoryAdapter;
        this.queries = queries;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the listeners added
        // below never pile up on a reused EditText or spinner.
        View row = inflater.inflate(R.layout.query_row, parent, false);
        FontComparator viewHolder = new FontComparator(row, 23);
        row.setTag(viewHolder);

        SearchQuery item = getItem(position);
        ((EditText) ((Q3) viewHolder.binding).l).setText(item.query);
        ((Spinner) ((Q3) viewHolder.binding).s).setAdapter(categoryAdapter);
        ((Spinner) ((Q3) viewHolder.binding).s).setSelection(categoryAdapter.getPosition(
                DbSortKeyItem.createForNameCompare(item.category)));
        ((Spinner) ((Q3) viewHolder.binding).u).setSelection(((ArrayAdapter<String>) ((Spinner) ((Q3) viewHolder.binding).u).getAdapter())
                .getPosition(item.op.toString()));
        ((Spinner) ((Q3) viewHolder.binding).t).setSelection(((ArrayAdapter<String>) ((Spinner) ((Q3) viewHolder.binding).t).getAdapter())
                .getPosition(item.matchOp.toString()));

        // The remove button appears only when more than one query exists, so the list cannot be
        // emptied through it. INVISIBLE keeps its space in the layout.
        if (getCount() > 1) {
            ((ImageButton) ((Q3) viewHolder.binding).n).setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) ((Q3) viewHolder.binding).n).setVisibility(View.INVISIBLE);
        }

        ((Spinner) ((Q3) viewHolder.binding).u).setVisibility(View.VISIBLE);
        ((ImageButton) ((Q3) viewHolder.binding).m).setVisibility(View.GONE);
        // The last row hides its operator spinner, keeping its space, and shows the other button;
        // every other row shows the reverse.
        if (position == getCount() - 1) {
            ((Spinner) ((Q3) viewHolder.binding).u).setVisibility(View.INVISIBLE);
            ((ImageButton) ((Q3) viewHolder.binding).m).setVisibility(View.VISIBLE);
        }

        ((ImageButton) ((Q3) viewHolder.binding).n).setOnClickListener(new RemoveRowClickListener(this, position));
        ((ImageButton) ((Q3) viewHolder.binding).m).setOnClickListener(new m_2(5, this));
        ((EditText) ((Q3) viewHolder.binding).l).addTextChangedListener(new QueryTextWatcher(this, position));
        ((Spinner) ((Q3) viewHolder.binding).s).setOnItemSelectedListener(new CategorySelectedListener(this, position));
        ((Spinner) ((Q3) viewHolder.binding).u).setOnItemSelectedListener(new OperatorSelectedListener(this, position));
        ((Spinner) ((Q3) viewHolder.binding).t).setOnItemSelectedListener(new MatchOpSelectedListener(this, position));
        ((ImageButton) ((Q3) viewHolder.binding).o).setOnClickListener(new m_2(6, viewHolder));

        return row;
    }
}
