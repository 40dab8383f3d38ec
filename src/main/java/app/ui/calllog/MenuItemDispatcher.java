package app.ui.calllog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.bravolia.infosim.R;

import t.l;

public final class MenuItemDispatcher implements PopupMenu.OnMenuItemClickListener {
    public final t.p.b.a<l> deleteAction;
    public final t.p.b.a<l> playAction;

    public MenuItemDispatcher(t.p.b.a<l> function0, t.p.b.a<l> function02) {
        this.deleteAction = function0;
        this.playAction = function02;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        t.p.b.a<l> function0;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_delete) {
            function0 = this.deleteAction;
        } else if (itemId != R.id.menu_play) {
            return false;
        } else {
            function0 = this.playAction;
        }
        function0.a();
        return true;
    }
}
