/*
 * Keeps recent search queries for the search view's suggestions; code saving queries through
 * SearchRecentSuggestions must pass the same AUTHORITY and MODE that setupSuggestions gets here.
 */
package cz.torvalin.android.medisalarm.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent quick-search queries, offered as suggestions in the search view.
 */
public class SuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "cz.torvalin.android.medisalarm.SuggestionProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
