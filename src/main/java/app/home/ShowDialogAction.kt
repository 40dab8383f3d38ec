/*
 * Shows the held dialog and returns it. Modes 0 to 2 behave the same and need dialog to be a
 * MaterialDialog, or the cast throws ClassCastException. Any other mode falls past the when and
 * throws NullPointerException.
 */
package app.home

import com.afollestad.materialdialogs.MaterialDialog

class ShowDialogAction(val mode: Int, val dialog: Any) : () -> MaterialDialog {

    override fun invoke(): MaterialDialog {
        when (mode) {
            0 -> {
                // The local variable shadows the property of the same name, so this.dialog is
                // needed to reach the constructor value.
                val dialog: MaterialDialog = this.dialog as MaterialDialog
                dialog.show()
                return dialog
            }
            1 -> {
                val dialog: MaterialDialog = this.dialog as MaterialDialog
                dialog.show()
                return dialog
            }
            2 -> {
                val dialog: MaterialDialog = this.dialog as MaterialDialog
                dialog.show()
                return dialog
            }
        }
        throw NullPointerException()
    }

}
