package app.search;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.e0_2;

import app.ui.BaseActivity;
import asyncload.AsyncLoader;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.model.DbSortItemExtended;
import loadcallbacks.LoadCallbacks;
import loader.SearchLoader;
import loadhost.LoaderHost;
import search.ui.SortItemCursorAdapter;

import java.util.ArrayList;

/**
 * Shows search results. Arguments without ARG_QUERIES load through loader 1, and arguments with it
 * load through loader 2.
 */
public class SearchResultsFragment2 extends e0_2 implements LoadCallbacks {

    static {
        new ArrayList<DbSortItemExtended>().add(DbSortItemExtended.PROGRESS_ITEM);
    }

	public SearchListener listener;
	public String query;
	public View rootView;
	public SortItemCursorAdapter adapter;
	
	public SearchResultsFragment2() {}

	@Override
	public void A(Activity activity) {
		super.A(activity);
		try {
			listener = (SearchListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
		initAdapter();
		// Only the presence of the ARG_QUERIES key picks the loader id; its value is not read
		// here.
		if (!q.containsKey("ARG_QUERIES")) {
			LoaderHost.of(this).initLoader(1, q, this);
			LoaderHost.of(this).getLoader(1).forceLoad();
		} else {
			LoaderHost.of(this).initLoader(2, q, this);
			LoaderHost.of(this).getLoader(2).forceLoad();
		}
	}

	@Override
	public void C(Bundle savedInstanceState) {
		super.C(savedInstanceState);
		// Without arguments, query stays null and results are later built with a null query.
		if (q != null) query = q.getString("ARG_QUERY");
	}

	@Override
	public void G() {
		super.G();
		// Cleared on detach so that a0 ignores taps arriving after the activity is gone.
		this.listener = null;
	}
	
	@Override
	public void M(View view, Bundle savedInstanceState) {
		Z();
		this.rootView = view;
		ViewGroup.LayoutParams params = Q.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		Q.setLayoutParams(params);
	}

	@Override
	public void a0(int itemIndex) {
		if (this.listener == null) return;
		final Cursor cur = (Cursor) adapter.getItem(itemIndex);
		final DbSortItemExtended item = DbSortItemExtended.fromCursor(query, cur);
		// Placeholder rows (progress, no result) are not real items and do nothing when tapped.
		if (item == DbSortItemExtended.NOTHING_ITEM || item == DbSortItemExtended.PROGRESS_ITEM) return;
		// Assumes the attached activity is a MainActivity, not just any SearchListener.
		MainActivity activity = (MainActivity) this.listener;
		// Shown positions are one higher than the item index, so index 0 opens item 1.
		activity.showItem(item.getItem().getIndex() + 1);
		activity.showPage(0);
		// A recent suggestion is saved only when the search action view exists, and that view is
		// collapsed afterwards.
		if (activity.searchMenuItem != null) {
			new SearchRecentSuggestions(activity, "cz.torvalin.android.medisalarm.SuggestionProvider", 1)
					.saveRecentQuery(item.getMainName(), null);
			activity.searchMenuItem.collapseActionView();
		}
	}

	public void initAdapter() {
		final String[] from = new String[] {"_id"};
		final MatrixCursor cur = new MatrixCursor(from);
		// placeholder row shown while the search is running
		cur.newRow().add(-1);
		this.adapter = new SortItemCursorAdapter(this.n(), cur);
        b0(this.adapter);
	}
	
	@Override
	public void onLoaderReset() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFinished(Object data) {
		Cursor cursor = (Cursor) data;
		// Null and zero-row results both take the no-result branch.
		boolean isCount = cursor == null || cursor.getCount() == 0;
		if (!isCount) {
			String updateTitle = n().getString(R.string.message_search_result) + " " +
					cursor.getCount() + " " +
					n().getResources().getQuantityString(R.plurals.title_items, cursor.getCount());
			((BaseActivity) n()).k().x0(updateTitle);
		} else {
			((BaseActivity) n()).k().x0(n().getString(R.string.message_search_noresult));
			String[] from = new String[] {"_id"};
			MatrixCursor emptyCursor = new MatrixCursor(from);
			// placeholder row for an empty result
			emptyCursor.newRow().add(-2);
			cursor = emptyCursor;
		}
		// Each finished load replaces the adapter, which also carries the current query.
		adapter = new SortItemCursorAdapter(this.n(), cursor);
		adapter.query = query;
		this.b0(adapter);
	}

	@Override
	public AsyncLoader onCreateLoader(int id, Bundle args) {
		switch (id) {
			case 1:
				String query = args.getString("ARG_QUERY");
				return new SearchLoader(n(), query);
		}
		throw new IllegalArgumentException("no loader with id=" + id);
	}

}
