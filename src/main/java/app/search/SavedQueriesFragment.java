/*
 * Keeps an editable list of search queries, restores it from saved instance state, and writes it
 * as JSON to shared preferences under "REG_SAVED_QUERIES" on every pause. When the view is created
 * it starts loader 1, a SortKeyLoader handled here, and registers loader 2 with a separate
 * callback object. Once the sort keys arrive, both adapters are rebuilt, an empty query list gets
 * one starting query, and only then is loader 2 forced to load. The query adapter shares the
 * queries list and wraps the sort-key adapter, so refreshAdapter always rebuilds them together.
 */
package app.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import app.support.CallbackDispatcher;
import app.widget.ItemSelectionDispatcher;
import androidx.loader.content.AsyncTaskLoader;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import json.QueryJsonWriter;
import androidx.loader.app.LoaderManager;
import loader.SortKeyLoader;
import androidx.loader.content.Loader;
import search.ui.SearchQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment contains control for edit (save) searching queries.
 *
 */
public class SavedQueriesFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

	public static final String extraCategory = App.packageName + ".EXTRA_CATEGORY";
	public static final String extraIndex = App.packageName + ".EXTRA_INDEX";
	private static final String SAVE_QUERIES = "SAVE_QUERIES";

	public ArrayList queries;
	public List keyItems;
	public SearchQueryAdapter queriesAdapter;
    public ArrayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the list stored under SAVE_QUERIES by onSaveInstanceState. keyItems is not
		// loaded yet here, so the adapters built next are rebuilt when loader 1 finishes.
		queries = savedInstanceState == null ? new ArrayList() : savedInstanceState.getParcelableArrayList(SAVE_QUERIES);
		refreshAdapter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(SAVE_QUERIES, queries);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The commit call writes the preferences synchronously, so the list is stored before the
		// pause returns.
		String serialized = new QueryJsonWriter().write(queries);
		SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
		editor.putString("REG_SAVED_QUERIES", serialized);
		editor.commit();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list itself takes no focus, but views inside its rows can, so controls within each
		// query row can be focused and edited.
		getListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		getListView().setFocusable(false);
		getListView().setItemsCanFocus(true);
		getListView().setOnItemSelectedListener(new ItemSelectionDispatcher(4, this));
		
		LoaderManager loaderManager = LoaderManager.getInstance(this);
		loaderManager.initLoader(1, null, this);
		// Forces a fresh sort-key load even when initLoader handed back an existing loader.
		loaderManager.getLoader(1).forceLoad();
		
		loaderManager = LoaderManager.getInstance(this);
		// Loader 2 is only registered here. It is forced at the end of onLoadFinished, after the
		// sort keys exist.
		loaderManager.initLoader(2, getArguments(), new CallbackDispatcher(17, this));
	}

	@Override
	public void onLoaderReset(Loader loader) {
		this.refreshAdapter();
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		this.keyItems = (List) data;
		refreshAdapter();
		// A query is seeded only into an empty list. Without EXTRA_CATEGORY (-1), a STARTS query
		// is built on the first sort key. Otherwise an EQUALS query is built on the key at that
		// position, e.g. EXTRA_CATEGORY 3 uses item 3's id, with empty text and OR.
		if (queries.size() == 0) {
			int initialCategory = getArguments().getInt(extraCategory, -1);
			if (initialCategory == -1) {
				if (queries.isEmpty()) addDefaultQuery();
			} else {
				SearchQuery query = new SearchQuery(SearchQuery.MatchOp.EQUALS, "", ((DbSortKeyItem) adapter.getItem(getArguments().getInt(extraCategory))).getId(), SearchQuery.Operator.OR);
				queries.add(query);
				// queriesAdapter shares the queries list, so it only needs a change notification.
				if (queriesAdapter != null) queriesAdapter.notifyDataSetChanged();
			}
		}
		LoaderManager.getInstance(this).getLoader(2).forceLoad();
	}

	@Override
	public AsyncTaskLoader onCreateLoader(int id, Bundle args) {
		return new SortKeyLoader(getActivity());
	}

	public void addDefaultQuery() {
		// Needs at least one loaded sort key, because it reads keyItems.get(0).
		SearchQuery query = new SearchQuery(SearchQuery.MatchOp.STARTS, "", ((DbSortKeyItem) keyItems.get(0)).getId(), SearchQuery.Operator.OR);
		queries.add(query);
		if (queriesAdapter != null) queriesAdapter.notifyDataSetChanged();
	}

	public void refreshAdapter() {
		// Builds new adapters from the current keyItems and queries and replaces the list adapter.
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, keyItems);
		queriesAdapter = new SearchQueryAdapter(getActivity(), queries, adapter);
		setListAdapter(this.queriesAdapter);
	}

}
