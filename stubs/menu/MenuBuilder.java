// Stand-in for appcompat's menu builder under the name the code uses; the menu itself is the
// served androidx.appcompat MenuBuilder.
package menu;

import android.content.Context;

public class MenuBuilder extends androidx.appcompat.view.menu.MenuBuilder {

    public MenuBuilder(Context context) {
        super(context);
    }
}
