/*
 * Keeps one shared app state and drives it through the account loaders and the remove-ads
 * purchase, both started from the screens. The account loaders ask QueryManager for a page, then
 * parse its "app_map" row tables into the shared accountInfo and run the caller's callback. The
 * billing side uses one BillingClient: startBillingSetup needs activity set, launchPurchase needs
 * the client connected, and onPurchasesUpdated writes a marker to the secure preferences that
 * hasRemoveAdsPurchase reads back. Every reader and writer of the secure preferences goes through
 * openPreferences, which needs activity or context to be set first.
 */
package app.query

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.calllog.UserData
import app.calllog.RemoteConfig
import app.calllog.VoicemailEntry
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.bravolia.infosim.Activity.LoginActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.securepreferences.SecurePreferences
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Private constructor: the only instance is the one built in Holder, and both the billing
 * connection and the purchase updates report back to it.
 */
class PurchaseManager private constructor() : BillingClientStateListener, PurchasesUpdatedListener {

    @JvmField var accountInfo: UserData = UserData()
    /**
     * Sent as a string extra when onPurchasesUpdated restarts currentActivity.
     */
    @JvmField var selectedItemId = 1
    @JvmField var sessionId = ""
    var accountSimActivated = mutableListOf<Boolean>()
    var accountIds = mutableListOf<String>()
    var accountExpiries = mutableListOf<String>()
    var accountPhones = mutableListOf<String>()
    var billingClient: BillingClient? = null
    @JvmField var context: Context? = null
    @JvmField var activity: Activity? = null
    /**
     * Set by launchPurchase so that onPurchasesUpdated knows which screen to restart.
     */
    var currentActivity: Activity? = null
    @JvmField var appState = RemoteConfig()

    var remoteConfigHandle: FirebaseRemoteConfig? = null
    private val darkModeKey = "dark_mode"
    private var securePrefs: SecurePreferences? = null

    val removeAdsSku = "com.bravolia.infosim.removeads"

    /**
     * Reads the plain app preferences, not the secure ones. Gives false when activity is null or
     * the key was never written.
     */
    fun isDarkModeEnabled(): Boolean {  // Get the SharedPreferences file
        val sharedPreferences = activity?.getSharedPreferences("com.bravolia.infosim.prefs", Context.MODE_PRIVATE)
        return sharedPreferences?.getBoolean(darkModeKey, false) ?: false
    }

    /**
     * The callback is handed unchanged to QueryManager.login, so its two flags mean whatever that
     * call reports.
     */
    fun login(userid: String, password: String, callback: (Boolean, Boolean) -> Unit) {
        // Slashes are stripped from the id before it is sent, so "12/34" logs in as "1234".
        val doLogin: () -> Unit = {
            var loginId = userid
            loginId = loginId.replace("/", "")

            QueryManager.getInstance().login(loginId, password, callback)
        }

        // With a session open, logout runs first and the new login starts only from its callback,
        // so the two requests never overlap. This method does not set sessionId.
        if (sessionId.isNotEmpty())
            QueryManager.getInstance().logout(0) {
                doLogin() // after refresh
            }
        else doLogin() // no session yet
    }

    fun changeNotificationEmail(email: String, action: String, callback: ((Boolean) -> Unit)?) {
        QueryManager.getInstance().changeNotificationEmail(email, action, 0) { callback?.invoke(it) }
    }

    /**
     * Reads the marker that onPurchasesUpdated stores. Any other value, or no value at all, counts
     * as not purchased.
     */
    fun hasRemoveAdsPurchase(): Boolean {
        val securePrefs = openPreferences()
        val value = securePrefs?.getString("com.bravolia.infosim.in-app-purchase.removeads.secure.key", null)
        return value == "com.bravolia.infosim.in-app-purchase.removeads.response.secure.key.done"
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * Called after startConnection. On success it queries the remove-ads product, but the reply is
     * discarded; launchPurchase runs its own query.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            // Handle setup error
            println("Billing setup failed")
            return
        }

        println("Billing setup successful")

        // Billing setup is successful, query product details
        val productIds = arrayListOf(removeAdsSku)

        val request = SkuDetailsParams.newBuilder()
            .setSkusList(productIds)
            .setType(BillingClient.SkuType.INAPP)
            .build()

