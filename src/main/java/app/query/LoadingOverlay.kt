// Modal loading dialog (spinner and text) built in code; shown at once or after a delay.
package app.query

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingOverlay(private val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = OverlayUpdateRunnable(this)
    private var dialog: Dialog? = null
    private var text = ""
    private var cancelable = false

    @JvmOverloads
    fun show(text: String, cancelable: Boolean = false, delay: Long = 0) {
        this.text = text
        this.cancelable = cancelable
        handler.removeCallbacks(pending)
        if (delay > 0) handler.postDelayed(pending, delay) else update()
    }

    /** Puts the dialog on screen with the current text (OverlayUpdateRunnable runs it after a delay). */
    fun update() {
        if (activity.isFinishing) return
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(activity))
            addView(TextView(activity).apply { text = this@LoadingOverlay.text; setPadding(pad, 0, 0, 0) })
        }
        val shown = dialog ?: Dialog(activity).also { dialog = it }
        shown.setContentView(content)
        shown.setCancelable(cancelable)
        shown.show()
    }

    fun dismiss() {
        handler.removeCallbacks(pending)
        dialog?.dismiss()
        dialog = null
    }
}
