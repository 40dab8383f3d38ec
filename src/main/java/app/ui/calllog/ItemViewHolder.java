package app.ui.calllog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import t.p.c.i;

/**
 * Holds the row view so the adapter can bind it directly.
 */
public final class ItemViewHolder extends RecyclerView.a0 {
    public final View view;

    public ItemViewHolder(View view) {
        super(view);
        i.e(view, "view");
        this.view = view;
    }
}
