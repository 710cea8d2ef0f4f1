/*
 * When a search suggestion is clicked, reads its suggest_text_1 column from the suggestions cursor
 * and puts that text in the search view without submitting it. Returning true marks the click as
 * handled, while selection falls back to the default handling.
 */
package app.listeners;

import android.database.Cursor;
import android.widget.SearchView;

import cz.torvalin.android.medisalarm.activity.MainActivity;

public final class SuggestionClickListener implements SearchView.OnSuggestionListener {
    public final MainActivity activity;

    public SuggestionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onSuggestionClick(int position) {
        MainActivity mainActivity = this.activity;
        // The adapter returns its cursor already moved to the clicked row, so the column can be
        // read directly.
        Cursor cursor = (Cursor) mainActivity.searchView.getSuggestionsAdapter().getItem(position);
        String string = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
        mainActivity.searchView.setQuery(string, false);
        return true;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        return false;
    }
}
