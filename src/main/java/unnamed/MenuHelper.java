package unnamed;

import android.view.View;

/** Context menus opened from a button. */
public final class MenuHelper {
    public static void showMenu(View anchor, View.OnCreateContextMenuListener listener) {
        // The listener must be set before showContextMenu, which calls it to fill the menu.
        anchor.setOnCreateContextMenuListener(listener);
        anchor.showContextMenu();
    }
}
