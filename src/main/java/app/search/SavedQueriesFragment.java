package app.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.e0_2;

import app.support.CallbackDispatcher;
import app.widget.ItemSelectionDispatcher;
import asyncload.AsyncLoader;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import json.QueryJsonWriter;
import loadcallbacks.LoadCallbacks;
import loader.SortKeyLoader;
import loadhost.LoaderHost;
import search.ui.SearchQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment contains control for edit (save) searching queries.
 *
 */
public class SavedQueriesFragment extends e0_2 implements LoadCallbacks {

	public static final String extraCategory = App.packageName + ".EXTRA_CATEGORY";
	public static final String extraIndex = App.packageName + ".EXTRA_INDEX";
	private static final String SAVE_QUERIES = "SAVE_QUERIES";

	public ArrayList queries;
	public List keyItems;
	public SearchQueryAdapter queriesAdapter;
    public ArrayAdapter adapter;

	@Override
	public void C(Bundle savedInstanceState) {
		super.C(savedInstanceState);
		// Queries restored from saved state, or an empty list on first creation.
		queries = savedInstanceState == null ? new ArrayList() : savedInstanceState.getParcelableArrayList(SAVE_QUERIES);
		refreshAdapter();
	}

	@Override
	public void J(Bundle outState) {
		super.J(outState);
		outState.putParcelableArrayList(SAVE_QUERIES, queries);
	}

	@Override
	public void L() {
		super.L();
		// Queries are persisted as JSON on every pause. The commit is synchronous, so they are
		// written before this method returns.
		String serialized = new QueryJsonWriter().write(queries);
		SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
		editor.putString("REG_SAVED_QUERIES", serialized);
		editor.commit();
	}

	@Override
	public void M(View view, Bundle savedInstanceState) {
		Z();
		Z();
		j0.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		Z();
		j0.setFocusable(false);
		Z();
		j0.setItemsCanFocus(true);
		Z();
		j0.setOnItemSelectedListener(new ItemSelectionDispatcher(4, this));
		
		LoaderHost loaderManager = LoaderHost.of(this);
		// Loader 1 fetches the sort keys. onCreateLoader returns a SortKeyLoader for any id.
		loaderManager.initLoader(1, null, this);
		loaderManager.getLoader(1).forceLoad();
		
		loaderManager = LoaderHost.of(this);
		// Loader 2 is only initialised here. It is forced at the end of onLoadFinished, so it runs
		// after the sort keys are set.
		loaderManager.initLoader(2, q, new CallbackDispatcher(17, this));
	}

	@Override
	public void onLoaderReset() {
		this.refreshAdapter();
	}
	
	@Override
	public void onLoadFinished(Object data) {
		this.keyItems = (List) data;
		refreshAdapter();
		if (queries.size() == 0) {
			// A missing EXTRA_CATEGORY gives -1, meaning a default query on the first key.
			// Otherwise its value indexes the key adapter built just above.
			int initialCategory = q.getInt(extraCategory, -1);
			if (initialCategory == -1) {
				if (queries.isEmpty()) addDefaultQuery();
			} else {
				SearchQuery query = new SearchQuery(SearchQuery.MatchOp.EQUALS, "", ((DbSortKeyItem) adapter.getItem(q.getInt(extraCategory))).getId(), SearchQuery.Operator.OR);
				queries.add(query);
				if (queriesAdapter != null) queriesAdapter.notifyDataSetChanged();
			}
		}
		LoaderHost.of(this).getLoader(2).forceLoad();
	}

	@Override
	public AsyncLoader onCreateLoader(int id, Bundle args) {
		return new SortKeyLoader(n());
	}

	public void addDefaultQuery() {
		// Requires at least one sort key. An empty key list throws here.
		SearchQuery query = new SearchQuery(SearchQuery.MatchOp.STARTS, "", ((DbSortKeyItem) keyItems.get(0)).getId(), SearchQuery.Operator.OR);
		queries.add(query);
		if (queriesAdapter != null) queriesAdapter.notifyDataSetChanged();
	}

	public void refreshAdapter() {
		adapter = new ArrayAdapter(n(), android.R.layout.simple_list_item_1, android.R.id.text1, keyItems);
		queriesAdapter = new SearchQueryAdapter(n(), queries, adapter);
		b0(this.queriesAdapter);
	}

}
