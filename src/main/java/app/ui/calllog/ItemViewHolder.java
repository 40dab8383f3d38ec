/*
 * Wraps one list row's view for the RecyclerView and keeps it in a field. A null view throws at
 * construction.
 */
package app.ui.calllog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View view;

    public ItemViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }
}
