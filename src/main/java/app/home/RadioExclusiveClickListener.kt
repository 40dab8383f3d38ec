package app.home

import android.view.View
import android.widget.RadioButton

class RadioExclusiveCancelClickListener(val mode: Int, val yesRadio: Any, val noRadio: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Modes 0 and 1 behave the same: a checked yesRadio clears noRadio. Both must be
        // RadioButtons, and any other mode throws NullPointerException.
        when (mode) {
            0 -> {
                if ((yesRadio as RadioButton).isChecked) {
                    (noRadio as RadioButton).isChecked = false
                }
            }
            1 -> {
                if ((yesRadio as RadioButton).isChecked) {
                    (noRadio as RadioButton).isChecked = false
                }
            }
            else -> throw NullPointerException()
        }
    }
}
