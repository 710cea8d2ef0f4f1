// Stand-in for appcompat's submenu builder: a menu opened from an item of a parent menu. Its
// root menu is the parent's root.
package menu;

import android.content.Context;
import android.view.MenuItem;

public class MenuItemImpl extends MenuBuilder {

    public final MenuBuilder parentMenu;
    /** The parent's item that opens this submenu. */
    public final MenuItem menuItem;

    public MenuItemImpl(Context context, MenuBuilder parentMenu, MenuItem menuItem) {
        super(context);
        this.parentMenu = parentMenu;
        this.menuItem = menuItem;
    }

    @Override
    public androidx.appcompat.view.menu.MenuBuilder getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