        billingClient?.querySkuDetailsAsync(request) { _, _ -> }
    }

    /**
     * Must run in a coroutine once the client has connected. The product is queried on the IO
     * dispatcher, then the billing flow opens for the first product returned.
     */
    suspend fun launchPurchase(activity: Activity) {
        currentActivity = activity

        val skuList = arrayListOf(removeAdsSku)
        // Build the SkuDetailsParams for the remove-ads product
        val skuRequest = SkuDetailsParams.newBuilder()
        skuRequest.setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()

        var flowResult: BillingResult? = null

        // Query the product details on the IO dispatcher
        val queryResult = withContext(Dispatchers.IO) {
            billingClient?.querySkuDetails(skuRequest.build())
        }

        queryResult?.let { skuDetailsResult ->
            val skuDetailsList = skuDetailsResult.skuDetailsList

            skuDetailsList?.let {
                val skuDetails = it.firstOrNull()

                skuDetails?.let { skuDetails ->
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build()

                    // launchBillingFlow only opens the purchase screen. The outcome arrives later
                    // in onPurchasesUpdated.
                    val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)

                    responseCode?.let {
                        flowResult = it
                    }

                }
            }
        }

        // Only the null case does anything; a returned result, even one that is not OK, passes
        // silently.
        flowResult?.let { // not null: the billing flow returned a result
        } ?: run { // null: print an error
            println("SOME ERROR OCCURED")
        }
    }

    /**
     * OK and ITEM_ALREADY_OWNED leave the when and reach the grant below. USER_CANCELED, other
     * codes, and an OK batch with no PURCHASED entry return early.
     */
    override fun onPurchasesUpdated(p0: BillingResult, list: List<Purchase>?) {
        when (p0.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(ContentValues.TAG, "onPurchasesUpdated: OK")
                // A null list is treated like an empty one, so an OK without purchases grants
                // nothing.
                val purchased = list
                    ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .orEmpty()
                if (purchased.isEmpty()) {
                    // Pending or otherwise incomplete purchase: nothing to grant yet.
                    Log.d(ContentValues.TAG, "onPurchasesUpdated: purchase not completed")
                    return
                }
                // Only unacknowledged purchases are acknowledged, and the grant below does not
                // wait for the acknowledge result.
                purchased.filter { !it.isAcknowledged }.forEach { purchase ->
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient?.acknowledgePurchase(params) { }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.d(ContentValues.TAG, "onPurchasesUpdated: User canceled")
                return
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Handle an error caused by trying to purchase an item that is already owned.
                Log.d(ContentValues.TAG, "onPurchasesUpdated: ITEM ALREADY OWNED")
            }
            else -> {
                // Handle other error codes.
                Log.d(ContentValues.TAG, "onPurchasesUpdated: responseCode=${p0.responseCode}")
                return
            }
        }

        // set the user has purchased removeads
        val securePrefs = openPreferences()
        // Stores the same key and value that hasRemoveAdsPurchase checks. This does nothing when
        // openPreferences returns null.
        securePrefs
            ?.edit()
            ?.putString("com.bravolia.infosim.in-app-purchase.removeads.secure.key", "com.bravolia.infosim.in-app-purchase.removeads.response.secure.key.done")
            ?.apply()

        // Restarts the purchase screen with its own intent and no transition animation, so it
        // reopens with the ad-free state. selectedItemId travels along as an extra.
        currentActivity?.finish()
        currentActivity?.overridePendingTransition(0, 0)
        currentActivity?.intent?.putExtra("selectedItemId", selectedItemId.toString())
        // currentActivity is read again after finish(). The !! throws if launchPurchase never set
        // it.
        currentActivity?.startActivity(currentActivity!!.intent)
    }

    /**
     * onDone runs whether or not the request succeeded. On failure accountInfo is left as it was,
     * including the old voicemail and email lists.
     */
    fun loadAccountData(onDone: (() -> Unit)?) {
        QueryManager.getInstance().getCallSettings { success, mutableMap ->
            if (success) {
                // The page leaves out the messages or the emails when it has none, so both start empty.
                accountInfo.voicemailList = ArrayList()
                accountInfo.notificationEmailList = ArrayList()
                val settingsRows = mutableMap["app_map"]
                // An empty first cell means the settings table holds no data, so the four flags
                // keep their old values. Otherwise each flag reads column 2 of its row and is true
                // only for the exact text "true".
                if (!settingsRows?.getOrNull(0)?.getOrNull(0).isNullOrEmpty()) {
                    accountInfo.callerNumberShown = settingsRows?.getOrNull(1)?.getOrNull(2) == "true"
                    accountInfo.callDateTimeShown = settingsRows?.getOrNull(2)?.getOrNull(2) == "true"
                    accountInfo.voicemailCodeProtected = settingsRows?.getOrNull(3)?.getOrNull(2) == "true"
                    accountInfo.voicemailPersonalized = settingsRows?.getOrNull(4)?.getOrNull(2) == "true"
                }

                val messageRows = mutableMap["app_map-1"]
                if (!messageRows?.getOrNull(0)?.getOrNull(0).isNullOrEmpty()) {
                    // Row 0 is skipped as a header, so each entry's position is its row index,
                    // which starts at 1.
                    messageRows?.withIndex()?.forEach { (index, item) ->
                        if (index == 0) {
                            accountInfo.voicemailList = ArrayList()
                            return@forEach
                        }

                        val voicemailEntry = VoicemailEntry()
                        voicemailEntry.phone = item.getOrElse(0) { "" }
                        val voicemailStr = item.getOrElse(1) { "" }
                        val dateAndMinutes = voicemailStr.split(" (<span style=\"color:#cc0000\">")
                        if (dateAndMinutes.size > 1) {
                            voicemailEntry.date = dateAndMinutes[0]
                            voicemailEntry.minutes = dateAndMinutes[1].replace("</span>)", "")
                        }
                        val voicemailStrId = item.getOrElse(2) { "" }
                        voicemailEntry.id = voicemailStrId
                        voicemailEntry.position = index

                        // if we have valid id & date
                        if (voicemailEntry.id.isNotEmpty() && voicemailEntry.date.isNotEmpty())
                            accountInfo.voicemailList.add(voicemailEntry)
                    }

                    // Sorting happens after all rows are read, so position still records the row
                    // order from the page.
                    accountInfo.voicemailList.sortWith(VoicemailEntryComparator())
                }

                val emailRows = mutableMap["app_map-2"]
                if (!emailRows?.getOrNull(0)?.getOrNull(0).isNullOrEmpty()) {
                    emailRows?.withIndex()?.forEach { (index, item) ->
                        if (index == 0) {
                            accountInfo.notificationEmailList = ArrayList()
                            return@forEach
                        }

                        // Takes column 1 of each row after the header. A short row adds an empty
                        // string instead of being skipped.
                        accountInfo.notificationEmailList.add(item.getOrElse(1) { "" })
                    }
                }
            }

            onDone?.invoke()
        }
    }

    /**
     * Copies the cached usage values from accountInfo into the secure preferences, one edit per
     * key. Each write is skipped when openPreferences returns null.
     */
    fun saveSettings() {
        val dataUsage = LoginActivity.formatDataUsage(
            PurchaseManager.getInstance().accountInfo.usedGB,
            PurchaseManager.getInstance().accountInfo.maxGB
        )

        PurchaseManager.getInstance().openPreferences()
            ?.edit()?.putString("sms_value", PurchaseManager.getInstance().accountInfo.sms)?.apply()
        PurchaseManager.getInstance().openPreferences()
            ?.edit()?.putString("minuti_value", PurchaseManager.getInstance().accountInfo.call)?.apply()
        PurchaseManager.getInstance().openPreferences()
            ?.edit()?.putString("giga_value", dataUsage)?.apply()
        PurchaseManager.getInstance().openPreferences()
            ?.edit()?.putString("credito_value", PurchaseManager.getInstance().accountInfo.credit)?.apply()
        PurchaseManager.getInstance().openPreferences()
            ?.edit()?.putString("expire_value", PurchaseManager.getInstance().accountInfo.expire)?.apply()
        PurchaseManager.getInstance().openPreferences()
            ?.edit()?.putString("phone_value", PurchaseManager.getInstance().accountInfo.phone)?.apply()
        // The dark-mode flag is copied from the plain preferences only while activity is set, so
        // without it the stored isDarkMode stays unchanged.
        if (activity != null) {
            val isDarkMode = activity?.getSharedPreferences("com.bravolia.infosim.prefs", Context.MODE_PRIVATE)
                ?.getBoolean(darkModeKey, false) ?: false
            PurchaseManager.getInstance().openPreferences()
                ?.edit()?.putBoolean("isDarkMode", isDarkMode)?.apply()
        }
    }

    var voicemailDownloadId: Long = -1L
    /**
     * Services load first and options only in their callback, so the two requests run one after
     * the other. The callback always receives true, whatever either reply reports.
     */
    fun loadServicesAndOptions(callback: ((Boolean) -> Unit)?) {
        val loadOptions = {
            QueryManager.getInstance().getOptions { s, m -> AppMapPrimaryUpdater(this, null).invoke(s, m)
                callback?.invoke(true)
            }
        }

        QueryManager.getInstance().getServices { s, m -> AppMapFullUpdater(this, null).invoke(s, m)
            loadOptions()
        }
    }

    @JvmField var pendingVoicemailId = ""

    /**
     * Parses the credit page into accountInfo; onDone runs on success and on failure alike.
     * Missing rows or cells turn into empty strings or the defaults given below.
     */
    fun refreshData(onDone: (() -> Unit)?) {
        QueryManager.getInstance().getCredit { success, mutableMap ->
            if (success) {
                val creditRows = mutableMap["app_map"]
                val creditText = creditRows?.getOrNull(0)?.getOrNull(0) ?: ""
                creditText.replace("\n", "") // result unused
                val creditLines = creditText.split("\n")
                accountInfo.credit = creditLines.getOrNull(0)?.replace("&", "") ?: "€"
                if (accountInfo.credit.lowercase(Locale.getDefault()) == "null")
                    accountInfo.credit = "€"
                accountInfo.expire = creditLines.getOrNull(1) ?: ""
                if (accountInfo.expire.lowercase(Locale.getDefault()) == "null")
                    accountInfo.expire = ""
                accountInfo.call =
                    (creditRows?.getOrNull(1)?.getOrNull(0) ?: "").replace("Chiamate: ", "")
                var minutes = 0
                // Turns the call allowance into whole minutes, one space-separated token at a
                // time. "s" is checked before "m", and "m" before "h" or "o". For "1h 30m 45s": 60
                // + 30 + 45/60 = 90, because integer division drops the 45 seconds. Each token
                // that carries a unit must be digits plus that one letter, or toInt throws. Tokens
                // without a unit are skipped, so an empty value gives 0.
                accountInfo.call.split(" ").forEach {
                    if (it.lowercase(Locale.getDefault()).contains("s")) {
                        minutes += (it.replace("s", "").toInt() / 60)
                    } else if (it.lowercase(Locale.getDefault()).contains("m")) {
                        minutes += it.replace("m", "").toInt()
                    } else if (it.lowercase(Locale.getDefault()).contains("h") || it.lowercase(Locale.getDefault()).contains("o")) {
                        minutes += it.replace("h", "").replace(
                            "o",
                            ""
                        ).toInt() * 60
                    }
                }

                accountInfo.call = minutes.toString()

                val smsRow = creditRows?.getOrNull(2)
                val sms = (smsRow?.getOrNull(0) ?: "").replace(" SMS", "")
                accountInfo.smsExtraCost =
                    (smsRow?.getOrNull(1) ?: "").replace("SMS extra: ", "")
                accountInfo.sms = sms
                val dataRow = creditRows?.getOrNull(3)
                // "1,5 / 10" gives usedGB "1.5" and maxGB "10". Commas become dots so the values
                // can be parsed as decimals later.
                val data = (dataRow?.getOrNull(0) ?: "").split(" / ")
                accountInfo.usedGB =
                    data.getOrNull(0)?.replace(",", ".") ?: "0.0"
                accountInfo.maxGB =
                    data.getOrNull(1)?.replace(",", ".") ?: "0.0"
                accountInfo.dataExtraCost =
                    (dataRow?.getOrNull(1) ?: "").replace("Consumi Dati: ", "")
                val mmsRow = creditRows?.getOrNull(4)
                val mms = (mmsRow?.getOrNull(0) ?: "").replace(" MMS", "")
                accountInfo.mmsExtraCost =
                    (mmsRow?.getOrNull(1) ?: "").replace("Consumi MMS: ", "")
                accountInfo.mms = mms
                // The abroad table uses the same row order as the domestic one (2 SMS, 3 data, 4
                // MMS). Only the extra costs and the roaming data pair are read from it.
                val abroadRows = mutableMap["app_map-1"]

                val roamingRow = abroadRows?.getOrNull(3)
                val roaming = (roamingRow?.getOrNull(0) ?: "").split(" / ")
                accountInfo.dataExtraCostAbroad =
                    (roamingRow?.getOrNull(1) ?: "").replace("Consumi Dati: ", "")
                accountInfo.usedGBRoaming =
                    roaming.getOrNull(0)?.replace(",", ".") ?: "0.0"
                accountInfo.maxGBRoaming =
                    roaming.getOrNull(1)?.replace(",", ".") ?: "0.0"
                accountInfo.smsExtraCostAbroad =
                    (abroadRows?.getOrNull(2)?.getOrNull(1) ?: "").replace("SMS extra: ", "")
                accountInfo.mmsExtraCostAbroad =
                    (abroadRows?.getOrNull(4)?.getOrNull(1) ?: "").replace("Consumi MMS: ", "")
            }

            onDone?.invoke()
        }
    }

    /**
     * Refreshes the SIM first, then the credit. The callback always receives false.
     */
    fun refreshAndNotify(callback: ((Boolean) -> Unit)?) {
        QueryManager.getInstance().updateSim {
            this.refreshData {
                callback?.invoke(false)
            }
        }
    }

    /** Home tab: SIM state and offer, then credit (HomeCreditLoad), then account data, saved; callback(true) at the end. */
    fun loadHome(callback: ((Boolean) -> Unit)?) {
        QueryManager.getInstance().updateSim(HomeCreditLoad(this, callback))
    }

    /** Options tab: services, then options (ReloadListener), block numbers, data ceiling and call settings; callback(true) at the end. */
    fun loadOptions(callback: ((Boolean) -> Unit)?) {
        QueryManager.getInstance().getServices(AppMapFullUpdater(this, ReloadListener(this, callback)))
    }

    /** Details tab: runs a loader such as LoadAction (call details, then call settings). */
    fun loadDetails(loader: () -> Unit) = loader()

    /**
     * With refresh set, only getPuk runs and nothing is parsed here. Otherwise the user page fills
     * in address, card and email.
     */
    fun loadUserData(refresh: Boolean, onDone: (() -> Unit)?) {
        if (refresh) {
            QueryManager.getInstance().getPuk {
                onDone?.invoke()
            }
        } else {
            QueryManager.getInstance().getUserData { success, mutableMap ->
                if (success) {
                    val rows = mutableMap["app_map"]

                    // user
                    val row = rows?.getOrNull(0)
                    // Joins columns 1 to 3 of row 0 with newlines, then removes every parenthesis.
                    // A missing cell shows up as the text "null" through the string template.
                    accountInfo.address =
                        "${row?.getOrNull(1)}\n${row?.getOrNull(2)})\n${row?.getOrNull(3)}"
                    accountInfo.address = accountInfo.address.replace("(", "")
                    accountInfo.address = accountInfo.address.replace(")", "")

                    // creditcard
                    accountInfo.creditCard = rows?.getOrNull(1)?.getOrNull(1) ?: "Manuale"
                    // A masked number such as "XXXX-XXXX-XXXX-1234" becomes "XXXX-1234". A missing
                    // cell gives "Manuale".
                    if (accountInfo.creditCard.contains("XXXX-XXXX-XXXX-")) {
                        accountInfo.creditCard =
                            accountInfo.creditCard.split("XXXX-XXXX-")[1]
                        if (accountInfo.creditCard.isEmpty()) accountInfo.creditCard = "Manuale"
                    }

                    // email
                    accountInfo.email = rows?.getOrNull(2)?.getOrNull(1) ?: "email"
                }

                onDone?.invoke()
            }
        }
    }

    /**
     * Does nothing until activity is set. Each call builds a new client, which replaces the old
     * one without closing it. Success is reported to onBillingSetupFinished, and purchases to
     * onPurchasesUpdated.
     */
    fun startBillingSetup() {
        if (activity == null) {
            return
        }
        println("SETUP BILLING CLIENT")
        billingClient = BillingClient.newBuilder(activity!!)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(this)
    }

    companion object {
        /**
         * The lazy INSTANCE and the instance field both read Holder.INSTANCE, so every accessor
         * returns the same object, created once when Holder is initialized.
         */
        private val INSTANCE by lazy { Holder.INSTANCE }
        @JvmField val instance = Holder.INSTANCE

        @JvmStatic fun getInstance(): PurchaseManager = INSTANCE
    }

    object Holder {
        val INSTANCE = PurchaseManager()
    }

    /**
     * Opens the secure preferences, built on the activity by default or on the context when [userAesPref] is set.
     * @return null when neither an activity nor a context is available
     */
    fun openPreferences(userAesPref: Boolean = false): SharedPreferences? {
        // Checked on every call, so the result is null while both are unset, even if preferences
        // were opened earlier.
        if (activity == null && context == null) return null

        // Only the first successful call builds the preferences. After that the cached instance is
        // returned and userAesPref no longer has any effect.
        if (securePrefs == null)
            securePrefs = if (!userAesPref)
                SecurePreferences(activity ?: context)
            else
                SecurePreferences(context)

        return securePrefs as SecurePreferences
    }
}
