// Stand-in for Google Play Billing 3.x (not served here; billing is not rebuilt): the members the app
// calls. The store lists any product that is asked for and answers every purchase unpaid
// (USER_CANCELED); only a test's own call to payNextPurchase makes the next one go through.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int = BillingClient.BillingResponseCode.OK)

class SkuDetails(val sku: String)

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class Purchase(val sku: String, val purchaseToken: String) {
    var isAcknowledged = false
    /**
     * The state is fixed at PURCHASED, so this stub never gives a pending purchase, which the real
     * Purchase can report.
     */
    val purchaseState = PurchaseState.PURCHASED

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class SkuDetailsParams(val skusList: List<String>) {
    class Builder {
        private var skus: List<String> = emptyList()
        fun setSkusList(skusList: List<String>) = apply { skus = ArrayList(skusList) }
        /**
         * The type is dropped here, so the query is not limited to it.
         */
        fun setType(type: String) = this
        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { details = skuDetails }
        fun build() = BillingFlowParams(details)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    private var ready = false

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * Neither the listener nor enablePendingPurchases is checked here, while the library's
         * build throws when either is missing.
         */
        fun build() = BillingClient(listener)
    }

    /**
     * Setup finishes at once with OK on the calling thread, where the real client binds to the
     * Play Store service and reports later.
     */
    fun startConnection(listener: BillingClientStateListener) {
        ready = true
        listener.onBillingSetupFinished(BillingResult())
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val result = querySkuDetailsNow(params)
        listener.onSkuDetailsResponse(result.billingResult, result.skuDetailsList?.toMutableList())
    }

    internal fun querySkuDetailsNow(params: SkuDetailsParams): SkuDetailsResult {
        if (!ready) return SkuDetailsResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
        return SkuDetailsResult(BillingResult(), params.skusList.map { SkuDetails(it) })
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val sku = params.skuDetails?.sku ?: return BillingResult(BillingResponseCode.DEVELOPER_ERROR)
        if (!ready) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        if (owned.contains(sku)) {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null)
        } else if (paying.remove(sku)) {
            val purchase = Purchase(sku, "token-$sku-${System.nanoTime()}")
            owned[sku] = purchase
            listener?.onPurchasesUpdated(BillingResult(), listOf(purchase))
        } else {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult()
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = owned.values.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        listener.onAcknowledgePurchaseResponse(BillingResult(if (purchase == null) BillingResponseCode.ITEM_NOT_OWNED else BillingResponseCode.OK))
    }

    /**
     * The type is ignored and the connection is not checked, unlike the library, which answers
     * SERVICE_DISCONNECTED before setup.
     */
    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        Purchase.PurchasesResult(BillingResult(), owned.values.toList())

    companion object {
        private val owned = LinkedHashMap<String, Purchase>()
        private val paying = HashSet<String>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)

        /** For tests only: the next billing flow for [sku] is paid. */
        @JvmStatic fun payNextPurchase(sku: String) {
            paying.add(sku)
        }

        /** For tests only: the store forgets every purchase. */
        @JvmStatic fun resetStore() {
            owned.clear()
            paying.clear()
        }
    }
}

/** billing-ktx's suspend form of querySkuDetailsAsync. */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult = querySkuDetailsNow(params)
