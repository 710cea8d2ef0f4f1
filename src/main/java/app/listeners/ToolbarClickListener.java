/*
 * Click handler for two main-activity actions, chosen by action. Action 0 resets the article
 * position to -1 and returns the pager to page 0. Any other value starts SearchActivity for a
 * result with request code 0 and suppresses the transition animation.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.activity.SearchActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0: {
                String dir = MainActivity.externalDir;
                mainActivity.setArticlePos(-1);
                mainActivity.setPage(0);
                return;
            }
            default: {
                String dir = MainActivity.externalDir;
                mainActivity.startActivityForResult(new Intent(mainActivity, SearchActivity.class), 0);
                // Passing 0 for both the enter and exit animations means no transition animation
                // is played.
                mainActivity.overridePendingTransition(0, 0);
                return;
            }
        }
    }
}
