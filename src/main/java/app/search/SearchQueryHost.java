package app.search;

/**
 * Marker for the activity that builds search queries. It hosts SearchResultsFragment, so it is an
 * AdViewHolder as well.
 */
public interface SearchQueryHost extends AdViewHolder {
}
