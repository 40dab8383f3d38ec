package app.home

import android.os.Handler

import kotlin.jvm.internal.Ref
import pl.pawelkleczkowski.customgauge.CustomGauge

/**
 * Steps valueRef up by one until it reaches targetRef, waiting 32 ms per step. Going from 0 to 50 takes
 * about 1.6 s. Because it sleeps, it must not run on the handler's thread.
 */
class GaugeAnimator(val valueRef: Ref.IntRef, val targetRef: Ref.IntRef, val handler: Handler, val gauge: CustomGauge) : Runnable {
    override fun run() {
        while (valueRef.element < targetRef.element) {
            var value: Int = valueRef.element
            value = value + 1
            valueRef.element = value
            handler.post(
                    Runnable  {
                        // Reads valueRef when the post runs, which may already be past the value set
                        // in that step.
                        gauge.setValue(valueRef.element)
                    })

            try {
                Thread.sleep(32)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
