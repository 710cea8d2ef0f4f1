/*
 * Collects the views of one search result row: three panels of which one is shown at a time, a
 * progress bar, the category label and the result text. bind looks them up by id in the inflated
 * row; there is no root and no ViewBinding.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.view.CategoryTextView;

/**
 * Binding of a search result row (R.layout.search_result_item). One of the three panels is shown:
 * no result, a result or the search still running.
 */
public final class SearchResultItemBinding {
    public final LinearLayout noResultPanel;
    public final LinearLayout resultPanel;
    public final LinearLayout searchingPanel;
    public final ProgressBar categoryProgress;
    /**
     * A CategoryTextView, the type whose categoryIndex and highlightColor CategoryLoadTask reads.
     */
    public final CategoryTextView category;
    public final TextView label;

    public SearchResultItemBinding(LinearLayout noResultPanel, LinearLayout resultPanel, LinearLayout searchingPanel,
                                   ProgressBar categoryProgress, CategoryTextView category, TextView label) {
        this.noResultPanel = noResultPanel;
        this.resultPanel = resultPanel;
        this.searchingPanel = searchingPanel;
        this.categoryProgress = categoryProgress;
        this.category = category;
        this.label = label;
    }

    public static SearchResultItemBinding bind(View row) {
        // A view of the wrong type fails here with ClassCastException; a missing id leaves its
        // field null.
        return new SearchResultItemBinding(row.findViewById(R.id.no_result_panel), row.findViewById(R.id.result_panel), row.findViewById(R.id.searching_panel),
                row.findViewById(R.id.category_progress), row.findViewById(R.id.category), row.findViewById(R.id.label));
    }
}
