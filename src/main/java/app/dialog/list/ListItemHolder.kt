/*
 * Binds one row of a dialog list and reacts to taps on it. A tap either moves the selection and
 * redraws the old and new rows, or reports the row to the adapter's callback and may close the
 * dialog. The selection is kept as an index in the dialog's config under "activated_index".
 */
package app.dialog.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.hasActionButton
import com.afollestad.materialdialogs.actions.hasActionButtons

class ListItemHolder(
  itemView: View,
  val adapter: DialogListAdapter
) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

  /**
   * Expects itemView to be a ViewGroup whose first child is a TextView. Any other layout throws
   * ClassCastException when the holder is created.
   */
  val label: TextView = (itemView as ViewGroup)
      .getChildAt(0) as TextView

  init {
    itemView.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    val index = adapterPosition
    if (adapter.selectable && adapter.dialog.hasActionButton(WhichButton.POSITIVE)) {
      val lastSelected = adapter.dialog.config["activated_index"] as? Int
      adapter.dialog.config["activated_index"] = index
      // The old row is redrawn only when an index was stored before, so the first tap in a dialog
      // redraws just the tapped row.
      if (lastSelected != null) adapter.notifyItemChanged(lastSelected)
      adapter.notifyItemChanged(index)
    } else {
      adapter.callback?.invoke(adapter.dialog, index, adapter.items[index])
      // Without action buttons there is nothing else to close the dialog
      if (adapter.dialog.autoDismissEnabled &&
          !adapter.dialog.hasActionButtons()) {
        adapter.dialog.dismiss()
      }
    }
  }
}
