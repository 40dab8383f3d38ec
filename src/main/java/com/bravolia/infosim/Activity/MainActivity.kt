/*
 * Runs the app's main tabbed screen and the account, rating, purchase and notification bookkeeping
 * around it, with the PurchaseManager singleton and the prefs file as the state all parts share.
 * onCreate sets up billing and remote config, decides from dates kept in prefs whether to show the
 * rating or purchase prompt, adds all three tab fragments with only the chosen one shown, and adds
 * the current account to a list of numbered records in prefs. As each tab fragment attaches,
 * onAttachFragment asks PurchaseManager to load its data, passing a PostLoginTask that redraws the
 * fragment; for the home tab it also schedules expiry notification jobs and refreshes the widget
 * values. DisconnectClickListener cancels the account's alarms, renumbers the stored records
 * without the current account, then logs into the first remaining one or opens LoginActivity.
 * Successful login and purchase checks restart the activity with a selectedItemId extra, so the
 * same tab comes back.
 */
package com.bravolia.infosim.Activity

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.calllog.UserData
import app.home.DetailsFragment
import app.home.HomeFragment
import app.home.OptionsFragment
import app.login.AccountSwitchHandler
import app.login.OpenWebsiteCallback
import app.query.LoadAction
import app.query.LoadingOverlay
import app.query.PurchaseManager
import app.query.QueryManager
import app.query.dpToPx
import app.query.isTrue

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.bravolia.infosim.R
import com.bravolia.infosim.Service.AlarmReceiver
import com.bravolia.infosim.Service.NotificationJobService
import com.bravolia.infosim.Widget.AppWidget

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private lateinit var navView: BottomNavigationView
    lateinit var prefs: SharedPreferences
    /**
     * Star picked in the rating dialog, 1 to 5, read by sendFeedback; 0 means no star has been
     * tapped yet.
     */
    @JvmField var rating = 0
    /**
     * Set by applyTheme: white in dark mode, otherwise colorPrimary. It tints the header text, the
     * header icons and the rating stars, and updateHeader runs before the rating dialog is built,
     * so the stars get the current theme colour.
     */
    var textColor = 0
    /**
     * Taken from accountInfo in onCreate and passed to saveAccount, which stores it in the
     * account's numbered record.
     */
    private var password = ""
    /**
     * Ratings strictly above this go to the store page and all others go to the email form. With
     * the default 4, only five stars opens the store.
     */
    private var ratingThreshold = 4
    val prefsName = "com.bravolia.infosim.prefs"
    val expireDateKey = "expire_date"
    val simActivatedKey = "sim_activated"
    /**
     * These three suffixes are joined to an account id to form prefs keys holding AlarmManager
     * request codes, which CancelAlarmsAction reads so it can cancel those alarms.
     */
    val notification1Key = "notifica1"
    val notification2Key = "notifica2"
    val notification3Key = "notifica3"
    /**
     * The fragments are created once for each activity instance and stay added for its whole life;
     * tabs are switched by hiding and showing them, not by replacing them.
     */
    private val homeFragment = HomeFragment()
    private val optionsFragment = OptionsFragment()
    private val detailsFragment = DetailsFragment()
    /**
     * Tab now shown, which navListener hides before it shows the newly chosen one.
     */
    private var currentFragment: Fragment = homeFragment
    /**
     * Created by DisconnectClickListener just before it calls login, then dismissed and set back
     * to null in the login callback.
     */
    @JvmField var loadingDialog: LoadingOverlay? = null
    var fm: FragmentManager = supportFragmentManager
    /**
     * Order matters: billing and remote config start first, updateHeader needs navView, the first
     * tab is selected before navListener is registered, and loadAccounts must run before
     * saveAccount so that saveAccount's duplicate check sees the stored accounts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        FragmentManager.enableNewStateManager(false) // PostLoginTask's detach + attach redraws a tab only under the old state manager
        // The tabs' fragments are added anew below, so saved ones are not restored on top of them (a turned screen)
        super.onCreate(null)
        setContentView(R.layout.activity_main)
        // The activity is handed to PurchaseManager before billing setup starts, so the manager
        // has an activity to use from its first callbacks.
        PurchaseManager.getInstance().activity = this
        PurchaseManager.instance.startBillingSetup()
        prefs = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        password = PurchaseManager.getInstance().accountInfo.password
        // Keeps the current account's expiry in this activity's prefs.
        prefs.edit().putString(expireDateKey, PurchaseManager.getInstance().accountInfo.expire).apply()

        PurchaseManager.getInstance().remoteConfigHandle = FirebaseRemoteConfig.getInstance()

        // If fetchAndActivate runs again within an hour, it activates cached values and does not
        // contact the server.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L) // 1 hour minimum
            .build()

        val remoteConfig = PurchaseManager.getInstance().remoteConfigHandle
        remoteConfig?.setConfigSettingsAsync(configSettings)

        val remoteConfig2 = PurchaseManager.getInstance().remoteConfigHandle
        remoteConfig2?.fetchAndActivate()
            ?.addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val config = PurchaseManager.getInstance().remoteConfigHandle
                    // proUserIDs is one comma-separated string; "a,b" becomes the list [a, b].
                    // With no config handle an empty list is used.
                    val proUserList =
                        if (config != null) config.getString("proUserIDs")
                            .split(",").toMutableList() else ArrayList()
                    PurchaseManager.getInstance().appState.proUserIds = proUserList

                    // Run again here because the new pro user list can mark this account as
                    // ad-free; that restarts the activity.
                    this.checkRemoveAdsPurchase()
                }
            }

        navView = findViewById(R.id.nav_view)
        updateHeader()

        val remoteConfigAndroidAppUrl = PurchaseManager.getInstance().appState.androidAppUrl
        // The number comes from appState.androidAppUrl. "5" gives a threshold of 5, while an empty
        // or non-numeric value falls back to 4.
        val parsedThreshold =
            if (remoteConfigAndroidAppUrl.isEmpty()) null else remoteConfigAndroidAppUrl.toIntOrNull()

        ratingThreshold = parsedThreshold ?: 4
        if (isTrue(PurchaseManager.getInstance().appState.popupRatingAvailable)) {
            // POPSHOWED is set by sendFeedback once the store or the email app has been opened, so
            // after that the rating prompt is never checked again.
            if (!prefs.getBoolean("POPSHOWED", false)) {


                //Handle calendar
                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                val currentDate = dateFormat.format(Date())
                // On the very first launch POPDATE is missing, so it defaults to today and the day
                // does not count. POPDATE is saved below on every launch.
                val prevDate = prefs.getString("POPDATE", currentDate)
                var counter = prefs.getInt("POPCOUNTER", 0)

                // POPCOUNTER counts the launches that fall on a different day from the launch
                // before. Opening the app on three later days, in any order, brings it to 3.
                if (prevDate != currentDate) {
                    counter += 1
                    prefs.edit().putInt("POPCOUNTER", counter).apply()


                    // The check is equality, so the dialog appears only on the launch that brings
                    // the count to exactly 3; from the next new day on, the count is 4 or more.
                    if (prefs.getInt("POPCOUNTER", 0) == 3 && !isFinishing) {
                        val dialog = Dialog(this)

                        dialog.setContentView(R.layout.popup_layout)

                        // A null background removes the window's default frame, so only the popup
                        // layout's own background shows.
                        dialog.window?.setBackgroundDrawable(null)

                        if (!isFinishing) {
                            dialog.show()
                        }

                        val ratingLabel = dialog.findViewById<TextView>(R.id.ratingLabel)
                        ratingLabel.text =
                            "Valuta l’app e aiuta gli sviluppatori a crescere sul Play Store.\nQuante stelle merita l’app?"

                        val cancel = dialog.findViewById<Button>(R.id.ratingCancelBtn)
                        cancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        // Cancel and OK are hidden, so tapping a star is the only way in this
                        // layout to send a rating.
                        cancel.visibility = View.INVISIBLE

                        val ok = dialog.findViewById<Button>(R.id.ratingOKBtn)
                        ok.setOnClickListener { }
                        ok.visibility = View.INVISIBLE

                        val star1 = dialog.findViewById<ImageView>(R.id.star1)
                        val star2 = dialog.findViewById<ImageView>(R.id.star2)
                        val star3 = dialog.findViewById<ImageView>(R.id.star3)
                        val star4 = dialog.findViewById<ImageView>(R.id.star4)
                        val star5 = dialog.findViewById<ImageView>(R.id.star5)

                        // Star outlines take the theme text colour chosen by applyTheme through
                        // updateHeader earlier in onCreate.
                        star1.setColorFilter(textColor)
                        star2.setColorFilter(textColor)
                        star3.setColorFilter(textColor)
                        star4.setColorFilter(textColor)
                        star5.setColorFilter(textColor)

                        // Each star handler fills the stars up to and including its own, empties
                        // the rest, and submits right away, so a single tap both rates and sends.
                        star1.setOnClickListener {
                            this.rating = 1
                            star1.setImageResource(R.drawable.ic_baseline_star_24)
                            star2.setImageResource(R.drawable.ic_baseline_star_border_24)
                            star3.setImageResource(R.drawable.ic_baseline_star_border_24)
                            star4.setImageResource(R.drawable.ic_baseline_star_border_24)
                            star5.setImageResource(R.drawable.ic_baseline_star_border_24)
                            this.sendFeedback(dialog)
                        }

                        star2.setOnClickListener {
                            this.rating = 2
                            star1.setImageResource(R.drawable.ic_baseline_star_24)
                            star2.setImageResource(R.drawable.ic_baseline_star_24)
                            star3.setImageResource(R.drawable.ic_baseline_star_border_24)
                            star4.setImageResource(R.drawable.ic_baseline_star_border_24)
                            star5.setImageResource(R.drawable.ic_baseline_star_border_24)
                            this.sendFeedback(dialog)
                        }

                        star3.setOnClickListener {
                            this.rating = 3
                            star1.setImageResource(R.drawable.ic_baseline_star_24)
                            star2.setImageResource(R.drawable.ic_baseline_star_24)
                            star3.setImageResource(R.drawable.ic_baseline_star_24)
                            star4.setImageResource(R.drawable.ic_baseline_star_border_24)
                            star5.setImageResource(R.drawable.ic_baseline_star_border_24)
                            this.sendFeedback(dialog)
                        }

                        star4.setOnClickListener {
                            this.rating = 4
                            star1.setImageResource(R.drawable.ic_baseline_star_24)
                            star2.setImageResource(R.drawable.ic_baseline_star_24)
                            star3.setImageResource(R.drawable.ic_baseline_star_24)
                            star4.setImageResource(R.drawable.ic_baseline_star_24)
                            star5.setImageResource(R.drawable.ic_baseline_star_border_24)
                            this.sendFeedback(dialog)
                        }

                        star5.setOnClickListener {
                            this.rating = 5
                            star1.setImageResource(R.drawable.ic_baseline_star_24)
                            star2.setImageResource(R.drawable.ic_baseline_star_24)
                            star3.setImageResource(R.drawable.ic_baseline_star_24)
                            star4.setImageResource(R.drawable.ic_baseline_star_24)
                            star5.setImageResource(R.drawable.ic_baseline_star_24)
                            this.sendFeedback(dialog)
                        }
                    }
                }
                // Stored on every launch while the prompt is pending, so the next launch compares
                // against the last day the app was opened.
                prefs.edit().putString("POPDATE", currentDate).apply()
            }
        }

        if (isTrue(PurchaseManager.getInstance().appState.popupPurchaseAvailable) && !PurchaseManager.getInstance().hasRemoveAdsPurchase()) {
            // A value of 0 means no schedule yet. The first run only stores now plus 5 days and
            // shows nothing.
            if (prefs.getLong("BUYPOPDATE", 0) == 0L) {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, 5)
                prefs.edit().putLong("BUYPOPDATE", cal.timeInMillis).apply()
            } else {
                val cal = Calendar.getInstance()
                // diff is measured from the stored date, which is already in the future, so each
                // wait adds up. If the date is stored on day 0 as day 5, the first prompt comes
                // when diff reaches 5 days, on day 10; the next date stored is day 25, and the
                // next prompt comes 15 days after that, on day 40.
                val diff = cal.timeInMillis - prefs.getLong("BUYPOPDATE", 0)
                // 5*24*60*60*1000 is 432,000,000 and the 15-day value is 1,296,000,000. Both fit
                // in an Int and are widened to Long for the comparison.
                if (prefs.getBoolean("FIRSTTIME", true) && diff >= 5 * 24 * 60 * 60 * 1000) {
                    this.showPurchasePrompt()
                    val nextPrompt = Calendar.getInstance()
                    nextPrompt.add(Calendar.DAY_OF_YEAR, 15)
                    prefs.edit().putLong("BUYPOPDATE", nextPrompt.timeInMillis).apply()
                    prefs.edit().putBoolean("FIRSTTIME", false).apply()
                } else if (diff >= 15 * 24 * 60 * 60 * 1000) {
                    this.showPurchasePrompt()
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.DAY_OF_YEAR, 15)
                    prefs.edit().putLong("BUYPOPDATE", cal.timeInMillis).apply()
                }
            }
        }

        // The extra is set when the activity restarts itself, so the same tab comes back: "0" is
        // details, "1" is home, "2" is options, and no extra means home. Any other value adds no
        // fragment.
        when (intent.getStringExtra("selectedItemId") ?: "-1") {
            "0" -> {
                PurchaseManager.getInstance().selectedItemId = 0

                // The item is selected before navListener is registered at the end of this block,
                // so this selection does not run the listener's hide and show.
                navView.selectedItemId = R.id.details_tab
                (fm.beginTransaction().add(
                    R.id.main_container,
                    homeFragment,
                    "1"
                )).hide(homeFragment).commit()
                (fm.beginTransaction()
                    .add(R.id.main_container, optionsFragment, "2")).hide(optionsFragment).commit()
                // Each branch commits the two hidden tabs first and the visible one last. All
                // three are added, so each one attaches and loads its data once.
                fm.beginTransaction().add(R.id.main_container, detailsFragment, "0")
                    .commit()
                currentFragment = detailsFragment
                title = "Dettagli"
                updateHeader()
            }

            "1" -> {
                PurchaseManager.getInstance().selectedItemId = 1

                navView.selectedItemId = R.id.home_tab
                (fm.beginTransaction().add(
                    R.id.main_container,
                    detailsFragment,
                    "0"
                )).hide(detailsFragment).commit()
                (fm.beginTransaction()
                    .add(R.id.main_container, optionsFragment, "2")).hide(optionsFragment).commit()
                fm.beginTransaction().add(R.id.main_container, homeFragment, "1")
                    .commit()
                currentFragment = homeFragment
                title = "Home"
                updateHeader()
            }

            "2" -> {
                PurchaseManager.getInstance().selectedItemId = 2

                navView.selectedItemId = R.id.options_tab
                (fm.beginTransaction().add(
                    R.id.main_container,
                    detailsFragment,
                    "0"
                )).hide(detailsFragment).commit()
                (fm.beginTransaction().add(
                    R.id.main_container,
                    homeFragment,
                    "2"
                )).hide(homeFragment).commit()
                fm.beginTransaction().add(R.id.main_container, optionsFragment, "1")
                    .commit()
                currentFragment = optionsFragment
                title = "Opzioni"
                // Only the options branch passes true, which shows the disconnect button in the
                // header.
                updateHeader(true)
            }

            "-1" -> {
                // With no extra, home is the default, and updateHeader is not called again here;
                // the header keeps the state from the earlier call.
                PurchaseManager.getInstance().selectedItemId = 1

                navView.selectedItemId = R.id.home_tab
                (fm.beginTransaction().add(
                    R.id.main_container,
                    detailsFragment,
                    "0"
                )).hide(detailsFragment).commit()
                (fm.beginTransaction()
                    .add(R.id.main_container, optionsFragment, "2")).hide(optionsFragment).commit()
                fm.beginTransaction().add(R.id.main_container, homeFragment, "1")
                    .commit()
                currentFragment = homeFragment
                title = "Home"
            }
        }
        // Registered after the first selection above, so only the user's taps reach it.
        navView.setOnNavigationItemSelectedListener(navListener)
        // Also runs at startup, not only after a remote config fetch, so a purchase already cached
        // by billing is picked up before the fetch ends.
        this.checkRemoveAdsPurchase()
        this.loadAccounts()
        // Adds the logged-in account as a new numbered record unless loadAccounts already found
        // its id.
        this.saveAccount(
            PurchaseManager.getInstance().accountInfo.id,
            this.password,
            PurchaseManager.getInstance().sessionId,
            PurchaseManager.getInstance().accountInfo.phone,
            PurchaseManager.getInstance().accountInfo.simActivated,
            PurchaseManager.getInstance().accountInfo.expire
        )

        // Stores the position of the current phone in accountPhones as CURRENT_USER. If the phone
        // is not in the list, the earlier value stays.
        var index = 0
        for (name in PurchaseManager.getInstance().accountPhones) {
            if (name == PurchaseManager.getInstance().accountInfo.phone) {
                prefs.edit().putInt("CURRENT_USER", index).apply()
                break
            } else index++
        }

        // Warns about an inactive SIM only when the remote config flag ratingPopupShowEmail is
        // true.
        if (!PurchaseManager.getInstance().accountInfo.simActivated && isTrue(PurchaseManager.getInstance().appState.ratingPopupShowEmail)) {
            val dialog = MaterialDialog(this)
            dialog.title(null, "Attenzione")
            dialog.message(
                null,
                "La tua SIM non è più attiva."
            )
            dialog.positiveButton(null, "OK") {}
            dialog.negativeButton(null, "VISITA IL SITO", OpenWebsiteCallback(this))
            dialog.show()

            Bundle().putString("value", "")
        }

        this.applyTheme()

        val dialog = MaterialDialog(this)
        // The add label is appended as the last item of PurchaseManager's accountPhones list
        // itself, and AccountSwitchHandler gets the same list through an ObjectRef holder, so it
        // can tell the added item from the phone numbers.
        val accounts = PurchaseManager.getInstance().accountPhones.apply { add("Aggiungi Numero") }
        dialog.title(null, "Gestisci Numeri")
        dialog.listItems(
            items = accounts,
            selection = AccountSwitchHandler(
                this,
                kotlin.jvm.internal.Ref.ObjectRef<List<String>>().apply { element = accounts }
            )
        )

        // Both the arrow and the phone number open the same account dialog. updateHeader shows the
        // arrow only on the home tab.
        findViewById<ImageView>(R.id.optionBtn).setOnClickListener {
            dialog.show()
        }
        findViewById<TextView>(R.id.phoneNumber).setOnClickListener {
            dialog.show()
        }

        // Collects every placed widget's id so the update broadcast below refreshes all of them.
        val ids = AppWidgetManager.getInstance(this)
            .getAppWidgetIds(
                ComponentName(
                    this,
                    AppWidget::class.java
                )
            )
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        intent.setPackage(packageName) // from Android 8 only explicit broadcasts reach a manifest receiver
        sendBroadcast(intent)
    }

    /**
     * Connectivity is read before the request, and the callback uses it to choose the error
     * message. On failure it shows one of three dialogs: no network on the device, network present
     * but server not reached, or server reached with wrong credentials. On success it restarts the
     * activity on the same tab.
     */
    fun login(userID: String, userPassword: String) {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnected == true
        PurchaseManager.instance.login(userID, userPassword) { loginSuccessful, serverReached ->
            this.loadingDialog?.dismiss()
            this.loadingDialog = null
            if (!loginSuccessful) {
                try {
                    if (!isConnected) {
                        MaterialDialog(this).apply {
                            title(null, "CONNESSIONE ASSENTE")
                            message(
                                null,
                                "Per favore ritenta nuovamente quando sarai connesso."
                            )
                            positiveButton(null, "OK") {}
                            show()
                        }
                    } else {
                        // Dialogs are shown only while the activity is not finishing; any
                        // exception raised while building or showing them is dropped.
                        if (!isFinishing) {
                            MaterialDialog(this).apply {
                                if (!serverReached) {
                                    title(null, getString(R.string.no_connection))
                                    message(null, getString(R.string.no_connection_try_again))
                                    positiveButton(null, "OK") {}
                                } else {
                                    title(null, "Ops!")
                                    message(null, getString(R.string.wrong_credentials_message))
                                    positiveButton(null, "OK") {}
                                }
                                show()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                this.updateHeader()
                // finish plus startActivity with the same intent rebuilds the whole screen for the
                // new account. Turning off the transition keeps the swap from animating.
                finish()
                overridePendingTransition(0, 0)
                val intent = getIntent()
                intent.putExtra(
                    "selectedItemId",
                    PurchaseManager.getInstance().selectedItemId.toString()
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Each account is saved as a record of six prefs keys with its 1-based slot number as prefix;
     * the third account uses "3DATA", "3ID", "3TOKEN", "3PHONE", "3EXPIRE" and "3" plus
     * simActivatedKey, and COUNTER becomes 3. The slot is the size of accountIds plus one, so
     * slots have to run 1..size without gaps, which DisconnectClickListener keeps by rewriting the
     * records in order. An id already in accountIds, or the masked id "********", is skipped. The
     * four in-memory lists get one entry each, so their indexes line up.
     */
    fun saveAccount(
        id: String,
        pass: String,
        token: String,
        phone: String,
        simActivated: Boolean,
        expire: String
    ) {
        if (!PurchaseManager.getInstance().accountIds.contains(id) && id != "********") {
            val counter = PurchaseManager.getInstance().accountIds.size + 1
            prefs.edit().putString(counter.toString() + "DATA", pass).apply()
            prefs.edit().putString(counter.toString() + "ID", id).apply()
            prefs.edit().putString(counter.toString() + "TOKEN", token).apply()
            prefs.edit().putString(counter.toString() + "PHONE", phone).apply()
            prefs.edit().putString(counter.toString() + "EXPIRE", expire).apply()
            prefs.edit().putBoolean(counter.toString() + this.simActivatedKey, simActivated).apply()
            prefs.edit().putInt("COUNTER", counter).apply()
            PurchaseManager.getInstance().accountIds.add(id)
            PurchaseManager.getInstance().accountPhones
                .add(phone)
            PurchaseManager.getInstance().accountSimActivated
                .add(simActivated)
            PurchaseManager.getInstance().accountExpiries.add(expire)
        }
    }

    /**
     * Rebuilds the four in-memory account lists from slots 1..COUNTER. A slot with no phone, id or
     * expiry adds nothing to that list, while the flag list gets an entry for every slot (false
     * when the key is missing). The lists therefore match by index only while every slot holds all
     * its keys, as saveAccount writes them.
     */
    fun loadAccounts() {
        PurchaseManager.getInstance().accountIds = ArrayList<String>()
        PurchaseManager.getInstance().accountPhones = ArrayList<String>()
        PurchaseManager.getInstance().accountSimActivated = ArrayList<Boolean>()
        PurchaseManager.getInstance().accountExpiries = ArrayList<String>()
        val names: MutableList<String?> = ArrayList()
        val ids: MutableList<String?> = ArrayList()
        val flags: MutableList<Boolean?> = ArrayList()
        val expire: MutableList<String?> = ArrayList()
        val counter = prefs.getInt("COUNTER", 0)
        if (1 <= counter) {
            for (i in 1..counter) {
                prefs.getString(i.toString() + "PHONE", null)?.let { names.add(it) }
                prefs.getString(i.toString() + "ID", null)?.let { ids.add(it) }
                prefs.getString(i.toString() + "EXPIRE", null)?.let { expire.add(it) }
                flags.add(prefs.getBoolean(i.toString() + this.simActivatedKey, false))
            }
        }
        // Only non-null values were added, so these casts just drop the nullable element type.
        PurchaseManager.getInstance().accountIds = ids as MutableList<String>
        PurchaseManager.getInstance().accountPhones = names as MutableList<String>
        PurchaseManager.getInstance().accountSimActivated = flags as MutableList<Boolean>
        PurchaseManager.getInstance().accountExpiries = expire as MutableList<String>
    }

    /**
     * Makes sure the remove-ads marker gets written to PurchaseManager's prefs, from either a
     * cached store purchase or the remote pro user list, and restarts the activity when it writes
     * it. Once the marker is present, the first block is skipped on later calls. The restart runs
     * onCreate again, which calls this method again.
     */
    fun checkRemoveAdsPurchase() {
        if (PurchaseManager.getInstance().openPreferences()
                ?.getString("com.bravolia.infosim.in-app-purchase.removeads.secure.key", null) == null
        ) {
            PurchaseManager.getInstance().currentActivity = this

            // The purchase query below runs right after setup is started, with whatever client
            // PurchaseManager then holds.
            if (PurchaseManager.getInstance().billingClient == null) {
                println("SETTING BILLING CLIENT: AT NOW IS NULL")
                PurchaseManager.instance.startBillingSetup()
            }

            // queryPurchases reads the in-app purchases cached by the Play Store on the device,
            // with no network call.
            val purchasesResult = PurchaseManager.getInstance().billingClient
                ?.queryPurchases(BillingClient.SkuType.INAPP)

            if (purchasesResult?.purchasesList != null) {
                val purchases = purchasesResult.purchasesList

                purchases!!.iterator().forEach { purchase ->
                    val productId = purchase.sku
                    // Only the remove-ads product counts. Any other product is ignored.
                    if (productId == PurchaseManager.getInstance().removeAdsSku) {
                        val sharedPreferences = PurchaseManager.getInstance().openPreferences()
                        sharedPreferences?.let {
                            it.edit().apply {
                                putString(
                                    "com.bravolia.infosim.in-app-purchase.removeads.secure.key",
                                    "com.bravolia.infosim.in-app-purchase.removeads.response.secure.key.done"
                                )
                                apply()
                            }
                        }
                        finish()
                        overridePendingTransition(0, 0)
                        // The extra is put on this activity's own intent, so the restarted screen
                        // opens the same tab.
                        intent.putExtra(
                            "selectedItemId",
                            PurchaseManager.getInstance().selectedItemId.toString()
                        )
                        startActivity(intent)
                    }
                }
            }
        }

        // Ad-free access is granted without a purchase when the current account id appears in the
        // remote config pro user list.
        if (PurchaseManager.getInstance().appState.proUserIds.isNotEmpty() && !PurchaseManager.getInstance().hasRemoveAdsPurchase() && PurchaseManager.getInstance().appState.proUserIds.contains(
                PurchaseManager.getInstance().accountInfo.id
            )
        ) {
            val sharedPreferences = PurchaseManager.getInstance().openPreferences()
            sharedPreferences?.let {
                it.edit().apply {
                    putString(
                        "com.bravolia.infosim.in-app-purchase.removeads.secure.key",
                        "com.bravolia.infosim.in-app-purchase.removeads.response.secure.key.done"
                    )
                    apply()
                }
            }
            finish()
            overridePendingTransition(0, 0)
            intent.putExtra(
                "selectedItemId",
                PurchaseManager.getInstance().selectedItemId.toString()
            )
            startActivity(intent)
        }
    }

    /**
     * Called by a star tap with the rating dialog. A rating of 0 gives a 500 ms vibration and a
     * toast. Ratings above ratingThreshold open the store, and any other rating opens an email to
     * supportEmail. POPSHOWED is set only after the store or email intent has started, so a failed
     * attempt leaves the prompt pending.
     */
    fun sendFeedback(dialog: Dialog) {
        Bundle().putString("rating", rating.toString())

        if (rating == 0) {
            val text = "Inserisci una valutazione"
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                // VibrationEffect exists only from API 26. Older devices use the vibrate call that
                // takes a duration in milliseconds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(500)
                }
            }
            val duration = Toast.LENGTH_LONG
            val toast = Toast.makeText(this, text, duration)
            toast.show()
        } else {
            if (rating > this.ratingThreshold) {
                try {
                    // The market scheme opens the Play Store app. When no app handles it,
                    // startActivity throws and the catch opens the same listing over the web.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)
                        )
                    )
                    prefs.edit().putBoolean("POPSHOWED", true).apply()
                    dialog.dismiss()
                } catch (anfe: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                    prefs.edit().putBoolean("POPSHOWED", true).apply()
                    dialog.dismiss()
                }
            } else {
                val text = "Impossibile inviare Feedback. L'app email non è disponibile"
                val duration = Toast.LENGTH_LONG
                // The toast is made before the try but shown only when no app can handle the
                // mailto intent.
                val toast = Toast.makeText(this, text, duration)

                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    // The body is empty and the cc field is present with no value.
                    intent.data = Uri.parse(
                        "mailto:${PurchaseManager.getInstance().appState.supportEmail}" +
                                "?cc=" +
                                "&subject=" + Uri.encode("Feedback: Info SIM") +
                                "&body=" + Uri.encode("")
                    )
                    this.startActivity(intent)
                    dialog.dismiss()
                    prefs.edit().putBoolean("POPSHOWED", true).apply()
                } catch (_: Exception) {
                    toast.show()
                }
            }
        }
    }

    /**
     * Switches tabs by hiding the current fragment and showing the chosen one in one transaction,
     * then updates currentFragment, the title and selectedItemId (details 0, home 1, options 2).
     * selectedItemId is what updateHeader reads to pick the header buttons, and what a restart
     * uses to reopen the tab. Returning true marks the item as selected; other ids return false
     * and leave the selection as it was.
     */
    private val navListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.home_tab -> {
                (fm.beginTransaction().hide(currentFragment)).show(homeFragment)
                    .commit()
                this.setCurrentFragment(homeFragment)
                supportActionBar?.elevation = dpToPx(4.0F)
                title = "Home"
                PurchaseManager.getInstance().selectedItemId = 1
                updateHeader()
                true
            }

            R.id.options_tab -> {
                (fm.beginTransaction().hide(currentFragment)).show(optionsFragment)
                    .commit()
                this.setCurrentFragment(optionsFragment)
                supportActionBar?.elevation = dpToPx(4.0F)
                title = "Opzioni"
                PurchaseManager.getInstance().selectedItemId = 2
                updateHeader(true)
                true
            }

            R.id.details_tab -> {
                (fm.beginTransaction().hide(currentFragment)).show(detailsFragment)
                    .commit()
                this.setCurrentFragment(detailsFragment)
                supportActionBar?.elevation = dpToPx(4.0F)
                title = "Dettagli"
                PurchaseManager.getInstance().selectedItemId = 0
                updateHeader()
                true
            }

            else -> false
        }
    }

    fun setCurrentFragment(fragment: Fragment) {
        this.currentFragment = fragment
    }

    /**
     * The FragmentManager calls this as each tab fragment attaches, which happens when onCreate
     * adds them. Each tab asks PurchaseManager for its own data with a PostLoginTask whose kind is
     * 0 for home, 1 for options and 2 for details; the details load goes through a LoadAction
     * wrapper.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is HomeFragment) {
            println("LOADING HOME...")
            PurchaseManager.instance.loadHome(PostLoginTask(0, this, fragment))
        } else if (fragment is OptionsFragment) {
            println("LOADING OPTIONS...")
            PurchaseManager.instance.loadOptions(PostLoginTask(1, this, fragment))
        } else if (fragment is DetailsFragment) {
            println("LOADING DETAILS...")
            val manager = PurchaseManager.instance
            val task = PostLoginTask(2, this, fragment)
            manager.loadDetails(LoadAction(manager, task))
        }
    }

    /**
     * Callback run when a tab's data load ends. Kind 0, home, redraws the fragment, reschedules
     * expiry notifications for every active account and pushes widget values. Any other kind only
     * redraws. activity and fragment are typed Any and cast at use.
     */
    class PostLoginTask(val kind: Int, val activity: Any, val fragment: Any?) :
        (Boolean) -> Unit {
        override fun invoke(loginSuccessful: Boolean) {
            when (kind) {
                0 -> {
                    // Reattach the fragment so it redraws with the loaded data
                    (activity as MainActivity).supportFragmentManager.beginTransaction().apply {
                        detach(fragment as Fragment)
                        attach(fragment)
                        // commitNow applies the detach and attach at once, so the fragment has
                        // redrawn before the scheduling below runs.
                        commitNow()
                    }

                    if (PurchaseManager.getInstance().accountSimActivated.isNotEmpty()) {
                        var index = 0
                        for (userId in PurchaseManager.getInstance().accountIds) {
                            // index walks accountIds together with accountSimActivated and
                            // accountExpiries, so these lists have to line up.
                            if (PurchaseManager.getInstance().accountSimActivated[index]!!) {
                                var expireDate = PurchaseManager.getInstance().accountExpiries[index]
                                if (userId == PurchaseManager.getInstance().accountInfo.id) expireDate = PurchaseManager.getInstance().accountInfo.expire // the expiry just loaded, not the one stored at login
                                // The masked date, like any date that fails to parse below,
                                // becomes 01/01/2018, which is in the past, so no jobs are
                                // cancelled or scheduled for that account.
                                if (expireDate == "**/**/****") {
                                    expireDate = "01/01/2018"
                                }
                                val expireTime = try {
                                    // Expiry is taken as 18:00 on the given day, parsed in the
                                    // device's default time zone and locale.
                                    SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(expireDate + " 18:00:00").time
                                } catch (e: Exception) {
                                    SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("01/01/2018" + " 18:00:00").time
                                }
                                val now = Date().time
                                val diff = expireTime - now
                                // Expired accounts are skipped completely, so their earlier jobs
                                // are not cancelled here.
                                if (expireTime >= now) {
                                    val scheduler =
                                        activity.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                                    val componentName =
                                        ComponentName(activity, NotificationJobService::class.java)
                                    println("ALL PENDING JOBS")
                                    val allPendingJobs = scheduler.allPendingJobs
                                    println(allPendingJobs)
                                    // Each account has its own jobs, 1001-1003 plus 10 for each account before it: those just scheduled for the accounts before stay
                                    for (job in scheduler.allPendingJobs) {
                                        // For index 1 this cancels every id above 1010 and keeps
                                        // 1001 to 1003. Jobs of later accounts are dropped too,
                                        // and the later iterations of this loop schedule them
                                        // again.
                                        if (job.id > 1000 + 10 * index) scheduler.cancel(job.id)
                                    }
                                    // Three days before expiry
                                    if (now < expireTime - 259200000L) {
                                        val bundle = PersistableBundle()
                                        bundle.putString(
                                            "message",
                                            "Hai ancora 3 giorni per il rinnovo del tuo piano. Controlla il consumo attuale dei dati ed evita di rimanere senza Internet."
                                        )
                                        bundle.putString("title", "Controlla la tua offerta")
                                        // The extras carry the base notification id 1001 for every
                                        // account, while the job id is offset by 10 for each
                                        // account.
                                        bundle.putInt("notifId", 1001)
                                        val builder = JobInfo.Builder(1001 + 10 * index, componentName)
                                        val latency = diff - 259200000L
                                        scheduler.schedule(
                                            builder.setMinimumLatency(latency)
                                                .setOverrideDeadline(latency + 120000)
                                                .setPersisted(true).setExtras(bundle).build()
                                        )
                                    }
                                    // One week before expiry
                                    if (now < expireTime - 604800000L) {
                                        val bundle = PersistableBundle()
                                        bundle.putString(
                                            "message",
                                            "Hai ancora una settimana prima del rinnovo del tuo piano. Controlla il consumo attuale dei dati ed evita di rimanere senza Internet."
                                        )
                                        bundle.putString("title", "Controlla la tua offerta")
                                        bundle.putInt("notifId", 1002)
                                        val builder = JobInfo.Builder(1002 + 10 * index, componentName)
                                        val latency = diff - 604800000L
                                        scheduler.schedule(
                                            builder.setMinimumLatency(latency)
                                                .setOverrideDeadline(latency + 120000)
                                                .setPersisted(true).setExtras(bundle).build()
                                        )
                                    }
                                    // This job fires at the expiry time itself, 18:00 on the
                                    // expiry day, within two minutes.
                                    if (now < expireTime) {
                                        val bundle = PersistableBundle()
                                        bundle.putString(
                                            "message",
                                            "Il tuo piano si rinnoverà oggi. Controlla le tue impostazioni di pagamento e resta connesso."
                                        )
                                        bundle.putString("title", "Offerta scaduta")
                                        bundle.putInt("notifId", 1003)
                                        scheduler.schedule(
                                            JobInfo.Builder(1003 + 10 * index, componentName).setMinimumLatency(diff)
                                                .setOverrideDeadline(120000 + diff).setPersisted(true)
                                                .setExtras(bundle).build()
                                        )
                                    }
                                }
                            }
                            index++
                        }
                    }

                    // Values shown by the home screen widget
                    val gigaValue = LoginActivity.formatDataUsage(
                        PurchaseManager.getInstance().accountInfo.usedGB,
                        PurchaseManager.getInstance().accountInfo.maxGB
                    )
                    // Each value is written in its own edit to PurchaseManager's prefs, under the
                    // key names below, before the widget update broadcast.
                    PurchaseManager.getInstance().openPreferences()?.edit()?.apply {
                        putString("sms_value", PurchaseManager.getInstance().accountInfo.sms); apply()
                    }
                    PurchaseManager.getInstance().openPreferences()?.edit()?.apply {
                        putString("minuti_value", PurchaseManager.getInstance().accountInfo.call); apply()
                    }
                    PurchaseManager.getInstance().openPreferences()?.edit()?.apply {
                        putString("giga_value", gigaValue); apply()
                    }
                    PurchaseManager.getInstance().openPreferences()?.edit()?.apply {
                        putString("credito_value", PurchaseManager.getInstance().accountInfo.credit); apply()
                    }
                    PurchaseManager.getInstance().openPreferences()?.edit()?.apply {
                        putString("expire_value", PurchaseManager.getInstance().accountInfo.expire); apply()
                    }
                    PurchaseManager.getInstance().openPreferences()?.edit()?.apply {
                        putString("phone_value", PurchaseManager.getInstance().accountInfo.phone); apply()
                    }

                    // Same widget refresh as at the end of onCreate, now with the values just
                    // loaded.
                    val ids = AppWidgetManager.getInstance(activity)
                        .getAppWidgetIds(ComponentName(activity, AppWidget::class.java))
                    val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                    intent.setPackage(activity.packageName)
                    activity.sendBroadcast(intent)
                }

                else -> {
                    (activity as MainActivity).supportFragmentManager.beginTransaction().apply {
                        detach(fragment as Fragment)
                        attach(fragment)
                        commitNow()
                    }
                }
            }
        }
    }

    /**
     * Click handler for the header power button, attached by updateHeader when the options tab is
     * shown. It asks for confirmation; OK runs CancelAlarmsAction, which then runs
     * RemoveAccountAction.
     */
    class DisconnectClickListener(private val activity: MainActivity) : View.OnClickListener {
        private inner class RemoveAccountAction : () -> Unit {

            /**
             * Logs out the current account, drops its numbered record, rewrites the remaining
             * records into slots 1..n in their old order, and then logs into the first remaining
             * account, or opens LoginActivity when none is left.
             */
            override fun invoke() {

                var accountNumber = 1
                var found = false
                // accountNumber ends as the 1-based position of the current phone. If the phone is
                // not found, it is reset to 1 below, so slot 1 is the record removed.
                for (phone in PurchaseManager.getInstance().accountPhones) {
                    if (PurchaseManager.getInstance().accountInfo.phone != phone) {
                        accountNumber++
                    } else {
                        // The session is cleared in memory and in prefs before QueryManager logs
                        // out.
                        PurchaseManager.getInstance().accountInfo = UserData()
                        PurchaseManager.getInstance().openPreferences()
                            ?.edit()?.apply {
                                putString("tokenUser", null); apply()
                            }
                        PurchaseManager.getInstance().openPreferences()
                            ?.edit()?.apply {
                                putString("userID", null); apply()
                            }
                        PurchaseManager.getInstance().openPreferences()
                            ?.edit()?.apply {
                                putString("userPassword", null); apply()
                            }
                        QueryManager.getInstance().logout(4, null)
                        found = true
                        break
                    }
                }
                if (!found) {
                    accountNumber = 1
                }

                val passwords = ArrayList<String>()
                val ids = ArrayList<String>()
                val tokens = ArrayList<String>()
                val phones = ArrayList<String>()
                val flags = ArrayList<Boolean>()
                val expires = ArrayList<String>()
                // Reads all six values of every slot into parallel lists, then removes every slot
                // key, so the records can be written again without gaps.
                val counter = activity.prefs.getInt("COUNTER", 0)
                if (1 <= counter) {
                    for (i in 1..counter) {
                        activity.prefs.getString(i.toString() + "PHONE", null)?.let { phones.add(it) }
                        activity.prefs.getString(i.toString() + "ID", null)?.let { ids.add(it) }
                        activity.prefs.getString(i.toString() + "DATA", null)?.let { passwords.add(it) }
                        activity.prefs.getString(i.toString() + "TOKEN", null)?.let { tokens.add(it) }
                        activity.prefs.getString(i.toString() + "EXPIRE", null)?.let { expires.add(it) }
                        flags.add(activity.prefs.getBoolean(i.toString() + activity.simActivatedKey, false))
                    }
                }
                if (1 <= counter) {
                    for (i in 1..counter) {
                        activity.prefs.edit().remove(i.toString() + "PHONE").apply()
                        activity.prefs.edit().remove(i.toString() + "ID").apply()
                        activity.prefs.edit().remove(i.toString() + "DATA").apply()
                        activity.prefs.edit().remove(i.toString() + "TOKEN").apply()
                        activity.prefs.edit().remove(i.toString() + activity.simActivatedKey).apply()
                        activity.prefs.edit().remove(i.toString() + "EXPIRE").apply()
                    }
                }
                if (passwords.isNotEmpty()) {
                    // Drops the removed account from every list at the same index, which keeps the
                    // lists aligned for the rewrite below.
                    val index = accountNumber - 1
                    passwords.removeAt(index)
                    ids.removeAt(index)
                    phones.removeAt(index)
                    tokens.removeAt(index)
                    flags.removeAt(index)
                    expires.removeAt(index)
                } else if (1 <= counter) {
                    for (i in 1..counter) {
                        activity.prefs.edit().remove(i.toString() + "PHONE").apply()
                        activity.prefs.edit().remove(i.toString() + "ID").apply()
                        activity.prefs.edit().remove(i.toString() + "DATA").apply()
                        activity.prefs.edit().remove(i.toString() + "TOKEN").apply()
                        activity.prefs.edit().remove(i.toString() + activity.simActivatedKey).apply()
                        activity.prefs.edit().remove(i.toString() + "EXPIRE").apply()
                    }
                }

                // The in-memory lists are emptied so that saveAccount, which numbers slots as list
                // size plus one, starts again from slot 1. With three accounts and the second
                // removed, the old first stays in slot 1 and the old third moves to slot 2.
                PurchaseManager.getInstance().accountIds.removeAll(PurchaseManager.getInstance().accountIds)
                PurchaseManager.getInstance().accountPhones.removeAll(PurchaseManager.getInstance().accountPhones)
                PurchaseManager.getInstance().accountSimActivated.removeAll(PurchaseManager.getInstance().accountSimActivated)
                PurchaseManager.getInstance().accountExpiries.removeAll(PurchaseManager.getInstance().accountExpiries)

                if (ids.isNotEmpty()) {
                    // COUNTER is lowered first; saveAccount then writes it again as each record is
                    // saved.
                    activity.prefs.edit().putInt("COUNTER", counter - 1).apply()
                    val newCounter = activity.prefs.getInt("COUNTER", 0)
                    if (1 <= newCounter) {
                        for (i in 1..newCounter) {
                            activity.saveAccount(
                                ids[i - 1],
                                passwords[i - 1],
                                tokens[i - 1],
                                phones[i - 1],
                                flags[i - 1],
                                expires[i - 1]
                            )
                        }
                            // The overlay stays up until the login callback dismisses it. A
                            // successful login restarts the activity on home, the tab set by
                            // CancelAlarmsAction.
                            activity.loadingDialog = LoadingOverlay(activity)
                            activity.loadingDialog?.show("Caricamento...")
                            PurchaseManager.getInstance().accountInfo = UserData()
                            activity.login(ids.first(), passwords.first())
                    }
                } else {
                    // With no account left, CURRENT_USER is set to -1 and the login screen opens
                    // with isHome set.
                    val intent = Intent(activity, LoginActivity::class.java)
                    intent.putExtra("isHome", true)
                    activity.prefs.edit().putInt("CURRENT_USER", -1).apply()
                    activity.startActivity(intent)
                }
            }
        }

        /**
         * Positive-button callback of the disconnect dialog. It cancels the current account's
         * three alarms before RemoveAccountAction runs, because the alarm keys are built from
         * accountInfo.id, and that account info is reset during the removal.
         */
        private class CancelAlarmsAction(
            private val dialog: MaterialDialog,
            private val owner: DisconnectClickListener,
            private val onDone: RemoveAccountAction,
            private val unused: MaterialDialog
        ) : (MaterialDialog) -> Unit {
            override fun invoke(clicked: MaterialDialog) {
                // Home is the tab the next restart will show.
                PurchaseManager.getInstance().selectedItemId = 1


                // Each value is an AlarmManager request code stored under the account id plus one
                // of the three suffixes. A value of 0, the default when the key is missing, means
                // no alarm.
                val notifs = arrayOf(
                    owner.activity.prefs.getInt(
                        PurchaseManager.getInstance().accountInfo.id + owner.activity.notification1Key,
                        0
                    ),
                    owner.activity.prefs.getInt(
                        PurchaseManager.getInstance().accountInfo.id + owner.activity.notification2Key,
                        0
                    ),
                    owner.activity.prefs.getInt(
                        PurchaseManager.getInstance().accountInfo.id + owner.activity.notification3Key,
                        0
                    )
                )

                for (notif in notifs) {
                    if (notif != 0) {
                        val alarmManager: AlarmManager =
                            dialog.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val intent = Intent(
                            dialog.context,
                            AlarmReceiver::class.java
                        )
                        // AlarmManager.cancel matches a PendingIntent with the same request code
                        // and an equal intent (same component), so rebuilding it with the
                        // AlarmReceiver target finds the alarm that was set.
                        val pendingIntent = PendingIntent.getBroadcast(
                            dialog.context,
                            notif,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                        )
                        alarmManager.cancel(pendingIntent)
                    }
                }
                onDone.invoke()
            }
        }

        /**
         * The dialog itself is passed to CancelAlarmsAction, which gets its Context from the
         * dialog to reach AlarmManager.
         */
        override fun onClick(v: View?) {
            MaterialDialog(activity).apply {
                val onRemoveAccount = RemoveAccountAction()
                title(null, "Disconnetti")
                message(
                    null,
                    "Sei sicuro di volerti disconettere da questo account?"
                )

                val cancelAlarmsAction = CancelAlarmsAction(this, this@DisconnectClickListener, onRemoveAccount, this)

                positiveButton(null, "OK", cancelAlarmsAction)
                negativeButton(null, "ANNULLA") { dismiss() }
                show()
            }
        }

    }

    /**
     * Calls applyTheme first, so textColor is current before anything is tinted; this needs
     * navView, so it can only run after onCreate has found it. The account arrow shows only on
     * home (selectedItemId 1). The power button shows, with a fresh DisconnectClickListener, when
     * asked for or on the options tab (2); otherwise it is INVISIBLE, which keeps its space in the
     * layout.
     */
    fun updateHeader(optionsBtnVisible: Boolean = false) {
        this.applyTheme()
        val phone = findViewById<TextView>(R.id.phoneNumber)
        phone.text = PurchaseManager.getInstance().accountInfo.phone
        findViewById<TextView>(R.id.phoneNumber).setTextColor(textColor)

        findViewById<ImageView>(R.id.topRightBtn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.phoneNumber).visibility = View.VISIBLE
        if (PurchaseManager.getInstance().selectedItemId != 1) {
            findViewById<ImageView>(R.id.optionBtn).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.optionBtn).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.topRightBtn).apply {
            setImageDrawable(this@MainActivity.getDrawable(R.drawable.ic_power))
            drawable.setTint(textColor)
        }
        findViewById<ImageView>(R.id.optionBtn).apply {
            setImageDrawable(this@MainActivity.getDrawable(R.drawable.down_arrow))
            drawable.setTint(textColor)
        }
        if (optionsBtnVisible || PurchaseManager.getInstance().selectedItemId == 2) {
            findViewById<ImageView>(R.id.topRightBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.topRightBtn)
                .setOnClickListener(DisconnectClickListener(this))
        } else {
            findViewById<ImageView>(R.id.topRightBtn).visibility = View.INVISIBLE
        }
    }

    /**
     * Sets textColor and paints the main view and nav bar backgrounds by hand. The views are
     * already inflated, and setTheme does not restyle views that already exist, so these colours
     * are what change them.
     */
    fun applyTheme() {
        val mainView = findViewById<View>(R.id.mainView)
        val isDarkModeEnabled = PurchaseManager.instance.isDarkModeEnabled()
        if (isDarkModeEnabled) {
            setTheme(R.style.AppThemeDark)
            navView.setBackgroundColor(Color.parseColor("#333333"))
            mainView.setBackgroundColor(Color.parseColor("#1d1e1f"))
            textColor = Color.parseColor("#FFFFFF")
        } else {
            setTheme(R.style.AppTheme)
            mainView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            navView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            textColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        }
    }

    /**
     * Asks the user to buy ad removal. PROCEDI starts billing setup if there is no client yet,
     * then starts the purchase flow on the main thread. The dialog is shown only while the
     * activity is not finishing.
     */
    fun showPurchasePrompt() {
        MaterialDialog(this).apply {
            title(null, "Abbiamo una sorpresa per te!")
            message(
                null,
                "Rimuovi le pubblicità e ottieni un app ancor migliore. Paga solo 2.99€ e rimuovi le pubblicità per sempre."
            )
            positiveButton(null, "PROCEDI") {
                if (PurchaseManager.getInstance().billingClient == null) {
                    println("SETTING BILLING CLIENT: AT NOW IS NULL")
                    PurchaseManager.instance.startBillingSetup()
                }

                // The coroutine runs in GlobalScope on the main dispatcher, so it is not cancelled
                // when this activity finishes.
                GlobalScope.launch(Dispatchers.Main) {
                    PurchaseManager.getInstance().launchPurchase(this@MainActivity)
                }

                Bundle().putString("value", "")
            }

            if (!isFinishing) {
                show()

                Bundle().putString("value", "")
            }
        }
    }

    // The home tab's logo card and privacy text open the site of the remote config (mainUrl).
    fun goToLogoFragment() {
        // An empty or unhandled URL makes startActivity throw, and the catch shows the no-internet
        // message instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PurchaseManager.getInstance().appState.mainUrl)))
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show()
        }
    }

    public override fun onRestart() {
        super.onRestart()
    }

    public override fun onResume() {
        super.onResume()
        println("ON RESUME")
    }
}
