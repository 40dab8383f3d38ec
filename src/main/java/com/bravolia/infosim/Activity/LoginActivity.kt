/*
 * Shows the login screen, fills in the stored user ID and password, and logs in at once when the
 * screen was not opened from home and a stored token, ID and password all exist. Login goes
 * through the PurchaseManager singleton, which also holds the shared account data, the preferences
 * and the activity that the callback acts on. On success the callback opens MainActivity or, when
 * opened from home, refreshes the existing one; on failure it shows a dialog chosen by
 * connectivity and by the noLogin flag. The companion helper converts a usage string with a unit
 * into a GB figure against a maximum.
 */
package com.bravolia.infosim.Activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import app.calllog.UserData
import app.login.LoginEditorActionListener
import app.query.LoadingOverlay
import app.query.PurchaseManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bravolia.infosim.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern
import kotlin.text.contains
import kotlin.text.replace

class LoginActivity : AppCompatActivity() {
    /**
     * Read from the "isHome" extra. When true, this activity is not registered with
     * PurchaseManager, the fields are not prefilled, no automatic login runs, and a successful
     * login returns to the existing MainActivity instead of starting a new one.
     */
    var fromHome = false
    /**
     * Set by showLoadingDialog and cleared by the login callback; null means no overlay is up.
     */
    var loadingDialog: LoadingOverlay? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        fromHome = intent.getBooleanExtra("isHome", false)

        if(!fromHome) {
            // When fromHome is true, PurchaseManager keeps its current activity, which the success
            // path then treats as a MainActivity.
            PurchaseManager.getInstance().activity = this
        }
        // A missing key or null preferences gives null, which becomes "" for the text fields
        // below.
        val userID = PurchaseManager.getInstance().openPreferences()?.getString("userID", null)
        val userPassword = PurchaseManager.getInstance().openPreferences()?.getString("userPassword", null)
        val cookie = PurchaseManager.getInstance().openPreferences()?.getString("tokenUser", null)

        var id = ""
        var password = ""
        if (userID != null) id = userID
        if (userPassword != null) password = userPassword
        if (!fromHome) {
            findViewById<EditText>(R.id.login_id_textfield).setText(id)
            findViewById<EditText>(R.id.login_password_textfield).setText(password)
            // Log in automatically when token and credentials are stored
            if (!cookie.isNullOrEmpty() && !userID.isNullOrEmpty() && !userPassword.isNullOrEmpty()) {
                // The overlay is shown before the request so the callback has one to dismiss.
                showLoadingDialog()
                login(userID, userPassword)
            }
        }

        var textColor = Color.parseColor("#333333")

        var iconColor = Color.parseColor("#C4C4C4")
        var colorHighlight = Color.parseColor("#FFFFFF")
        var userIdTextViewColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        var logo = R.drawable.info_sim_icon

        // Dark mode replaces the default background, text and icon colours and the logo before
        // they are applied below.
        if(PurchaseManager.getInstance().isDarkModeEnabled()) {
            colorHighlight = Color.parseColor("#1d1e1f")
            textColor = Color.parseColor("#FFFFFF")
            userIdTextViewColor = Color.parseColor("#FFFFFF")
            iconColor = Color.parseColor("#FFFFFF")
            logo = R.drawable.app_logo_little
        }

        findViewById<ImageView>(R.id.login_logo_imageview).setImageResource(logo)
        findViewById<ScrollView>(R.id.mLayoutScroll).setBackgroundColor(colorHighlight)
        findViewById<EditText>(R.id.login_password_textfield).setTextColor(textColor)
        findViewById<EditText>(R.id.login_id_textfield).setTextColor(textColor)
        findViewById<ImageView>(R.id.login_info_icon).setColorFilter(iconColor)
        findViewById<ImageButton>(R.id.login_forgot_id_button).setColorFilter(iconColor)
        findViewById<ImageButton>(R.id.login_forgot_password_button).setColorFilter(iconColor)
        findViewById<TextView>(R.id.idUtente).setTextColor(userIdTextViewColor)

        findViewById<EditText>(R.id.login_password_textfield).setOnEditorActionListener(
            LoginEditorActionListener(this))

