/*
 * Shows the results of a search as a cursor-backed list and, when a real result is tapped, moves
 * the hosting MainActivity to that article. On attach it requires the activity to be a
 * SearchListener, installs a one-row placeholder cursor, and forces a SearchLoader. The loader id
 * is 2 when the arguments contain "ARG_QUERIES" and 1 otherwise, but both ids build the same
 * loader from "ARG_QUERY". When the cursor arrives, the action-bar title shows either the result
 * count or a no-result message, and the adapter is replaced. The listener is held only between
 * attach and detach.
 */
package app.search;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.ui.BaseActivity;
import androidx.loader.content.AsyncTaskLoader;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.model.DbSortItemExtended;
import androidx.loader.app.LoaderManager;
import loader.SearchLoader;
import androidx.loader.content.Loader;
import search.ui.SortItemCursorAdapter;

import java.util.ArrayList;

public class SearchResultsFragment2 extends ListFragment implements LoaderManager.LoaderCallbacks {

    static {
        new ArrayList<DbSortItemExtended>().add(DbSortItemExtended.PROGRESS_ITEM);
    }

	public SearchListener listener;
	public String query;
	public View rootView;
	public SortItemCursorAdapter adapter;
	
	public SearchResultsFragment2() {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Turns a wrong host type into a ClassCastException whose message names the activity.
		try {
			listener = (SearchListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
		initAdapter();
		// onAttach runs before onCreate, so the query field is still unset here. The loader reads
		// "ARG_QUERY" from the arguments itself instead.
		if (!getArguments().containsKey("ARG_QUERIES")) {
			LoaderManager.getInstance(this).initLoader(1, getArguments(), this);
			LoaderManager.getInstance(this).getLoader(1).forceLoad();
		} else {
			LoaderManager.getInstance(this).initLoader(2, getArguments(), this);
			LoaderManager.getInstance(this).getLoader(2).forceLoad();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query is kept for the click handler, which rebuilds items with it, and for the
		// result adapter.
		if (getArguments() != null) query = getArguments().getString("ARG_QUERY");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so that onListItemClick ignores taps arriving after the activity is gone.
		this.listener = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.rootView = view;
		// Makes the fragment's root view fill the parent's height.
		ViewGroup.LayoutParams params = getView().getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getView().setLayoutParams(params);
	}

	@Override
	public void onListItemClick(ListView l, View v, int itemIndex, long id) {
		if (this.listener == null) return;
		final Cursor cur = (Cursor) adapter.getItem(itemIndex);
		final DbSortItemExtended item = DbSortItemExtended.fromCursor(query, cur);
		// Placeholder items do nothing when tapped.
		if (item == DbSortItemExtended.NOTHING_ITEM || item == DbSortItemExtended.PROGRESS_ITEM) return;
		MainActivity activity = (MainActivity) this.listener;
		// The article position is the item index plus one, e.g. index 0 gives position 1. The page
		// is then reset to the first one.
		activity.setArticlePos(item.getItem().getIndex() + 1);
		activity.setPage(0);
		// The tapped item's main name is saved as a recent search suggestion, and the search view
		// is collapsed, only when the activity has a search item.
		if (activity.searchItem != null) {
			new SearchRecentSuggestions(activity, "cz.torvalin.android.medisalarm.SuggestionProvider", 1)
					.saveRecentQuery(item.getMainName(), null);
			activity.searchItem.collapseActionView();
		}
	}

	public void initAdapter() {
		// CursorAdapter needs an "_id" column, so the placeholder cursor has only that column.
		final String[] from = new String[] {"_id"};
		final MatrixCursor cur = new MatrixCursor(from);
		// placeholder row shown while the search is running
		cur.newRow().add(-1);
		this.adapter = new SortItemCursorAdapter(this.getActivity(), cur);
        setListAdapter(this.adapter);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// isCount is true when there is nothing to show, whether the cursor is null or has zero
		// rows.
		boolean isCount = cursor == null || cursor.getCount() == 0;
		if (!isCount) {
			// For 5 rows, the title is the result message, then " 5 ", then the plural form of the
			// items word for 5.
			String updateTitle = getActivity().getString(R.string.message_search_result) + " " +
					cursor.getCount() + " " +
					getActivity().getResources().getQuantityString(R.plurals.title_items, cursor.getCount());
			((BaseActivity) getActivity()).getSupportActionBar().setTitle(updateTitle);
		} else {
			((BaseActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.message_search_noresult));
			// An empty or null result is replaced by a one-row cursor, so the list shows a
			// no-result row instead of nothing.
			String[] from = new String[] {"_id"};
			MatrixCursor emptyCursor = new MatrixCursor(from);
			// placeholder row for an empty result
			emptyCursor.newRow().add(-2);
			cursor = emptyCursor;
		}
		// A new adapter is built for each result instead of swapping the cursor, and it receives
		// the query used for this search.
		adapter = new SortItemCursorAdapter(this.getActivity(), cursor);
		adapter.query = query;
		this.setListAdapter(adapter);
	}

	@Override
	public AsyncTaskLoader onCreateLoader(int id, Bundle args) {
		// Ids 1 and 2 create the same loader. Any other id throws.
		switch (id) {
			case 1:
			case 2:
				String query = args.getString("ARG_QUERY");
				return new SearchLoader(getActivity(), query);
		}
		throw new IllegalArgumentException("no loader with id=" + id);
	}

}
