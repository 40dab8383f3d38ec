// The operator site's requests: each method starts the task class of the same purpose on GlobalScope.
package app.query

import com.github.kittinunf.fuel.Fuel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Open only so the companion below can extend it; the private constructor keeps any other code
 * from creating another manager.
 */
open class QueryManager private constructor() {

    /** Account area of the site; the system property infosim.baseUrl points it elsewhere (tests, stand-in). */
    @JvmField val baseUrl: String = System.getProperty("infosim.baseUrl", "https://www.iliad.it/account/")
        .let { if (it.endsWith("/")) it else "$it/" }
    /**
     * Page URLs by name, each built on baseUrl, whose trailing slash is ensured above so a page
     * name never runs into the last path segment. A name not listed here gives null.
     */
    @JvmField val endpoints: Map<String, String> = mapOf(
        "login" to baseUrl, "credit" to "${baseUrl}consumi-e-credito", "information" to "${baseUrl}i-miei-dati-personali",
        "options" to "${baseUrl}le-mie-opzioni", "optionsBlockNumbers" to "${baseUrl}blocco-numeri",
        "dataCeiling" to "${baseUrl}soglia-dati", "services" to "${baseUrl}i-miei-servizi",
        "voicemail" to "${baseUrl}segreteria-telefonica", "recharge" to "${baseUrl}ricarica", "recover" to "${baseUrl}forget")

    /** Strips tags and layout characters from an html() block, keeping its lines. */
    @JvmField val whitespaceRegex = Regex("<[^>]*>|&nbsp;|[\\t\\r]")
    /** Strips tags and the surrounding blanks from one line. */
    @JvmField val cleanupRegex = Regex("<[^>]*>|&nbsp;|^\\s+|\\s+$")
    @JvmField val sanitizer = Sanitizer("^[\\s\\u00a0]+|[\\s\\u00a0]+$")

    /**
     * Holds one compiled pattern so Java callers can reuse it; sanitize replaces every match in
     * input with replacement, so an empty replacement trims.
     */
    class Sanitizer(pattern: String) {
        private val regex = Regex(pattern)
        fun sanitize(input: CharSequence, replacement: String) = regex.replace(input, replacement)
    }

    /**
     * Flash banners are read by CSS class; text() joins every matching div and is empty when the
     * page shows none, so an empty string means no message. cardPayment counts a non-empty success
     * banner as success.
     */
    fun getSuccessMessage(document: Document): String = document.select("div.flash-success").text()
    fun getErrorMessage(document: Document): String = document.select("div.flash-error").text()
    fun getConfirmationMessage(document: Document): String = document.select("div.flash-info").text()

