/*
 * A dialog callback that does nothing for modes 0 and 1 and throws NullPointerException for any
 * other mode. The two shared instances cover both working modes.
 */
package app.home

import com.afollestad.materialdialogs.MaterialDialog

class EmptyDialogCallback(val mode: Int) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val NO_OP: EmptyDialogCallback = EmptyDialogCallback(0)
        @JvmField
        val NO_OP_ALTERNATE: EmptyDialogCallback = EmptyDialogCallback(1)
    }

}
