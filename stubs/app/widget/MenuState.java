// Stand-in for appcompat's action-menu presenter: the menu it presents and the callback it
// reports submenu close/open to.
package app.widget;

import menu.MenuBuilder;
import menu.MenuPresenter;

public class MenuState {

    public final MenuBuilder menu;
    /** May be null. */
    public MenuPresenter callback;

    public MenuState(MenuBuilder menu) {
        this.menu = menu;
    }
}
