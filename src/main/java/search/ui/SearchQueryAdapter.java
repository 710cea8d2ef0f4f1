/*
 * Renders the editable list of search queries, one row per SearchQuery with a text field, three
 * spinners and add, remove and clear buttons. The same list backs both the ArrayAdapter and the
 * public queries field, so the per-row listeners change SearchQuery objects in place and a removal
 * through queries shows in getCount.
 */
package search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import app.listeners.ButtonClickListener;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;
import cz.torvalin.android.medisalarm.model.SearchQuery;

import java.util.ArrayList;
import java.util.List;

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
        // Every call inflates a new row and ignores convertView, so the listeners added below
        // never pile up on a reused view.
        View row = inflater.inflate(R.layout.query_row, parent, false);
        QueryRowViewHolder viewHolder = new QueryRowViewHolder(row, 23);
        row.setTag(viewHolder);

        SearchQuery item = getItem(position);
        viewHolder.binding.queryText.setText(item.query);
        viewHolder.binding.categorySpinner.setAdapter(categoryAdapter);
        // The stored category id is turned back into a spinner position by looking up a probe item
        // from createForNameCompare.
        viewHolder.binding.categorySpinner.setSelection(categoryAdapter.getPosition(
                DbSortKeyItem.createForNameCompare(item.category)));
        // The operator and match spinners must already hold an ArrayAdapter<String> after
        // inflation; the entry is found by the enum's toString.
        viewHolder.binding.operatorSpinner.setSelection(((ArrayAdapter<String>) viewHolder.binding.operatorSpinner.getAdapter())
                .getPosition(item.op.toString()));
        viewHolder.binding.matchOpSpinner.setSelection(((ArrayAdapter<String>) viewHolder.binding.matchOpSpinner.getAdapter())
                .getPosition(item.matchOp.toString()));

        // With one row left the remove button is INVISIBLE, not GONE, so it keeps its space but
        // the last query can't be removed.
        if (getCount() > 1) {
            viewHolder.binding.removeButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.removeButton.setVisibility(View.INVISIBLE);
        }

        viewHolder.binding.operatorSpinner.setVisibility(View.VISIBLE);
        viewHolder.binding.addButton.setVisibility(View.GONE);
        // Only the last row shows the add button and hides its operator: with three rows,
        // positions 0 and 1 show operators and position 2 shows add.
        if (position == getCount() - 1) {
            viewHolder.binding.operatorSpinner.setVisibility(View.INVISIBLE);
            viewHolder.binding.addButton.setVisibility(View.VISIBLE);
        }

        // Each listener keeps this position, so edits and removals find their query by index.
        viewHolder.binding.removeButton.setOnClickListener(new RemoveRowClickListener(this, position));
        viewHolder.binding.addButton.setOnClickListener(new ButtonClickListener(5, this));
        viewHolder.binding.queryText.addTextChangedListener(new QueryTextWatcher(this, position));
        viewHolder.binding.categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this, position));
        viewHolder.binding.operatorSpinner.setOnItemSelectedListener(new OperatorSelectedListener(this, position));
        viewHolder.binding.matchOpSpinner.setOnItemSelectedListener(new MatchOpSelectedListener(this, position));
        viewHolder.binding.clearButton.setOnClickListener(new ButtonClickListener(6, viewHolder));

        return row;
    }
}
