package app.home

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/** "SI" button of a permission rationale dialog: asks for permission with requestCode through fragment. */
class PermissionRequestListener(val fragment: Fragment, val permission: String, val requestCode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(permission), requestCode)
    }
}
