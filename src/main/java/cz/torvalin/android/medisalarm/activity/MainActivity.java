/*
 * Runs the app's main screen: a pager of article pages kept in step with a tab strip and a
 * spinner, a toolbar search whose results show in a fragment, and menu dialogs that open article
 * links. The open article is held in articlePos. setArticlePos pushes it into each created article
 * page by building a content URI for that page's index. The value is saved to instance state and,
 * on destroy, to shared preferences under ARTICLE_POS, so back navigation and later launches can
 * bring it back. Database opening, parsing and updates go through UpdateService, and the state,
 * progress and error events that come back decide the next step.
 */
package cz.torvalin.android.medisalarm.activity;

import helper.Holder;

import androidx.loader.app.LoaderManager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.core.AppSettings;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;
import cz.torvalin.android.medisalarm.model.DbVersionItem;
import cz.torvalin.android.medisalarm.model.SimpleListItem;
import cz.torvalin.android.medisalarm.provider.ArticleProvider;
import cz.torvalin.android.medisalarm.service.UpdateService;

import app.listeners.ArticleClickListener;
import app.listeners.ConfirmClickListener;
import app.listeners.DialogClickListener;
import app.listeners.DismissClickListener;
import app.listeners.LoadItemsTask;
import app.listeners.MainActionRunnable;
import app.listeners.PagerSpinnerAdapter;
import app.listeners.SearchExpandListener;
import app.listeners.SearchQueryListener;
import app.listeners.SpinnerPageListener;
import app.listeners.SuggestionClickListener;
import app.listeners.ToolbarClickListener;

import app.ui.AppConstants;
import app.ui.BaseActivity;
import app.ui.BaseBindingFragment;

import app.search.ArticleFragment;
import app.search.SearchListener;
import app.search.SearchResultsFragment2;

import widget.PagerTouchListener;
import widget.SpinnerSelectionListener;

import app.feedback.RegUtils;

import parcel.ParcelWriter;

