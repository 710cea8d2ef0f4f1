package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.K_2;
import androidx.fragment.app.S_2;

import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.activity.MainActivity;

/**
 * Serves eight article pages to the pager and the same eight entries to the toolbar spinner.
 */
public final class PagerSpinnerAdapter extends u0.a_2 implements SpinnerAdapter {
    public final MainActivity activity;
    public final K_2 fragmentManager;
    public androidx.fragment.app.q_2 currentFragment = null;
    public boolean inBackStackUpdate;
    public androidx.fragment.app.a_2 transaction = null;

    public PagerSpinnerAdapter(MainActivity mainActivity, K_2 fragmentManager) {
        this.activity = mainActivity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Queues the fragment on one shared pending transaction, created on first use. b() executes
     * that transaction and clears it.
     */
    @Override
    public final void a(androidx.fragment.app.q_2 fragment) {
        if (this.transaction == null) {
            K_2 manager = this.fragmentManager;
            this.transaction = new androidx.fragment.app.a_2(manager);
        }
        androidx.fragment.app.a_2 transaction = this.transaction;
        K_2 owner = fragment.C;
        // A fragment owned by a different FragmentManager throws. A fragment handled here stops
        // being currentFragment.
        if (owner == null || owner == transaction.q) {
            transaction.b(new S_2(6, fragment));
            if (fragment.equals(this.currentFragment)) {
                this.currentFragment = null;
                return;
            }
            return;
        }
        throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
    }

    /**
     * inBackStackUpdate stops a nested call from committing while a commit runs, though the nested
     * call still clears the field. If the commit throws, transaction stays set.
     */
    @Override
    public final void b() {
        androidx.fragment.app.a_2 transaction = this.transaction;
        if (transaction != null) {
            if (!this.inBackStackUpdate) {
                try {
                    this.inBackStackUpdate = true;
                    if (!transaction.g) {
                        transaction.h = false;
                        transaction.q.x(transaction, true);
                    } else {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                } finally {
                    this.inBackStackUpdate = false;
                }
            }
            this.transaction = null;
        }
    }

    /**
     * The pager container must have a view id; -1 means it has none.
     */
    @Override
    public final void d(ViewGroup viewGroup) {
        if (viewGroup.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /**
     * Each page gets a new ArticleFragment whose argument bundle holds the URL for that position.
     * An existing bundle is reused.
     */
    @Override
    public final ArticleFragment getItem(int position) {
        String dir = MainActivity.externalDir;
        String articleUrl = this.activity.buildArticleUrl(position);
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = articleFragment.q;
        if (bundle == null) {
            bundle = new Bundle();
            articleFragment.V(bundle);
        }
        bundle.putString(ArticleFragment.ARG_URL, articleUrl);
        articleFragment.L = false;
        K_2 manager = articleFragment.C;
        if (manager != null) {
            manager.I.b(articleFragment);
        } else {
            articleFragment.M = true;
        }
        return articleFragment;
    }

    /**
     * pageTitles and pageIcons need at least eight entries, or getView throws.
     */
    @Override
    public final int getCount() {
        return 8;
    }

    /**
     * getView marks the icon selected on every row. Here only the current pager page keeps that
     * state.
     */
    @Override
    public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
        View itemView = getView(position, view, viewGroup);
        itemView.findViewById(2131296496).setSelected(position == this.activity.viewPager.getCurrentItem());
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
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(2131492923, viewGroup, false);
        }
        ((TextView) view.findViewById(2131296770)).setText(this.activity.pageTitles[position]);
        ((ImageView) view.findViewById(2131296496)).setImageResource(this.activity.pageIcons[position]);
        view.findViewById(2131296496).setSelected(true);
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
        return false;
    }
}
