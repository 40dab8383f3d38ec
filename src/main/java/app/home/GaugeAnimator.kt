package app.home

import android.os.Handler

import kotlin.jvm.internal.Ref
import pl.pawelkleczkowski.customgauge.CustomGauge

/**
 * Steps vRef up by one until it reaches vInit, waiting 32 ms per step. Going from 0 to 50 takes
 * about 1.6 s. Because it sleeps, it must not run on the handler's thread.
 */
class GaugeAnimator(val vRef: Ref.IntRef, val vInit: Ref.IntRef, val gaugeRunnableHandler: Handler, val gauge: CustomGauge) : Runnable {
    override fun run() {
        while (vRef.element < vInit.element) {
            var v: Int = vRef.element
            v = v + 1
            vRef.element = v
            gaugeRunnableHandler.post(
                    Runnable  {
                        // Reads vRef when the post runs, which may already be past the value set
                        // in that step.
                        gauge.setValue(vRef.element)
                    })

            try {
                Thread.sleep(32)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
