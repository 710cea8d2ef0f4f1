package app.widget;

import androidx.appcompat.widget.Toolbar;

import menu.ExpandableMenuItem;

public final class ToolbarActionRunnable implements Runnable {

    public final int mode;

    public final Toolbar toolbar;

    public ToolbarActionRunnable(Toolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    /**
     * Mode 0 collapses the toolbar's expanded action view, if any. Every other mode calls o() on
     * the toolbar.
     */
    public void run()
    {
        switch (this.mode) {
            case 0:
                // collapse the currently expanded action view, if any
                ExpandedItemPresenter presenter = this.toolbar.W;
                ExpandableMenuItem item = presenter == null ? null : presenter.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            default:
                this.toolbar.o();
                break;
        }
    }
}
