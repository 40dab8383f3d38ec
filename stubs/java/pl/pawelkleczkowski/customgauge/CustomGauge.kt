// Stand-in for the CustomGauge view (not served here): a ring drawn from startValue to endValue
// with the arc up to value filled.
package pl.pawelkleczkowski.customgauge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CustomGauge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * The range is fixed at 0 to 100 and XML attributes are ignored, whereas the library reads its
     * range and colours from them.
     */
    private val startValue = 0
    private val endValue = 100
    private var value = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    fun getValue() = value

    fun setValue(value: Int) {
        this.value = value.coerceIn(startValue, endValue)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = minOf(width, height) / 10f
        paint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.LTGRAY
        canvas.drawArc(oval, 135f, 270f, false, paint)
        paint.color = Color.rgb(30, 136, 229)
        canvas.drawArc(oval, 135f, 270f * (value - startValue) / maxOf(1, endValue - startValue), false, paint)
    }
}
