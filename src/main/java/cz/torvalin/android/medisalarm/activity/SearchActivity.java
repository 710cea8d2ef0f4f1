/*
 * Hosts a SavedQueriesFragment in a content frame, with a toolbar whose up button pops the
 * fragment back stack and a discard menu action that clears the fragment's queries and adds a
 * default one. On a fresh launch setupView creates the fragment, passing the category and index
 * extras when the intent has a category. After recreation it restores the discard-action
 * visibility that onSaveInstanceState wrote. A SearchViewUpdater follows back-stack changes and is
 * invoked once directly so the initial state is applied. onStart shows or hides the fragment view
 * to match discardActionVisible.
 */
package cz.torvalin.android.medisalarm.activity;

import parcel.ParcelWriter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.listeners.ButtonClickListener;
import com.google.android.material.tabs.TabLayout;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;

import app.listeners.SearchViewUpdater;

import textutil.PathUtils;

import app.ui.BaseActivity;

import app.binding.SearchBinding;

import app.search.SavedQueriesFragment;
import app.search.SearchQueryHost;

import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchQueryHost {
	public static final String EXTRA_INDEX = PathUtils.concat(new StringBuilder(), App.packageName, ".EXTRA_INDEX");
	public static final String EXTRA_CATEGORY = PathUtils.concat(new StringBuilder(), App.packageName, ".EXTRA_CATEGORY");
	public SearchViewUpdater backStackListener;
	public SavedQueriesFragment searchFragment;
	/**
	 * Defaults to true. It changes only by restoring the saved menu-item visibility, which then
	 * drives both the menu item and the fragment view.
	 */
	public boolean discardActionVisible = true;
	public MenuItem discardAction;
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean result;
		// Submit is consumed here with no further action.
		if(itemId == R.id.action_submit) {
			result = true;
		}
		else if(itemId == android.R.id.home) {
			FragmentManager manager = getSupportFragmentManager();
			// pops the back stack
			manager.popBackStack();
			result = true;
		}
		else {
			// Discard resets the query list but still falls through to super, so the event is not
			// reported as consumed here.
			if(itemId == R.id.action_discard) {
				SavedQueriesFragment querySelector = searchFragment;
				querySelector.queries.clear();
				querySelector.addDefaultQuery();
				BaseAdapter adapter = querySelector.queriesAdapter;
				// The adapter can be null before the fragment has built its list, and then only
				// the data is reset.
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	@Override
	public final void onStart() {
		super.onStart();
		View v;
		if(!discardActionVisible) {
			v = searchFragment.getView();
			if(v != null)
				v.setVisibility(View.GONE);
		}
		else {
			v = searchFragment.getView();
			if(v != null)
				v.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public final void setupView(Bundle savedInstanceState) {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		FragmentManager fragmentMan = getSupportFragmentManager();
		// Finds the fragment restored after recreation. On a fresh launch the field is replaced
		// below.
		searchFragment = (SavedQueriesFragment) fragmentMan.findFragmentByTag("FRAGMENT_SEARCH_QUERY");
		if(savedInstanceState == null) {
			int index;
			boolean isSearchQuerySlot = getIntent().hasExtra(EXTRA_CATEGORY);
			if(isSearchQuerySlot) {
				// A missing index extra becomes -1.
				index = getIntent().getIntExtra(EXTRA_INDEX, -1);
				int category = getIntent().getIntExtra(EXTRA_CATEGORY, -1);
				SavedQueriesFragment fragment = new SavedQueriesFragment();
				Bundle args = new Bundle();
				args.putInt(SavedQueriesFragment.extraCategory, category);
				args.putInt(SavedQueriesFragment.extraIndex, index);
				fragment.setArguments(args);
				searchFragment = fragment;
			}
			else {
				SavedQueriesFragment fragment = new SavedQueriesFragment();
				Bundle args = new Bundle();
				fragment.setArguments(args);
				searchFragment = fragment;
			}
			// executePendingTransactions attaches the fragment synchronously, so the listener call
			// below already sees it on the back stack.
			fragmentMan.beginTransaction().add(R.id.content_frame, searchFragment, "FRAGMENT_SEARCH_QUERY").addToBackStack("backstack").commit();
			fragmentMan.executePendingTransactions();
		}
		else {
			discardActionVisible = savedInstanceState.getBoolean("SAVE_VISIBILITY_ACTION_DISCARD", discardActionVisible);
		}
		backStackListener = new SearchViewUpdater(this);
		fragmentMan.addOnBackStackChangedListener(backStackListener);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// No back-stack change event fires for the state that already exists, so the listener is
		// run once by hand.
		backStackListener.onBackStackChanged();
		((SearchBinding) binding).button.setOnClickListener(new ButtonClickListener(4, this));
	}
	@Override
	public final ViewBinding createBinding() {
		View view = getLayoutInflater().inflate(R.layout.activity_search, null, false);
		// id always names the view being checked, so the exception reports the first missing one.
		// For example, a layout without tabs throws naming R.id.tabs. Tabs and toolbar are only
		// checked and are not passed to the binding.
		int id = R.id.button_search;
		Button button = (Button) ParcelWriter.findChildViewById(view, R.id.button_search);
		if(button != null) {
			id = R.id.content_frame;
			FrameLayout contentFrame = (FrameLayout) ParcelWriter.findChildViewById(view, R.id.content_frame);
			if(contentFrame != null) {
				id = R.id.tabs;
				if((TabLayout) ParcelWriter.findChildViewById(view, R.id.tabs) != null) {
					id = R.id.toolbar;
					if((Toolbar) ParcelWriter.findChildViewById(view, R.id.toolbar) != null) {
						id = R.id.search_header;
						TextView textView = (TextView) ParcelWriter.findChildViewById(view, R.id.search_header);
						if(textView != null)
							return new SearchBinding((RelativeLayout) view, button, contentFrame, textView);
					}
				}
			}
		}
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.descendant_menu, menu);
		// Kept in a field so onSaveInstanceState can read its current visibility.
		MenuItem discardAction = menu.findItem(R.id.action_discard);
		this.discardAction = discardAction;
		discardAction.setVisible(discardActionVisible);
		return true;
	}
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MenuItem discardAction = this.discardAction;
		// When the menu was never created nothing is saved, and a restore keeps the default of
		// true.
		if(discardAction != null) {
			outState.putBoolean("SAVE_VISIBILITY_ACTION_DISCARD", discardAction.isVisible());
		}
	}
}