    /** The header of every logged-in page: div.current-user holds <p>name</p><p>phone number</p>. */
    fun parseUserData(document: Document) {
        val lines = document.select("div.current-user p").map { it.text().trim() }
        val info = PurchaseManager.getInstance().accountInfo
        // A missing or empty line leaves the stored value as it was, so a page without the header
        // keeps the earlier name and number.
        lines.getOrNull(0)?.takeIf { it.isNotEmpty() }?.let { info.name = it }
        lines.getOrNull(1)?.takeIf { it.isNotEmpty() }?.let { info.phone = it }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(task: Any) {
        // Each task runs on GlobalScope, tied to no screen's lifecycle, and the calling method
        // returns before its request starts.
        GlobalScope.launch(block = task as suspend CoroutineScope.() -> Unit)
    }

    /** Gets a session token (ResponseHandler -> TokenSaveTask), which then logs in. */
    fun login(userId: String, password: String, callback: ((Boolean, Boolean) -> Unit)?) {
        // This overload takes no retry count: it fetches the account page with Fuel and leaves the
        // rest to ResponseHandler, while the next overload goes straight to LoginRunner.
        Fuel.get(baseUrl).responseString(ResponseHandler(this, userId, password, callback))
    }

    fun login(userId: String, password: String, retries: Int, callback: ((Boolean, Boolean) -> Unit)?) =
        start(LoginRunner(this, userId, password, callback, retries, null))

    fun logout(retries: Int, callback: ((Boolean) -> Unit)?) = start(LogoutRunner(this, callback, retries, null))

    /**
     * These reads pass 0 where the change methods pass the caller's retries.
     */
    fun getCredit(callback: ((Boolean, Map<String, List<List<String>>>) -> Unit)?) = start(CreditLoader(this, callback, 0, null))
    fun getUserData(callback: ((Boolean, Map<String, List<List<String>>>) -> Unit)?) = start(InformationQuery(this, callback, 0, null))
    fun getCallSettings(callback: ((Boolean, Map<String, List<List<String>>>) -> Unit)?) = start(VoicemailFetcher(this, callback, 0, null))
    fun getOptions(callback: ((Boolean, Map<String, List<List<String>>>) -> Unit)?) = start(OptionFetchTask(this, callback, 0, null))
    fun getServices(callback: ((Boolean, Map<String, List<List<String>>>) -> Unit)?) = start(ServicesFetcher(this, callback, 0, null))
    fun getPuk(callback: ((Boolean) -> Unit)?) = start(PukFetchTask(this, callback, 0, null))
    /**
     * ActivationSimLoader takes neither a count nor a Boolean result: its callback has no
     * arguments.
     */
    fun updateSim(callback: (() -> Unit)?) = start(ActivationSimLoader(this, callback, null))

    fun changeEmail(email: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(ChangeEmailRequest(this, email, callback, retries, null))
    fun changePassword(password: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(PasswordChangeRequest(this, password, callback, retries, null))
    /**
     * Here the option is named by key and value, as in changeDataCeiling, while the other change
     * methods take update and activate.
     */
    fun changeBlockNumberOption(key: String, value: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(ChangeOptionsBlockNumberRequest(this, key, value, callback, retries, null))
    fun changeOption(update: String, activate: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(ChangeOptionsRequest(this, update, activate, callback, retries, null))
    fun changeDataCeiling(key: String, value: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(DataCeilingRequest(this, key, value, callback, retries, null))
    fun changeService(update: String, activate: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(ServicesChangeRequest(this, update, activate, callback, retries, null))
    fun changeVoicemailOption(update: String, activate: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(VoicemailOptionsCoroutine(this, update, activate, callback, retries, null))

    /** Adds ("add") or removes ("delete") a voicemail notification email. */
    fun changeNotificationEmail(email: String, action: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(VoicemailEmailRequest(this, email, action, callback, retries, null))
    fun deleteVoicemail(id: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(DeleteAudioCoroutine(this, id, callback, retries, null))

    fun updateBankAccount(holder: String, bic: String, iban: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(IbanPaymentCoroutine(this, holder, bic, iban, callback, retries, null))
    fun manualPayment(retries: Int, callback: ((Boolean) -> Unit)?) = start(ManualPaymentQuery(this, callback, retries, null))
    /**
     * RechargeRunner gets amount first, ahead of type, unlike the order of this method's own
     * parameters.
     */
    fun cardRecharge(type: String, number: String, month: String, year: String, crypto: String, amount: String, retries: Int,
                     callback: ((Boolean) -> Unit)?) =
        start(RechargeRunner(this, amount, type, number, month, year, crypto, callback, retries, null))

    /** Sets the card as the monthly payment method (the card twin of IbanPaymentCoroutine). */
    fun cardPayment(type: String, number: String, month: String, year: String, crypto: String, retries: Int,
                    callback: ((Boolean) -> Unit)?) {
        // Not routed through start: the card form is posted inline, with the stored ID and
        // password and the session cookie from PurchaseManager.
        GlobalScope.launch {
            val manager = PurchaseManager.getInstance()
            // The password goes out twice, as login-pwd and as password; a missing preference, or
            // no preferences at all, sends an empty string.
            val password = manager.openPreferences()?.getString("userPassword", null).orEmpty()
            val page = try {
                Jsoup.connect(endpoints["information"] + "/paiement").data(mapOf(
                    "login-ident" to manager.openPreferences()?.getString("userID", null).orEmpty(), "login-pwd" to password,
                    "mode-paiement" to "cb", "cb-type" to type, "cb-numero" to number, "cb-exp-mois" to month,
                    "cb-exp-annee" to year, "cb-crypto" to crypto, "password" to password))
                    .header("cookie", "ACCOUNT_SESSID=" + manager.sessionId).post()
            } catch (e: Exception) {
                // Any exception, network or parsing, is printed and becomes a null page, the only
                // case the retry check below acts on.
                println(e.message)
                null
            }
            // The retry decision and the callback run on the main thread, so the callback may
            // touch views.
            withContext(Dispatchers.Main) {
                // Only a missing page is retried, each time in a new coroutine: a first call with
                // 0 makes at most six attempts (retries 0 to 5) before reporting false. A page
                // without a success banner reports false at once.
                if (page == null && retries < 5) cardPayment(type, number, month, year, crypto, retries + 1, callback)
                else callback?.invoke(page != null && getSuccessMessage(page).isNotEmpty())
            }
        }
    }

    /** Recovers the user ID by name and email. */
    fun recoverId(email: String, firstName: String, lastName: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(RecoverIdRequest(this, lastName, firstName, email, callback, retries, null))
    /** Recovers the password by user ID and email. */
    fun recoverPassword(email: String, login: String, retries: Int, callback: ((Boolean) -> Unit)?) =
        start(RecoverPasswordRequest(this, login, email, callback, retries, null))

    // The companion is the one instance, so Java's QueryManager.Companion is the manager itself.
    companion object : QueryManager() {
        // @JvmStatic lets Java call QueryManager.getInstance() directly.
        @JvmStatic fun getInstance(): QueryManager = this
    }
}
