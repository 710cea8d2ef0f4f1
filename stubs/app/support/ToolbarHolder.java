// Stand-in for appcompat's toolbar action bar: the toolbar it decorates and the window callback
// that it reports its menu panel to.
package app.support;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class ToolbarHolder {

    public final DecorToolbar decorToolbar;
    public final Window.Callback windowCallback;

    public ToolbarHolder(Toolbar toolbar, Window.Callback windowCallback) {
        this.decorToolbar = new DecorToolbar(toolbar);
        this.windowCallback = windowCallback;
    }

    public static final class DecorToolbar {

        public final Toolbar toolbar;

        public DecorToolbar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
