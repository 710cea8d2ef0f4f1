/*
 * Routes a tapped list item to the article fragment currently shown by the main activity, choosing
 * how to form the URL from the type fixed at construction. Types 2 through 5 pass the item's link
 * through unchanged, while any other type builds an article URI from the link and the item's
 * object and then swaps every '?' for '$' before loading. The current fragment must be an
 * ArticleFragment, because each branch casts it without checking.
 */
package app.listeners;

import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.model.SimpleListItem;
import cz.torvalin.android.medisalarm.provider.ArticleProvider;

public final class ArticleClickListener implements SimpleListItem.OnClickListener {
    public final MainActivity activity;
    public final int type;

    public ArticleClickListener(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(SimpleListItem simpleListItem) {
        // Cases 2 to 5 run identical code, so only the default branch rewrites the link.
        switch (this.type) {
            case 2: {
                String dir = MainActivity.externalDir;
                ((ArticleFragment) this.activity.getCurrentFragment()).loadUrl(simpleListItem.link);
                return;
            }
            case 3: {
                String dir = MainActivity.externalDir;
                ((ArticleFragment) this.activity.getCurrentFragment()).loadUrl(simpleListItem.link);
                return;
            }
            case 4: {
                String dir = MainActivity.externalDir;
                ((ArticleFragment) this.activity.getCurrentFragment()).loadUrl(simpleListItem.link);
                return;
            }
            case 5: {
                String dir = MainActivity.externalDir;
                ((ArticleFragment) this.activity.getCurrentFragment()).loadUrl(simpleListItem.link);
                return;
            }
            default: {
                String dir = MainActivity.externalDir;
                ((ArticleFragment) this.activity.getCurrentFragment()).loadUrl(ArticleProvider.buildArticleUri(simpleListItem.link, String.valueOf(simpleListItem.object)).toString().replace('?', '$'));
                return;
            }
        }
    }
}
