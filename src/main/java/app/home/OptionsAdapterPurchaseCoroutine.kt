/*
 * Starts PurchaseManager's purchase flow for a plain Activity when invoked inside a coroutine.
 */
package app.home

import android.app.Activity
import app.query.PurchaseManager

class OptionsAdapterPurchaseCoroutine(private val activity: Activity) {
    suspend operator fun invoke() {
        PurchaseManager.getInstance().launchPurchase(activity)
    }
}
