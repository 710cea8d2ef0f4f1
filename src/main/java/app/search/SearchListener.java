package app.search;

/**
 * Marker for the activity that hosts SearchResultsFragment2. Attaching checks it; the results
 * themselves are handed to the host as a MainActivity.
 */
public interface SearchListener {
}
