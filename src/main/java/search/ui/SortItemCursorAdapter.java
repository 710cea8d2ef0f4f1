/*
 * Binds search results straight from a database cursor into the result-row layout. Each cursor row
 * becomes a DbSortItemExtended through the query field as it stands at bind time. Sentinel items
 * switch to the searching or no-result panel, and result rows show a category label with the match
 * highlighted and a main name parsed as HTML.
 */
package search.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ResourceCursorAdapter;

import androidx.fragment.app.FragmentActivity;

import databinding.SearchResultItemBinding;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.model.DbSortItemExtended;

import app.feedback.RegUtils;

/**
 * Adapter holding results of the search
 */
public final class SortItemCursorAdapter extends ResourceCursorAdapter {

    /**
     * Read on every bind, so a change affects rows as they are next bound.
     */
    public String query;

    public SortItemCursorAdapter(FragmentActivity context,
                                 Cursor cursor) {
        super(context, R.layout.search_result_item, cursor);
        LayoutInflater.from(context);
    }

    @Override
    public final void bindView(View row, Context context, Cursor cursor) {
        // The holder is made once per inflated row and kept in its tag, so reused rows skip the
        // bind step.
        CursorViewHolder cursorViewHolder = (CursorViewHolder) row.getTag();
        if (cursorViewHolder == null) {
            cursorViewHolder = new CursorViewHolder();
            cursorViewHolder.binding = SearchResultItemBinding.bind(row);
            row.setTag(cursorViewHolder);
        }

        DbSortItemExtended item = DbSortItemExtended.fromCursor(query, cursor);

        cursorViewHolder = (CursorViewHolder) row.getTag();
        if (item == DbSortItemExtended.PROGRESS_ITEM) {
            cursorViewHolder.binding.searchingPanel.setVisibility(View.VISIBLE);
            cursorViewHolder.binding.noResultPanel.setVisibility(View.GONE);
            cursorViewHolder.binding.resultPanel.setVisibility(View.GONE);
        } else if (item == DbSortItemExtended.NOTHING_ITEM) {
            cursorViewHolder.binding.searchingPanel.setVisibility(View.GONE);
            cursorViewHolder.binding.noResultPanel.setVisibility(View.VISIBLE);
            cursorViewHolder.binding.resultPanel.setVisibility(View.GONE);
        } else {
            final String text = item.getItem().getName();
            final String normalizedName = item.getItem().getNormalizedName();
            final String itemQuery = item.getQuery();
            // The query is stripped of diacritics and searched for in the normalized name; a null
            // query gives -1 and the plain label.
            final int matchStart = itemQuery != null ? normalizedName.indexOf(RegUtils.stripDiacritics(itemQuery))
                    : -1;
            CharSequence label;

            // Highlight matches
            if (matchStart != -1) {
                int matchColor = row.getContext().getResources().getColor(R.color.LightYellow);
                // The original name is cut into three parts around the match, using the start
                // found in the normalized name and the query length: for text "Aspirin", query
                // "pir" and start 2 the parts are "As", "pir" and "in".
                SpannableString first =
                        new SpannableString(item.getSortKeyName() + ": "
                                + text.substring(0, matchStart));
                SpannableString match =
                        new SpannableString(text.substring(matchStart, matchStart + itemQuery.length()));
                // Only the middle part gets the LightYellow background; EXCLUSIVE_EXCLUSIVE keeps
                // the span from spreading to text inserted at its edges.
                match.setSpan(new BackgroundColorSpan(matchColor), 0, match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString end =
                        new SpannableString(text.substring(matchStart + itemQuery.length()));
                label = new SpannableStringBuilder().append(first).append(match).append(end);
                cursorViewHolder.binding.category.setText(label);
            } else {
                label = item.getSortKeyName() + ": " + text;
                cursorViewHolder.binding.category.setText(label);
            }

            // The main name is parsed as HTML, so markup in it is rendered as styled text.
            cursorViewHolder.binding.label.setText(Html.fromHtml(item.getMainName()));
            cursorViewHolder.binding.searchingPanel.setVisibility(View.GONE);
            cursorViewHolder.binding.noResultPanel.setVisibility(View.GONE);
            cursorViewHolder.binding.resultPanel.setVisibility(View.VISIBLE);
        }
    }

}
