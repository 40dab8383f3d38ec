/*
 * Drives the app's multi-account flows under Robolectric against a test site that
 * SiteTestSupport.reset() rebuilds before each test. The helpers build on each other. first() logs
 * in the account every test starts from. add() opens the header's number list, picks its last
 * entry and logs another account in from the login screen. next() follows the app's restart into a
 * fresh MainActivity. Each helper waits for shown() before returning, so the next tap happens only
 * once the home data has loaded. disconnect() and loggedIn() check that leaving an account ends
 * its session on the site, cancels its alarm and moves on to the next stored account or to login.
 */
package com.bravolia.infosim

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.query.PurchaseManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getRecyclerView
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.Service.AlarmReceiver
import com.bravolia.infosim.SiteTestSupport.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import site.Account
import site.OperatorSite
import java.net.URL

/** Jobs 18-19: the header's number list (add, switch) and the power button's disconnect. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * A fresh site from each setUp; tests edit its accounts map directly to create an account the
     * app can then log into.
     */
    private lateinit var site: OperatorSite

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    /**
     * Yields null when the view is missing, so waitFor keeps polling instead of throwing while a
     * screen is still loading.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()
    private fun MainActivity.phone() = text(R.id.phoneNumber)

    /** Waits until [main] shows the account's number and, from its home data, its credit. */
    private fun shown(main: MainActivity, phone: String, credit: String) =
        waitFor("$phone with credit $credit") { main.phone() == phone && main.text(R.id.euroTxt) == credit }

    /** Opens the header's number list; returns its entries and the dialog. */
    private fun numbers(main: MainActivity): Pair<List<String>, MaterialDialog> {
        // Tapping the number in the header opens a MaterialDialog list; the latest dialog shadow
        // is taken to be that list.
        main.findViewById<View>(R.id.phoneNumber).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val rv: RecyclerView = dialog.getRecyclerView()
        // Each row is bound by hand into a new holder instead of being read from the
        // RecyclerView's children, so every entry is read even if it is not laid out; three
        // entries give itemCount 3 and indices 0, 1, 2.
        val adapter = rv.adapter!!
        val items = (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, i) }
            (holder.itemView.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title)).text.toString()
        }
        return items to dialog
    }

    /**
     * Calls the adapter's click handler as a tap would, which fires the dialog's list callback;
     * index 0 is the first stored number and the last index is the add entry.
     */
    private fun pick(dialog: MaterialDialog, index: Int) = (dialog.getRecyclerView().adapter as PlainListDialogAdapter).itemClicked(index)

    /** The MainActivity the app starts next (after a switch or a re-login). */
    private fun next(main: MainActivity, what: String): MainActivity {
        // The app finishes the current MainActivity when it starts the next one, so waiting for
        // isFinishing makes sure the started intent is recorded; nextStartedActivity consumes that
        // intent, so it can be read only once.
        waitFor(what) { main.isFinishing }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Logs in from the launcher and waits for the home data, as a user does before the next tap. */
    private fun first() = SiteTestSupport.loginToMain("12345678", "Segreta1").also { shown(it, "3331234567", "12,50") }

    /** Adds an account through "add number" and the login screen opened from home; waits until it is shown. */
    private fun add(main: MainActivity, id: String, password: String, phone: String, credit: String): MainActivity {
        val (items, dialog) = numbers(main)
        // The last entry is the add-number item, as the list asserted in the first test shows;
        // picking it starts LoginActivity from home.
        pick(dialog, items.size - 1)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.login_id_textfield).setText(id)
        login.findViewById<EditText>(R.id.login_password_textfield).setText(password)
        login.findViewById<View>(R.id.goBtn).performClick()
        // LoginActivity finishes once the login succeeds; the resulting screen is taken from
        // PurchaseManager's activity, which must by then be a MainActivity.
        waitFor("login from home") { login.isFinishing }
        return (PurchaseManager.getInstance().activity as MainActivity).also { shown(it, phone, credit) }
    }

    @Test
    fun addedAccountsAreListedAndSwitchShowsTheirOwnData() {
        var main = add(first(), "87654321", "Password2", "3479876543", "3,00")
        val (items, dialog) = numbers(main)
        // Numbers are listed in the order they were added, followed by the add entry.
        assertEquals(listOf("3331234567", "3479876543", "Aggiungi Numero"), items)
        // Picking the first number switches account, which restarts MainActivity.
        pick(dialog, 0)
        main = next(main, "the switch")
        shown(main, "3331234567", "12,50")
        // A switch leaves the list unchanged: the same numbers in the same order.
        assertEquals(items, numbers(main).first)
    }

    private fun disconnect(main: MainActivity) {
        // The power button sits on the options tab, so that tab is selected first; the
        // confirmation dialog's positive button then performs the disconnect.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.options_tab
        main.findViewById<View>(R.id.topRightBtn).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    /** Whether the site still knows the session [token]. */
    private fun loggedIn(token: String) = (URL(site.url).openConnection().apply { setRequestProperty("Cookie", "ACCOUNT_SESSID=$token") }
        .getInputStream().reader().readText()).contains("current-user")

    @Test
    fun disconnectGoesToTheNextAccountThenToLogin() {
        var main = add(first(), "87654321", "Password2", "3479876543", "3,00")
        // The session of the second account, the one about to be disconnected, is captured now so
        // the test can later check that the site no longer knows it.
        val token = PurchaseManager.getInstance().sessionId
        // An alarm reminder of the account being disconnected: its request code is kept under <ID>notifica1.
        main.prefs.edit().putInt("87654321notifica1", 7).commit()
        val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
        // The alarm time is a fixed absolute value; the test only checks that the list of
        // scheduled alarms ends up empty.
        main.getSystemService(AlarmManager::class.java).set(AlarmManager.RTC, 1L shl 40,
            PendingIntent.getBroadcast(main, 7, Intent(main, AlarmReceiver::class.java), PendingIntent.FLAG_IMMUTABLE))
        disconnect(main)
        main = next(main, "the other account")
        shown(main, "3331234567", "12,50")
        // Only the first number remains, followed by the add entry.
        assertEquals(listOf("3331234567", "Aggiungi Numero"), numbers(main).first)
        // The site no longer accepts the disconnected account's session cookie.
        assertFalse(loggedIn(token))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        disconnect(main)
        // Disconnecting the last account starts LoginActivity instead of another MainActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        SiteTestSupport.reset() // a new start
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With no account left, LoginActivity stays on its form with an empty id field instead of
        // logging in by itself.
        assertEquals("", login.findViewById<EditText>(R.id.login_id_textfield).text.toString()) // nothing stored to log in with
    }

    @Test
    fun disconnectWithSeveralLeftLogsInOnce() {
        // A third account is put on the site first, so that the app can log into it.
        site.accounts["11223344"] = Account(linkedMapOf("id" to "11223344", "password" to "Terza333", "name" to "Luca Verdi", "phone" to "3201122334", "credit" to "5,00"))
        var main = add(add(first(), "87654321", "Password2", "3479876543", "3,00"), "11223344", "Terza333", "3201122334", "5,00")
        disconnect(main)
        // The old activity is kept so the test can check below that it started exactly one
        // activity; next() has already consumed that one intent.
        val old = main
        main = next(main, "the first account")
        shown(main, "3331234567", "12,50")
        // No second intent is left, so disconnecting with two accounts remaining started one
        // MainActivity rather than a login for each.
        assertNull(shadowOf(old).nextStartedActivity)
        // The disconnected third account is gone, and the first two keep their order.
        assertEquals(listOf("3331234567", "3479876543", "Aggiungi Numero"), numbers(main).first)
    }
}
