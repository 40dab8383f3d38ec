package app.ui.calllog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.bravolia.infosim.R;

import kotlin.jvm.functions.Function0;

public final class MenuItemDispatcher implements PopupMenu.OnMenuItemClickListener {
    public final Function0<kotlin.Unit> deleteAction;
    public final Function0<kotlin.Unit> playAction;

    public MenuItemDispatcher(Function0<kotlin.Unit> function0, Function0<kotlin.Unit> function02) {
        this.deleteAction = function0;
        this.playAction = function02;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Function0<kotlin.Unit> function0;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_delete) {
            function0 = this.deleteAction;
        } else if (itemId != R.id.menu_play) {
            return false;
        } else {
            function0 = this.playAction;
        }
        function0.invoke();
        return true;
    }
}
