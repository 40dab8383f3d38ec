/*
 * Starts PurchaseManager's purchase flow for the given activity when invoked inside a coroutine.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import app.query.PurchaseManager

class HomePurchaseCoroutine(private val activity: FragmentActivity) {
    suspend operator fun invoke() {
        PurchaseManager.getInstance().launchPurchase(activity)
    }
}
