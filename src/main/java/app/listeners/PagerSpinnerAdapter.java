/*
 * Acts as both the fragment source for the main activity's ViewPager and the adapter for its page
 * spinner, so both show the same eight pages. getItem creates a fresh ArticleFragment whose URL
 * argument comes from the activity's buildArticleUrl for that position. getView and
 * getDropDownView inflate a single row layout and fill it from the activity's pageTitles and
 * pageIcons arrays.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;

public final class PagerSpinnerAdapter extends FragmentPagerAdapter implements SpinnerAdapter {
    public final MainActivity activity;
    public final FragmentManager fragmentManager;

    public PagerSpinnerAdapter(MainActivity mainActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = mainActivity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final ArticleFragment getItem(int position) {
        String dir = MainActivity.externalDir;
        String articleUrl = this.activity.buildArticleUrl(position);
        ArticleFragment articleFragment = new ArticleFragment();
        // A newly constructed fragment has no arguments yet, so a bundle is created and attached
        // before the URL is stored in it.
        Bundle bundle = articleFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            articleFragment.setArguments(bundle);
        }
        bundle.putString(ArticleFragment.ARG_URL, articleUrl);
        // With retain-instance off, the fragment is recreated along with the activity on
        // configuration changes rather than kept.
        articleFragment.setRetainInstance(false);
        return articleFragment;
    }

    @Override
    public final int getCount() {
        // Fixed page count: positions 0 to 7 index pageTitles and pageIcons, so both arrays need
        // at least eight elements.
        return 8;
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
        View itemView = getView(position, view, viewGroup);
        // getView marks every icon selected, and this resets the flag so only the pager's current
        // page looks selected; with page 3 current, row 3's icon is selected and the other seven
        // are not.
        itemView.findViewById(R.id.page_icon).setSelected(position == this.activity.viewPager.getCurrentItem());
        return itemView;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and a new one is inflated only when none is supplied.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_page_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.page_title)).setText(this.activity.pageTitles[position]);
        ((ImageView) view.findViewById(R.id.page_icon)).setImageResource(this.activity.pageIcons[position]);
        // The closed spinner always shows its icon in the selected state.
        view.findViewById(R.id.page_icon).setSelected(true);
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        // Never empty, matching the fixed count of eight.
        return false;
    }
}