        // The same listener class serves all four controls; the integer code 0 to 3 tells it which
        // one was tapped.
        findViewById<View>(R.id.goBtn).setOnClickListener(LoginClickListener(0, this))
        findViewById<ImageButton>(R.id.login_forgot_id_button).setOnClickListener(LoginClickListener(1, this))
        findViewById<ImageButton>(R.id.login_forgot_password_button).setOnClickListener(LoginClickListener(2, this))
        findViewById<ImageView>(R.id.login_info_icon).setOnClickListener(LoginClickListener(3, this))
    }

    override fun onRestart() {
        super.onRestart()
        // The result is not used
        PurchaseManager.getInstance().appState.blockedVersionNumbers.contains(16.toString())
    }

    /**
     * Network state is read before the request, so the failure branch judges connectivity as it
     * was at call time. accountInfo is replaced with a fresh UserData first, so data from an
     * earlier account does not carry over.
     */
    fun login(userID: String, userPassword: String) {
        var exception: Exception? = null
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnected == true

        PurchaseManager.getInstance().accountInfo = UserData()

        PurchaseManager.getInstance().login(userID, userPassword) { success, noLogin ->
            if (loadingDialog != null && !isFinishing) loadingDialog?.dismiss()
            loadingDialog = null

            //Login Sucessful?
            if (success) {
                if (!fromHome) {
                    val main = Intent(this, MainActivity::class.java)
                    // The password is copied onto accountInfo only after success, since the object
                    // was created empty before the call.
                    PurchaseManager.getInstance().accountInfo.password = userPassword
                    // With CLEAR_TOP, an existing MainActivity in the task has the activities
                    // above it removed; finish then takes the login screen off the stack.
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(main)
                    finish()
                } else {
                    PurchaseManager.getInstance().accountInfo.password = userPassword
                    // The account list is reloaded and the main screen recreated after this
                    // activity finishes; this needs PurchaseManager's activity to be a
                    // MainActivity, because the cast fails otherwise.
                    PurchaseManager.getInstance().selectedItemId = 1
                    finish()
                    (PurchaseManager.getInstance().activity as MainActivity).loadAccounts()
                    (PurchaseManager.getInstance().activity as MainActivity).recreate()
                }
            } else {
                // Without a network at call time, only the no-connection dialog is shown; an
                // exception from building or showing it is caught.
                if (!isConnected) {
                    try {
                        val noConnection = MaterialDialog(this)
                            .title(text = getString(R.string.no_connection))
                            .message(text = getString(R.string.no_connection_try_again))
                            .positiveButton(text = "OK") {}
                        noConnection.show()
                    } catch (e: Exception) {
                        exception = e
                    }
                } else {
                    // With a network, dialogs are skipped while finishing. noLogin false gives the
                    // no-connection dialog, and noLogin true gives the wrong-credentials dialog;
                    // both offer a button that opens the website.
                    if (!isFinishing) {
                        try {
                            if(!noLogin) {
                                val errorDialog = MaterialDialog(this)
                                    .title(text = getString(R.string.no_connection))
                                    .message(text = getString(R.string.no_connection_try_again))
                                    .positiveButton(text = "OK") {}
                                    .neutralButton(text = getString(R.string.check_on_web)) {
                                        try {
                                            // The website string is opened with ACTION_VIEW; a
                                            // failure such as having no app to handle it is
                                            // caught.
                                            val browserIntent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(getString(R.string.website))
                                            )
                                            startActivity(browserIntent)
                                        } catch (e: Exception) {
                                            exception = e
                                        }
                                    }
                                errorDialog.show()
                            }else{
                                val errorDialog = MaterialDialog(this)
                                    .title(text = "Ops!")
                                    .message(text = getString(R.string.wrong_credentials_message))
                                    .positiveButton(text = "OK") {}
                                    .neutralButton(text = getString(R.string.check_on_web)) {
                                        try {
                                            val browserIntent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(getString(R.string.website))
                                            )
                                            startActivity(browserIntent)
                                        } catch (e: Exception) {
                                            exception = e
                                        }
                                    }
                                errorDialog.show()
                            }
                        } catch (e: Exception) {
                            exception = e
                        }
                    }
                }
            }
        }
    }

    companion object {
        // Formats the used amount in GB against the maximum, e.g. "1.5/10"; "" for an unknown unit.
        fun formatDataUsage(value: String, maxValue: String): String {
            // "gb", "mb" and "kb" are stripped before the bare "b"; otherwise removing "b" first
            // would leave "g", "m" or "k" and parsing would fail. Text that still cannot be parsed
            // becomes 0. For example, "1500MB" becomes "1500" and then 1500f.
            val usedBytesFloat: Float =  value.toLowerCase().replace("gb", "").replace("mb", "").replace("kb", "").replace("b", "").toFloatOrNull() ?: 0f
            val availableBytesFloat: Float =  maxValue.toLowerCase().replace("gb", "").replace("mb", "").replace("kb", "").replace("b", "").toFloatOrNull() ?: 0f
            val formatted: String
            // Units are checked in the order gb, mb, kb, b. Because "gb" also contains "b", this
            // order keeps GB values from being treated as bytes. Conversions use decimal factors
            // of 1000.
            if(value.toLowerCase().contains("gb")) {
                val df = DecimalFormat("#.##")
                // CEILING rounds up at the second decimal, so "1.234GB" gives "1.24".
                df.roundingMode = RoundingMode.CEILING
                formatted = df.format(usedBytesFloat.toBigDecimal())
            }else if(value.toLowerCase().contains("mb")) {
                // For example, "1500MB" gives 1500 / 1000 = 1.5, formatted as "1.5".
                val gigabytes = (usedBytesFloat / 1000.0).toFloat()
                val df = DecimalFormat("#.##")
                df.roundingMode = RoundingMode.CEILING
                df.format(gigabytes)
                formatted = df.format(gigabytes.toBigDecimal())
            }else if(value.toLowerCase().contains("kb")) {
                // For example, "250000KB" gives 250000 / 1E06 = 0.25.
                val gigabytes = (usedBytesFloat / 1E06).toFloat()
                val df = DecimalFormat("#.##")
                df.roundingMode = RoundingMode.CEILING
                df.format(gigabytes)
                formatted = df.format(gigabytes.toBigDecimal())
            }else if(value.toLowerCase().contains("b")) {
                val df = DecimalFormat("#.##")
                df.roundingMode = RoundingMode.CEILING
                formatted = df.format((usedBytesFloat / 1E09).toFloat().toBigDecimal())
            }else{
                // A value with none of the recognised units yields an empty string, and the
                // maximum is ignored.
                return "";
            }

            // The maximum is parsed the same way but its unit is not converted. A whole number
            // drops the ".0", so "10GB" gives "10" and ("1500MB", "10GB") gives "1.5/10".
            return formatted + "/" + availableBytesFloat.toString().removeSuffix(".0")
        }
    }

    fun showLoadingDialog() {
        loadingDialog = LoadingOverlay(this)
        loadingDialog?.show("Caricamento...")
    }

    /**
     * The extension is only visible inside this activity. It hides the soft keyboard for whatever
     * window the view is attached to.
     */
    fun View.hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun isValidEmail(email: String): Boolean {
        val pattern = Pattern.compile(
            "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }
}
