// Stand-in for AdMob's banner (ad services are not rebuilt): a plain banner box that shows "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Shows the box at once, where AdMob loads an ad over the network.
     */
    fun loadAd(request: AdRequest) {
        if (childCount == 0) {
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.rgb(255, 236, 179))
            }, LayoutParams(LayoutParams.MATCH_PARENT, (50 * resources.displayMetrics.density).toInt()))
        }
    }
}
