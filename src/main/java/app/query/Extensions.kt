// Small helpers MainActivity uses: remote-config flag test and dp to px conversion.
package app.query

import android.content.res.Resources

/** True for true, "true" (any case) or a non-zero number; false for anything else or null. */
fun isTrue(value: Any?): Boolean = when (value) {
    is Boolean -> value
    is Number -> value.toInt() != 0
    else -> value?.toString().equals("true", ignoreCase = true)
}

/** Converts density-independent pixels to pixels with the screen's density. */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
