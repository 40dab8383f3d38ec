package app.home

import android.view.View
import android.widget.RadioButton

class RadioExclusiveClickListener(val mode: Int, val ownRadio: Any, val otherRadio: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Modes 0 and 1 behave the same: a checked ownRadio clears otherRadio. Both must be
        // RadioButtons, and any other mode throws NullPointerException.
        when (mode) {
            0 -> {
                if ((ownRadio as RadioButton).isChecked) {
                    (otherRadio as RadioButton).isChecked = false
                }
            }
            1 -> {
                if ((ownRadio as RadioButton).isChecked) {
                    (otherRadio as RadioButton).isChecked = false
                }
            }
            else -> throw NullPointerException()
        }
    }
}
