// Stand-in for the accessibility "dismiss" action command of a swipe-dismissable view.
package app.widget;

import android.view.View;

public interface ActionCallback {

    boolean canDismiss(View view);
}
