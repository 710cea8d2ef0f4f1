/*
 * One listener carries several unrelated button clicks, and the mode given at construction picks
 * the branch. target must be the type that branch casts to (SearchActivity, SearchQueryAdapter,
 * QueryRowViewHolder, ArticleFragment or RegistrationDialogFragment), or onClick throws
 * ClassCastException. Each branch reads or changes only its target.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.search.ArticleFragment;
import app.search.RegistrationDialogFragment;
import app.search.SearchResultsFragment;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.SearchActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.RegData;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import cz.torvalin.android.medisalarm.service.UpdateService;
import search.ui.QueryRowViewHolder;
import search.ui.SearchQueryAdapter;

/**
 * The app's button clicks, picked by mode: 4 runs the advanced search, 5 adds a query row, 6 clears
 * a row's query text, 7 clears the article URL field, 8 submits the registration dialog.
 */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Fixed per instance; any value other than 4 to 7 falls through to the registration branch.
     */
    public final int mode;
    public final Object target;

    public ButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 4: {
                // The results go on the back stack above the query editor; two entries hide the
                // editor's header and footer.
                SearchActivity activity = (SearchActivity) target;
                SearchResultsFragment fragment = new SearchResultsFragment();
                Bundle args = new Bundle();
                // putParcelableArrayList needs an ArrayList, so the editor's queries are copied
                // into a new list. The list is new, but the SearchQuery objects in it are the same
                // ones.
                args.putParcelableArrayList("ARG_QUERIES", new ArrayList<SearchQuery>(activity.searchFragment.queries));
                fragment.setArguments(args);
                // replace swaps out whatever fragment sits in content_frame, and
                // addToBackStack(null) lets Back return to the editor.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                        .addToBackStack(null).commit();
                return;
            }
            case 5: {
                // A new row starts like the default query, on the first category.
                SearchQueryAdapter adapter = (SearchQueryAdapter) target;
                // getItem(0) requires the category adapter to hold at least one item. The new row
                // gets an empty term, STARTS matching and OR as its joining operator.
                adapter.add(new SearchQuery(SearchQuery.MatchOp.STARTS, "",
                        adapter.categoryAdapter.getItem(0).getId(), SearchQuery.Operator.OR));
                return;
            }
            case 6: {
                // The row's text watcher passes the empty text on to its query.
                QueryRowViewHolder row = (QueryRowViewHolder) target;
                row.binding.queryText.setText("");
                return;
            }
            case 7: {
                ((ArticleFragment) target).binding.urlText.setText("");
                return;
            }
            default: {
                // The dialog stays open: it closes on REGISTERED, and stays for correction after
                // an error.
                RegistrationDialogFragment dialog = (RegistrationDialogFragment) target;
                RegData regData = new RegData();
                regData.email = dialog.binding.emailText.getText().toString();
                regData.name = dialog.binding.nameText.getText().toString();
                regData.firm = dialog.binding.firmText.getText().toString();
                regData.loc = dialog.binding.locationText.getText().toString();
                regData.dataVersion = dialog.binding.dataVersionText.getText().toString();
                // When nothing is selected in the spinner, String.valueOf turns the null into the
                // text "null" rather than throwing.
                regData.lang = String.valueOf(dialog.binding.languageSpinner.getSelectedItem());
                // The entered data is stored before register is called, and setRegData commits
                // synchronously, so the data is in the preferences by the time register runs.
                App.settings.setRegData(regData);
                UpdateService.register(dialog.getActivity());
                return;
            }
        }
    }
}
