package app.search;

/**
 * Marker for the activity that hosts SearchResultsFragment. Attaching checks it; a tapped result
 * is returned through the host as a SearchActivity.
 */
public interface AdViewHolder {
}
