package app.home

import android.content.DialogInterface

/** "NO" button of a permission rationale dialog: closes the dialog and requests nothing. */
object PermissionDenyListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
