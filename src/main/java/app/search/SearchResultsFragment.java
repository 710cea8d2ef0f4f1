/*
 * Lists database rows that match one or more SearchQuery terms and returns the chosen row's index
 * to SearchActivity as the activity result. On attach it shows one placeholder row and starts a
 * SearchLoader. When the loader delivers a cursor, onLoadFinished filters each row's name column
 * in memory against every query, combines the results left to right with AND or OR, and swaps in a
 * new adapter. The host activity must implement AdViewHolder, and clicks treat it as a
 * SearchActivity.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.feedback.RegUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.Logger;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.SearchActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.model.DbSortItemExtended;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import search.ui.SortItemArrayAdapter;
import searching.SearchLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches database for given term.
 */
public class SearchResultsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

    static {
        new ArrayList<DbSortItemExtended>().add( DbSortItemExtended.PROGRESS_ITEM);
    }


    /**
     * Set in onAttach and cleared in onDetach; onListItemClick checks it, so clicks after detach
     * do nothing.
     */
    public AdViewHolder  listener ;
    /**
     * Replaced on attach and after each load; onListItemClick and onLoaderReset use the latest
     * instance.
     */
    public SortItemArrayAdapter adapter;
    public View rootView;


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement AdViewHolder fails here, with a message naming the
            // activity.
            this.listener = (AdViewHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }


        // A one-row cursor with _id -1, positioned on that row, builds the placeholder entry shown
        // until the loader delivers results.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id"});
        matrixCursor.newRow().add(-1);

        matrixCursor.moveToFirst();

        ArrayList emptySearchItem = new ArrayList<>();
        emptySearchItem.add(DbSortItemExtended.fromCursor(null, matrixCursor));

        // getArguments() must be non-null here. ARG_QUERIES may be absent, in which case the
        // adapter receives null.
        setListAdapter(adapter = new SortItemArrayAdapter(getActivity(),  emptySearchItem,  getArguments().getParcelableArrayList("ARG_QUERIES")));

        Loader loader;
        // Loader id 1 is used when there is no ARG_QUERIES key and id 2 when there is.
        // onCreateLoader builds both from the same arguments.
        if (!getArguments().containsKey("ARG_QUERIES")) {
            LoaderManager.getInstance(this).initLoader(1, getArguments(), this);
            loader =  LoaderManager.getInstance(this).getLoader(1);

        } else {
            LoaderManager.getInstance(this).initLoader(2, getArguments(), this);
            loader =  LoaderManager.getInstance(this).getLoader(2);
        }

        // forceLoad starts a load at once on whichever loader was just initialised.
        loader.forceLoad();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            args.getString("ARG_QUERY");

        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;

        LayoutParams el = getView().getLayoutParams();
        // -1 is LayoutParams.MATCH_PARENT, so the list fills its parent's height.
        el.height = -1;

        getView().setLayoutParams(el);
    }



    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        if (this.listener != null) {
            // Any click first posts STOP_SEARCH, even on a placeholder row, which is then ignored.
            App.eventBus.post(ChangeStateEvent.STOP_SEARCH);
            final DbSortItemExtended item = (DbSortItemExtended) adapter.getItem(position);

            if (item != DbSortItemExtended.NOTHING_ITEM && item != DbSortItemExtended.PROGRESS_ITEM) {
                // This assumes the AdViewHolder is a SearchActivity. The item's index is returned
                // as EXTRA_INDEX with RESULT_OK, and the activity finishes.
                SearchActivity activity = (SearchActivity) this.listener;
                Intent data = new Intent();
                data.putExtra(SearchActivity.EXTRA_INDEX, item.getItem().getIndex());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Only notifies the current adapter; its items are left as they are.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        boolean zero;

        // A null or empty cursor is replaced by a one-row cursor with _id -2, so the loop adds a
        // single unfiltered entry. Setting zero keeps the "empty" subtitle from being overwritten
        // by a result count.
        if (cursor != null && cursor.getCount() != 0) {
            zero=false;
        }else  {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(getActivity().getString(R.string.query_empty));
            MatrixCursor c= new MatrixCursor(new String[]{"_id"});
            cursor =   c;
            c.newRow().add(-2);
            zero=true;
        }

        ArrayList list = new ArrayList();

        // A fresh cursor starts before its first row, so moveToNext visits every row once.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int nameColumnIndex = cursor.getColumnIndex("name");

            // Rows with a negative _id are placeholders and are added without filtering.
            if (id >= 0) {

                String content = cursor.getString(nameColumnIndex);
                List<SearchQuery> queries = getArguments().getParcelableArrayList("ARG_QUERIES");
                // Loader 1 runs without a query list: no query, so no row is found.
                if (queries == null) queries = new ArrayList<>();

                // The name column holds several entries separated by "~~,~~", and each entry is a
                // category and a name separated by "~~". For example, "3~~abc~~,~~5~~xyz" gives
                // the entries "3~~abc" and "5~~xyz".
                String[] parts = content.split("~~,~~");
                ArrayList<Integer> cats = new ArrayList<>();
                for (SearchQuery q : queries) {
                    cats.add(q.category);
                }

                // Because found starts false and prevOp starts false, the first query is ORed into
                // false, so found equals the first query's result.
                boolean found = false;
                boolean prevOp = false;

                for (SearchQuery query : queries) {
                    // Only the search term has its diacritics stripped. Names are compared as
                    // stored, and all comparisons are case-sensitive.
                    String term = RegUtils.stripDiacritics(query.query);
                    boolean tmpOp = false;

                    // Every entry is scanned for each query. tmpOp turns true at the first
                    // matching entry of the query's category, and later entries are only logged.
                    for (int arrayIndex = 0; arrayIndex < parts.length; arrayIndex++){
                        String foundName = parts[arrayIndex];
                        String[] fields = foundName.split("~~");
                        int cat = -1;
                        try {
                            // In the first form, the category comes first and the name second; an
                            // entry that has only a category gets an empty name.
                            cat = Integer.valueOf(fields[0]);
                            foundName = fields.length > 1 ? fields[1] : "";
                        } catch (NumberFormatException e) {
                            // Fall back to entries whose category is in the second field
                            try {
                                // The second form has the category in fields[1] and the name in
                                // fields[2]. If this also fails, the name becomes empty, and cat
                                // stays -1 unless only the fields[2] lookup failed.
                                cat = Integer.valueOf(fields[1]);
                                foundName = fields[2];
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e2) {
                                Logger.error( "searchedTerm","failed to search "+foundName );
                                foundName = "";
                            }
                        }
                        // Only entries whose category equals the query's category are compared. A
                        // matchOp other than CONTAINS, STARTS or EQUALS never matches.
                        if (cat == query.category) {
                            if (tmpOp == false) {
                                if (query.matchOp == SearchQuery.MatchOp.CONTAINS && foundName.contains(term)) {
                                    tmpOp = true;
                                } else if (query.matchOp == SearchQuery.MatchOp.STARTS && foundName.startsWith(term)) {
                                    tmpOp = true;
                                } else if (query.matchOp == SearchQuery.MatchOp.EQUALS && foundName.equals(term)) {
                                    tmpOp = true;
                                }


                            }
                            Logger.debug( "searchedTerm","searched: " + foundName );
                        }

                    }

                    // The previous query's operator decides how this result is combined
                    if (prevOp) {
                        found = found && tmpOp;
                    } else {
                        found = found || tmpOp;
                    }

                    String message = String.format("query:%s found: %s  cat: %d isAnd:%s", term, tmpOp , query.category , prevOp);
                    Logger.appendLog("W", "searchedTerm", message, null);
                    // appendLog records every query result, but the logcat copy is written only
                    // when debug logging is on.
                    if (Logger.debugEnabled) {
                        Log.w("searchedTerm", message);
                    }
                    // A query's op decides how the next query is joined, so the last query's op is
                    // never used. For example, with A (AND), B (OR) and C, found is ((A && B) ||
                    // C), evaluated strictly left to right.
                    prevOp = query.op == SearchQuery.Operator.AND;
                }

                // Rows that fail the combined test are not added to the list.
                if (!found)
                    continue;

            }

             // fromCursor reads the row the cursor is currently on, so it must be called before
             // the next moveToNext.
             list.add(DbSortItemExtended.fromCursor(null, cursor));
        }

        // The count covers only the rows that were kept. For example, if 3 of 10 rows pass, the
        // subtitle reads query_result, 3, and the plural form for 3. If every row is filtered out,
        // the subtitle shows a count of 0 rather than query_empty.
        if(zero==false){
            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(getActivity().getString( R.string.query_result ) + " " + list.size() + " " + getActivity().getResources().getQuantityString( R.plurals.res, list.size() ));
        }

        // A new adapter replaces the current one, so the placeholder entry disappears.
        setListAdapter(adapter = new SortItemArrayAdapter(getActivity(),  list, getArguments().getParcelableArrayList("ARG_QUERIES")));

    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {

            // Both loader ids get the same kind of loader. Queries are copied from ARG_QUERIES
            // into a new list, which stays empty when the key is missing, as in the id 1 case.
            // Each parcelable must be a SearchQuery, or the cast fails.
            SearchLoader loader = new SearchLoader(getActivity(),null);
            loader.queries = new ArrayList<>();
            List<Parcelable> parcelableTags = args.getParcelableArrayList("ARG_QUERIES");
            if (parcelableTags == null) parcelableTags = new ArrayList<>();
            for (Parcelable p : parcelableTags){
                loader.queries.add((SearchQuery) p);
            }

            return loader;
    }

}
