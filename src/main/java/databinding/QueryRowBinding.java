/*
 * Collects the views of one search query row; bind looks each one up by id in the inflated row and
 * passes them to the constructor. Unlike the other bindings it has no root and does not implement
 * ViewBinding.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import cz.torvalin.android.medisalarm.R;

/**
 * Binding of a search query row (R.layout.query_row): the query text, the add, remove and clear
 * buttons, and the category, match and operator spinners.
 */
public final class QueryRowBinding {
    public final EditText queryText;
    public final ImageButton addButton;
    public final ImageButton removeButton;
    public final ImageButton clearButton;
    public final Spinner categorySpinner;
    public final Spinner matchOpSpinner;
    public final Spinner operatorSpinner;

    public QueryRowBinding(EditText queryText, ImageButton addButton, ImageButton removeButton, ImageButton clearButton,
                           Spinner categorySpinner, Spinner matchOpSpinner, Spinner operatorSpinner) {
        this.queryText = queryText;
        this.addButton = addButton;
        this.removeButton = removeButton;
        this.clearButton = clearButton;
        this.categorySpinner = categorySpinner;
        this.matchOpSpinner = matchOpSpinner;
        this.operatorSpinner = operatorSpinner;
    }

    public static QueryRowBinding bind(View row) {
        // findViewById infers each view type from the constructor parameter, so a view of another
        // type fails here with ClassCastException, and an id missing from the row leaves that
        // field null.
        return new QueryRowBinding(row.findViewById(R.id.query_text), row.findViewById(R.id.add_button), row.findViewById(R.id.remove_button),
                row.findViewById(R.id.clear_button), row.findViewById(R.id.category_spinner), row.findViewById(R.id.match_op_spinner),
                row.findViewById(R.id.operator_spinner));
    }
}
