/*
 * Routes a popup menu click to one of two actions by item id: the delete item runs deleteAction
 * and the play item runs playAction.
 */
package app.ui.calllog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.bravolia.infosim.R;

import kotlin.jvm.functions.Function0;

public final class MenuItemDispatcher implements PopupMenu.OnMenuItemClickListener {
    public final Function0<kotlin.Unit> deleteAction;
    public final Function0<kotlin.Unit> playAction;

    public MenuItemDispatcher(Function0<kotlin.Unit> deleteAction, Function0<kotlin.Unit> playAction) {
        this.deleteAction = deleteAction;
        this.playAction = playAction;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Function0<kotlin.Unit> action;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_delete) {
            action = this.deleteAction;
        } else if (itemId != R.id.menu_play) {
            // Any other item is reported as unhandled by returning false. True is returned only
            // after one of the two actions has run.
            return false;
        } else {
            action = this.playAction;
        }
        action.invoke();
        return true;
    }
}