import androidx.viewbinding.ViewBinding;
import databinding.MainActivityBinding;
import include.TabsBinding;
import input.FocusChangeHandler;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import version.BuildCheck;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements SearchListener {

    /**
     * Static, and set in setupView from the app's external files directory. It stays empty when
     * that directory is unavailable. The state handler passes it to the parse and demo-copy calls.
     */
    public static String externalDir = "";
    public PagerSpinnerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Starts at -3, which menu_home and state 15 also set. A search result sets a value of at
     * least 0 (index + 1), demo data sets -1, and the state handler maps a saved -1 to -2 when D()
     * is true. Only values above 0 make the pager take a touch listener.
     */
    public int articlePos = -3;
    public TabLayout tabLayout;
    public Handler handler;
    public String[] pageTitles;
    public int[] pageIcons;
    public SearchView searchView;
    public MenuItem searchItem;
    public SearchResultsFragment2 searchFragment;
    /**
     * isFirstLaunch is true only when setupView got no saved state, and it gates the
     * search-on-start behaviour in onCreateOptionsMenu.
     */
    public boolean isFirstLaunch, searchReady;
    /**
     * Becomes true only in state 2 of onStateChanged. Until then, checkUpdate does nothing.
     */
    public boolean updatePending = false;

    /**
     * Reuses the fragment tagged TAG_SEARCH if one exists, otherwise creates it. Either way the
     * query ends up under ARG_QUERY in the fragment's arguments.
     */
    public static void showSearchFragment(MainActivity mainActivity, String text) {
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        mainActivity.searchFragment = (SearchResultsFragment2) fm.findFragmentByTag("TAG_SEARCH");
        if (mainActivity.searchFragment == null) {
            SearchResultsFragment2 fragment = new SearchResultsFragment2();
            Bundle args = new Bundle();
            args.putString("ARG_QUERY", text);
            fragment.setArguments(args);
            mainActivity.searchFragment = fragment;
            // A new fragment is committed synchronously through commitNow, so a later
            // findFragmentByTag("TAG_SEARCH") finds it. It reads its query from ARG_QUERY, so no
            // loader restart is needed on this path.
            fm.beginTransaction().replace(R.id.search_container, mainActivity.searchFragment, "TAG_SEARCH").commitNow();
            return;
        }
        // The query goes into both the field and the argument bundle, because restartLoader below
        // is given that bundle.
        mainActivity.searchFragment.query = text;
        Bundle bundle = mainActivity.searchFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            mainActivity.searchFragment.setArguments(bundle);
        }
        bundle.putString("ARG_QUERY", text);

        SearchResultsFragment2 fragment = mainActivity.searchFragment;
        // Re-binds and resets the list adapter so stale rows are cleared before new results
        // arrive.
        fragment.setListAdapter(fragment.adapter);
        fragment.initAdapter();

        // restarts the search loader with the new arguments
        LoaderManager loaderHost = LoaderManager.getInstance(fragment);
        Bundle args = fragment.getArguments();
        // Loader id 1, with the fragment as its callbacks, is restarted with the new arguments.
        // forceLoad then starts it at once instead of waiting for a start call. Both lines must
        // use the same id.
        loaderHost.restartLoader(1, args, fragment);
        LoaderManager.getInstance(fragment).getLoader(1).forceLoad();
    }

    /**
     * Builds one list entry from each of the first six COUNTRY_CODES, so the array needs at least
     * six codes. Each entry's link is the article URI for the name countries + code, with its
     * title. For example, the H-phrases menu passes "HVETY", so the names are "HVETY" followed by
     * each code.
     */
    public final void showChoiceDialog(String title, String countries, ArticleClickListener clickListener) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        ArrayList<SimpleListItem> items = new ArrayList<>();
        String[] countryCodes = AppConstants.COUNTRY_CODES;
        for (int i = 0; i < 6; i++) {
            String countryCode = countryCodes[i];
            String url = ArticleProvider.buildArticleUri(countries + countryCode, title).toString();
            // The same '?' to '$' swap is applied in buildArticleUrl and to the legend link, so
            // every link handed to the pages has one form.
            url = url.replace('?', '$');
            items.add(new SimpleListItem(url, countryCode));
        }
        ArrayAdapter<SimpleListItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        // The listener gets the adapter so it can look up the tapped SimpleListItem by position.
        dialog.setAdapter(adapter, new DialogClickListener(clickListener, 0, adapter));
        dialog.setNegativeButton(getString(R.string.action_close), new DismissClickListener(0));
        dialog.show();
    }

    public final void setPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Only positions 0 to 7 are reloaded. Pages whose fragments don't exist yet are skipped
     * because the tag lookup returns null. Each page found gets the URL built from its own index
     * and the new articlePos.
     */
    public final void setArticlePos(int pos) {
        articlePos = pos;
        if (pos > 0) {
            viewPager.setOnTouchListener(new PagerTouchListener(2, this));
        }
        for (int i = 0; i < 8; i++) {
            BaseBindingFragment fragment = (BaseBindingFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131296615:" + i);
            if (fragment != null && fragment instanceof ArticleFragment) {
                ((ArticleFragment) fragment).pageLoaded = true;
                ((ArticleFragment) fragment).loadUrl(buildArticleUrl(i));
            }
        }
    }

    public final boolean updateNavigation() {
        BaseBindingFragment fragment = getCurrentFragment();
        // && binds tighter than ||, so up is shown when any of three holds. The first is that no
        // article is set (-3) but a different position was saved. The second is that there is no
        // current fragment. The third is that the fragment reports isBusRegistrationEnabled.
        boolean showUp = articlePos == -3 && ((SharedPreferences) App.settings.k_3).getInt("ARTICLE_POS", -3) != -3 || fragment == null || fragment.isBusRegistrationEnabled();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
        }
        return showUp;
    }

    /**
     * If the UPDATE_IN_PROGRESS flag is still set, an earlier update did not complete, so the user
     * is asked to confirm before going on. Otherwise the update runs from the file on storage
     * straight away.
     */
    public final void checkUpdate() {
        if (updatePending) {
            if (((SharedPreferences) App.settings.k_3).getBoolean("UPDATE_IN_PROGRESS", false)) {
                Holder.showConfirmDialog(this, getString(R.string.title_warning), getString(R.string.msg_update_interrupted), getString(R.string.action_use_zip), new ConfirmClickListener(0, this));
            } else {
                UpdateService.updateFromSD(this);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        BaseBindingFragment fragment = getCurrentFragment();
        // Back is swallowed entirely while the current page isn't created yet or reports
        // shouldRegisterBus.
        if (fragment == null || fragment.shouldRegisterBus()) {
            return;
        }
        // When an article is open and another page is showing, back first returns to page 0.
        if (viewPager.getCurrentItem() > 0 && articlePos > 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        // Read as (page 0 with an article open) or (no article set). On demo data, back shows
        // position -1 instead of leaving. With no article set and a saved position, that position
        // is restored. Every other case falls through to the default, which leaves the activity.
        if (viewPager.getCurrentItem() == 0 && articlePos > 0 || articlePos == -3) {
            if (App.settings.getCurrent(getAppComponent()).getName().startsWith("Demo")) {
                setArticlePos(-1);
                return;
            }
            if (articlePos == -3 && ((SharedPreferences) App.settings.k_3).getInt("ARTICLE_POS", -3) != -3) {
                setArticlePos(((SharedPreferences) App.settings.k_3).getInt("ARTICLE_POS", -3));
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);
        searchItem = menu.findItem(R.id.menu_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // Searchable info is taken from SearchActivity's component, so suggestions and the search
        // configuration come from that activity's declaration.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class));
        searchView.setSearchableInfo(searchableInfo);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnSuggestionListener(new SuggestionClickListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // With iconified-by-default off, the text field shows expanded inside the action view
        // rather than as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(2, this));
        searchItem.setOnActionExpandListener(new SearchExpandListener(this));
        // Search-on-start only happens on a fresh launch with the preference on. Action 1 is
        // posted 200 ms later, after the menu has been laid out.
        if (searchItem != null && isFirstLaunch && App.settings.k_3.getBoolean(App.settings.context.getString(R.string.pref_key_search_on_start), false)) {
            handler.postDelayed(new MainActionRunnable(this, 1), 200L);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // commit writes synchronously, so ARTICLE_POS is stored before the activity goes away. The
        // cache is cleared only when the activity is really finishing, not when it is recreated.
        SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
        editor.putInt("ARTICLE_POS", articlePos);
        editor.commit();
        super.onDestroy();
        if (isFinishing()) {
            UpdateService.clearCache(this);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case breaks to the super call, so the method always returns the base
        // class's result.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up acts as back only while updateNavigation says the up arrow is shown.
                if (updateNavigation()) {
                    onBackPressed();
                }
                break;
            case R.id.menu_registration:
            case R.id.menu_settings:
                Intent intent = new Intent(this, PreferenceActivity.class);
                // Registration and settings open the same preference screen, and registration adds
                // a category to it.
                if (id == R.id.menu_registration) {
                    intent.addCategory(PreferenceActivity.CATEGORY_OPEN_REGISTRATION);
                }
                startActivity(intent);
                break;
            case R.id.menu_h_phrases:
                // Each phrase menu differs only in its title, its name prefix and the code given
                // to ArticleClickListener, here 4, then 5, 3 and 2.
                showChoiceDialog(getString(R.string.title_h_phrases), "HVETY", new ArticleClickListener(this, 4));
                break;
            case R.id.menu_p_phrases:
                showChoiceDialog(getString(R.string.title_p_phrases), "PVETY", new ArticleClickListener(this, 5));
                break;
            case R.id.menu_s_phrases:
                showChoiceDialog(getString(R.string.title_s_phrases), "SVETY", new ArticleClickListener(this, 3));
                break;
            case R.id.menu_r_phrases:
                showChoiceDialog(getString(R.string.title_r_phrases), "RVETY", new ArticleClickListener(this, 2));
                break;
            case R.id.menu_chapter_info:
                ArticleClickListener clickListener = new ArticleClickListener(this, 6);
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.title_chapter_items));
                // The dialog builder and listener go to LoadItemsTask, which is started by
                // execute. Nothing in this branch shows the dialog itself.
                final LoadItemsTask loadAbouts = new LoadItemsTask(this, dialog, clickListener);
                loadAbouts.execute();
                break;
            case R.id.menu_legend:
                ArticleFragment fragment = (ArticleFragment) getCurrentFragment();
                // Until the pager has made the page's fragment, the item does nothing.
                if (fragment == null) break;
                // The legend loads into the current page through the same URI form, with '?'
                // replaced by '$'.
                fragment.loadUrl(ArticleProvider.buildArticleUri("VYSVETLIVKY", getString(R.string.title_legend)).toString().replace('?', '$'));
                break;
            case R.id.menu_home:
                // Clears the article to -3 before moving to page 0. The open pages then reload
                // with pozice=-3.
                setArticlePos(-3);
                setPage(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // INVISIBLE, not GONE, so the intro button keeps its space in the layout when D() is true.
        findViewById(R.id.button_intro).setVisibility(App.settings.D() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void setupView(Bundle savedInstanceState) {
        // getExternalFilesDir returns null when shared storage is not available. In that case
        // externalDir keeps its previous value.
        if (getExternalFilesDir(null) != null) {
            externalDir = getExternalFilesDir(null).getAbsolutePath();
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar holder = getSupportActionBar();
        holder.setDisplayShowHomeEnabled(true);
        holder.setHomeButtonEnabled(true);
        pagerAdapter = new PagerSpinnerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // registers the page change listener
        viewPager.addOnPageChangeListener(new SpinnerPageListener(this));
        // A limit of 10 keeps pages up to ten positions from the current one attached, so the
        // tagged fragments looked up in setArticlePos and getCurrentFragment are not destroyed as
        // the user swipes.
        viewPager.setOffscreenPageLimit(10);
        pageIcons = new int[]{R.drawable.ic_page_1, R.drawable.ic_page_2, R.drawable.ic_page_3, R.drawable.ic_page_4, R.drawable.ic_page_5, R.drawable.ic_page_6, R.drawable.ic_page_7, R.drawable.ic_page_8, R.drawable.ic_page_9};
        pageTitles = new String[]{getString(R.string.page_title_1), getString(R.string.page_title_2), getString(R.string.page_title_3), getString(R.string.page_title_4), getString(R.string.page_title_5), getString(R.string.page_title_6), getString(R.string.page_title_7), getString(R.string.page_title_8), getString(R.string.page_title_9)};
        // The spinner shares the pager's adapter, so its entries match the pages. It may be null
        // because createBinding does not require it.
        Spinner spinner = (Spinner) ((MainActivityBinding) binding).tabsBinding.spinner;
        if (spinner != null) {
            spinner.setAdapter(pagerAdapter);
            spinner.setOnItemSelectedListener(new SpinnerSelectionListener(3, this));
        }
        LayoutInflater.from(this);
        handler = new Handler();
        Bundle bundle = new Bundle();
        bundle.putString("link", "VERSION");
        // A fresh start opens the database behind a progress message. A recreated activity only
        // restores articlePos, using the exact key, trailing space included, that
        // onSaveInstanceState writes.
        isFirstLaunch = savedInstanceState == null;
        if (isFirstLaunch) {
            showProgress(getString(R.string.progress_opening_db));
            UpdateService.openDb(this);
        } else {
            articlePos = savedInstanceState.getInt("SAVE_ARTICLE_POS ");
        }
        // After recreation the FragmentManager has already restored the search fragment, so the
        // field is reattached to it here.
        searchFragment = (SearchResultsFragment2) getSupportFragmentManager().findFragmentByTag("TAG_SEARCH");
        // notifies the pager adapter's observers of the changed data set
        // Both the pager's own observer and any registered observers are told the data changed
        // before the tabs are built from the adapter.
        pagerAdapter.notifyDataSetChanged();
        if (tabLayout != null) {
            // setupWithViewPager creates one tab per adapter page. Each tab's text is then
            // replaced by an icon view from tab_icon.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                tabAt.setCustomView(R.layout.tab_icon);
                final ImageView imageView = (ImageView) tabAt.getCustomView();
                imageView.setImageResource(pageIcons[i]);
            }
        }
        ((MainActivityBinding) binding).secondButton.setOnClickListener(new ToolbarClickListener(this, 0));
        ((MainActivityBinding) binding).firstButton.setOnClickListener(new ToolbarClickListener(this, 1));
        checkUpdate();
        // Asking for POST_NOTIFICATIONS permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                if (!BuildCheck.isAtLeastT() && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.POST_NOTIFICATIONS) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS))
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        }
    }

    @Override
    public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int i = R.id.appbar;
        if (((AppBarLayout) ParcelWriter.findChildViewById(view, R.id.appbar)) != null) {
            i = R.id.button_advanced_search;
            Button button = (Button) ParcelWriter.findChildViewById(view, R.id.button_advanced_search);
            if (button != null) {
                i = R.id.button_intro;
                Button button2 = (Button) ParcelWriter.findChildViewById(view, R.id.button_intro);
                if (button2 != null) {
                    i = R.id.search_container;
                    FrameLayout frameLayout = (FrameLayout) ParcelWriter.findChildViewById(view, R.id.search_container);
                    if (frameLayout != null) {
                        i = R.id.include_tabs;
                        View included = ParcelWriter.findChildViewById(view, R.id.include_tabs);
                        if (included != null) {
                            FrameLayout frameLayout1 = (FrameLayout) included;
                            Spinner spinner = (Spinner) ParcelWriter.findChildViewById(included, R.id.page_spinner);
                            TabLayout tabLayout1 = (TabLayout) ParcelWriter.findChildViewById(included, R.id.tabs);

                            // The tabs binding is filled by hand from the included layout, and its
                            // spinner and tab layout are not checked for null.
                            TabsBinding bind = new TabsBinding();
                            bind.root = frameLayout1;
                            bind.container = frameLayout1;
                            bind.spinner = spinner;
                            bind.tabLayout = tabLayout1;

                            i = R.id.pager;
                            ViewPager pager = (ViewPager) ParcelWriter.findChildViewById(view, R.id.pager);
                            if (pager != null) {
                                i = R.id.search_overlay;
                                RelativeLayout relativeLayout = (RelativeLayout) ParcelWriter.findChildViewById(view, R.id.search_overlay);
                                if (relativeLayout != null) {
                                    i = R.id.toolbar;
                                    Toolbar toolbar = (Toolbar) ParcelWriter.findChildViewById(view, R.id.toolbar);
                                    if (toolbar != null) {
                                        return new MainActivityBinding((RelativeLayout) view, button, button2, frameLayout, bind, relativeLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onErrorEvent(ErrorEvent event) {
        dismissProgress();
        // Code 7002 gets the server-overload text, and action 2 is run when the dialog is closed.
        // Every other error shows its own message with no follow-up action.
        if (event.code == 7002) {
            Holder.showMessageDialog(this, null, getString(R.string.err_server_overload), new MainActionRunnable(this, 2));
        } else {
            Holder.showMessageDialog(this, null, event.message, null);
        }
    }

    @Override
    public final void onExternalStorageFail() {
        dismissProgress();
        Holder.showWarning(this, getString(R.string.err_external_storage));
    }

    @Override
    public final void onFinishUpdate() {
        dismissProgress();
    }

    @Override
    public final void onStateChanged(ChangeStateEvent state) {
        super.onStateChanged(state);
        // The cases are ordinal values. Cases 0, 1 and 17 break out to the update check at the
        // end. Every other case returns before reaching it.
        switch (state.ordinal()) {
            case 0:
                UpdateService.startParse(this, externalDir);
                break;
            case 1:
            case 17:
                if (App.settings.getCurrent(getAppComponent()).getName().startsWith("Demo")) {
                    setArticlePos(-1);
                } else {
                    int articlePosition = ((SharedPreferences) App.settings.k_3).getInt("ARTICLE_POS", -3);
                    // A saved -1 becomes -2 when D() is true. Any other saved value, such as 5, is
                    // used as is.
                    setArticlePos(articlePosition == -1 && App.settings.D() ? -2 : articlePosition);
                }
                break;
            case 2:
                dismissProgress();
                updatePending = true;
                // The update file's name depends on whether a 7z download was recorded and 7z is
                // allowed. If that file exists, the user is warned while the download is still
                // running. Otherwise checkUpdate runs, and it now goes ahead because updatePending
                // was just set.
                if (App.settings.D() && RegUtils.externalFileExists(getApplicationContext(), App.settings.getUpdateFileName(!App.settings.isNo7z() && App.settings.k_3.getBoolean("DOWNLOAD_IS_7Z", false)))) {
                    if (AppSettings.isDownloadRunning(this, App.settings.k_3.getLong("DOWNLOAD_ID", -1L), false)) {
                        Holder.showMessageDialog(this, getString(R.string.title_warning), Html.fromHtml(getString(R.string.msg_download_pending_html)), null);
                        return;
                    } else {
                        checkUpdate();
                        return;
                    }
                }
                // Demo data is copied when wwwalarm_c.dat is missing from external storage or no
                // database version is current. Otherwise the existing data is parsed.
                boolean demo = !new File(RegUtils.resolveExternalFilePath(this, "wwwalarm_c.dat")).exists() || App.settings.getCurrent(getAppComponent()) == DbVersionItem.NULL;
                if (demo) {
                    UpdateService.copyDemoData(this, externalDir);
                } else {
                    UpdateService.startParse(this, externalDir);
                }
                return;
            case 3:
                // The message includes the first support address, and action 0 is run when it is
                // closed.
                Holder.showMessageDialog(this, getString(R.string.title_incompatible_device), getString(R.string.msg_incompatible_device, AppConstants.EMAIL_RECIPIENTS[0]), new MainActionRunnable(this, 0));
                return;
            case 5:
                // Restarts the screen by finishing it and launching the same intent again with
                // CLEAR_TOP.
                finish();
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            case 15:
                setArticlePos(-3);
                return;
            default:
                return;
        }
        // Reached only from cases 0, 1 and 17. The online update check runs only if its preference
        // is on.
        if (!App.settings.k_3.getBoolean(App.settings.context.getString(R.string.pref_key_check_updates), false)) {
            return;
        }
        UpdateService.checkUpdates(this);
    }

    @Override
    public final void onProgressUpdate(ProgressUpdateEvent event) {
        showProgress(event.message);
    }

    public final BaseBindingFragment getCurrentFragment() {
        // The tag is a fixed prefix plus the current page index. The result is null until the
        // pager has created that page's fragment.
        return (BaseBindingFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131296615:" + viewPager.getCurrentItem());
    }

    public final String buildArticleUrl(int position) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content").authority("cz.torvalin.android.medisalarm.ArticleProvider").path("/db/nacti.php").appendQueryParameter("ZobMod", String.valueOf(position)).appendQueryParameter("pozice", String.valueOf(articlePos));
        String url = uriBuilder.build().toString();
        url = url.replace('?', '$');
        return url;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (searchItem != null) {
                        searchItem.collapseActionView();
                    }
                    // The result index is shifted by one. Index 0 becomes position 1, which is
                    // above 0, so setArticlePos installs the touch listener. A missing extra gives
                    // -1 + 1 = 0.
                    int articleId = data.getIntExtra(SearchActivity.EXTRA_INDEX, -1) + 1;
                    final int position = articleId;
                    setArticlePos(position);
                    setPage(0);
                }
                break;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key, trailing space included, must stay identical to the one read back in setupView.
        outState.putInt("SAVE_ARTICLE_POS ", articlePos);
    }
}
