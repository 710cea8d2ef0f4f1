/*
 * Event bus subscriber for an ArticleFragment that hands each ChangeStateEvent to a UiAction on
 * the UI thread, dropping the event when the fragment has no activity.
 */
package app.search;

import app.support.UiAction;
import app.ui.BaseActivity;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import util.Subscribe;

public final class ChangeStateListener {

    public final ArticleFragment fragment;

    public ChangeStateListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Subscribe
    public void onEventReceived(final ChangeStateEvent event) {
        if ((BaseActivity) fragment.getActivity() != null) {
            ((BaseActivity) fragment.getActivity()).runOnUiThread(new UiAction(this, 4, event));
        }
    }
}
