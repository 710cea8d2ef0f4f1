// Stand-in for appcompat's menu-presenter callback (menu closed, submenu opened).
package menu;

public interface MenuPresenter {

    void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder subMenu);
}
