package app.widget;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarActionRunnable implements Runnable {

    public final int mode;

    public final Toolbar toolbar;

    public ToolbarActionRunnable(Toolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    /**
     * Mode 0 collapses the toolbar's expanded action view, if any. Every other mode shows the
     * toolbar's overflow menu.
     */
    public void run()
    {
        switch (this.mode) {
            case 0:
                // collapse the currently expanded action view, if any
                this.toolbar.collapseActionView();
                break;
            default:
                this.toolbar.showOverflowMenu();
                break;
        }
    }
}
