/*
 * Exercises the Home tab's edit dialogs and the call button against the test site. It checks both
 * what the site stores and what the app shows after a restart. Each test logs in and waits through
 * shown(), opens a MaterialDialog and fills its custom view through type(), and checks that the
 * save button stays disabled until the inputs are valid. restart() keeps the accounts' fields
 * across a site reset and launches LoginActivity, which logs in with what the app stored. A change
 * therefore survives only if both the site and the app kept it. card() serves both the
 * payment-method flow and the top-up flow.
 */
package com.bravolia.infosim

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getRecyclerView
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.SiteTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Jobs 8-12: the Home tab's writes (email, password, payment method, top-up) and the call button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeActionsTest {
    private lateinit var site: site.OperatorSite
    private val account get() = site.accounts["12345678"]!!
    /**
     * Card expiries use next year, so the picked date is always in the future.
     */
    private val nextYear = LocalDate.now().year + 1

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()
    /**
     * Compares against the site's current email, so after an email change it waits for the new
     * address.
     */
    private fun shown(main: MainActivity) = main.also { waitFor("the home data") { it.text(R.id.emailValueTxt) == account["email"] } }
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
    /**
     * Sets each (id, text) pair in the dialog's custom view and returns the dialog for chaining.
     */
    private fun MaterialDialog.type(vararg fields: Pair<Int, String>) = apply { fields.forEach { (id, text) -> getCustomView().findViewById<EditText>(id).setText(text) } }
    private fun MaterialDialog.save() = getActionButton(WhichButton.POSITIVE)
    private fun MaterialDialog.pick(index: Int) = (getRecyclerView().adapter as PlainListDialogAdapter).itemClicked(index)

    /** The app starts anew against the same site: the launcher logs in with what it stored. */
    private fun restart(): MainActivity {
        // Each account's fields are copied before reset replaces the site, then written into the
        // fresh accounts by id; getValue throws if reset brings an id that was not kept.
        val kept = site.accounts.mapValues { LinkedHashMap(it.value.fields) }
        SiteTestSupport.reset().accounts.forEach { (id, a) -> a.fields.putAll(kept.getValue(id)) }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The launcher finishes once its stored login succeeds.
        waitFor("the stored login") { login.isFinishing }
        return shown(Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get())
    }

    /** Fills the open card dialog with a Visa card expiring next March (picked) and returns its button. */
    private fun card(): View {
        val form = dialog()
        // The Visa type is selected before the date and the number.
        form.getCustomView().findViewById<View>(R.id.visa).performClick()
        form.getCustomView().findViewById<View>(R.id.date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(nextYear, 2, 1) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the picker's button answers through the main looper
        // updateDate takes a zero-based month, so 2 is March and the field shows 3/ followed by
        // the year.
        assertEquals("3/$nextYear", form.getCustomView().findViewById<EditText>(R.id.date).text.toString())
        form.type(R.id.number to "4111111111111111")
        // The type, date and number alone are not enough: save stays disabled until the CVV is
        // typed.
        assertFalse(form.save().isEnabled)
        return form.type(R.id.cvv to "123").save().apply { assertTrue(isEnabled) }
    }

    @Test
    fun emailChangeReachesTheSiteAndTheCard() {
        shown(SiteTestSupport.loginToMain()).findViewById<View>(R.id.emailImage).performClick()
        // A confirmation that differs from the new email keeps save disabled.
        val d = dialog().type(R.id.newEmail to "m.rossi@example.org", R.id.confirmEmail to "m.rossi@example.com")
        assertFalse(d.save().isEnabled)
        d.type(R.id.confirmEmail to "m.rossi@example.org").save().apply { assertTrue(isEnabled) }.performClick()
        // Saving stores the new email on the site.
        waitFor("the site's new email") { account["email"] == "m.rossi@example.org" }
        // After the restart the home card shows the site's new email.
        assertEquals("m.rossi@example.org", restart().text(R.id.emailValueTxt))
    }

    @Test
    fun passwordChangeIsKeptWhereTheAppLogsInWithIt() {
        val main = shown(SiteTestSupport.loginToMain())
        main.findViewById<View>(R.id.passwordImage).performClick()
        // Nuova2 is refused, while Nuova22 below is accepted.
        val d = dialog().type(R.id.newEmail to "Nuova2", R.id.confirmEmail to "Nuova2")
        assertFalse(d.save().isEnabled)
        d.type(R.id.newEmail to "Nuova22", R.id.confirmEmail to "Nuova22").save().apply { assertTrue(isEnabled) }.performClick()
        // Saving stores the new password on the site.
        waitFor("the site's new password") { account["password"] == "Nuova22" }
        waitFor("the number list's copy") { main.prefs.getString("1DATA", null) == "Nuova22" } // what a switch back logs in with
        // restart() logs in with the stored password and waits for the home screen, so it passes
        // only if the stored copy is the new one.
        restart()
    }

    @Test
    fun paymentMethodCardSepaManual() {
        val main = shown(SiteTestSupport.loginToMain())
        // Each choice reopens the payment list and picks an entry: 0 is card, 1 is SEPA, 2 is
        // manual.
        fun choose(index: Int) = main.findViewById<View>(R.id.paymentImage).performClick().also { dialog().pick(index) }
        choose(0)
        card().performClick()
        // The site stores the type, the brand, the masked number and the MM/year expiry.
        waitFor("the card") { account["payment"] == "card|VISA|XXXX-XXXX-XXXX-1111|03/$nextYear" }
        choose(2)
        waitFor("manual payment") { account["payment"] == "manual" }
        choose(1)
        // A truncated IBAN keeps save disabled.
        val sepa = dialog().type(R.id.bic to "BPMOIT22", R.id.iban to "IT60X05428")
        assertFalse(sepa.save().isEnabled)
        // The spaces typed in the IBAN are stripped before it reaches the site.
        sepa.type(R.id.iban to "IT60 X054 2811 1010 0000 0123 456").save().apply { assertTrue(isEnabled) }.performClick()
        waitFor("SEPA") { account["payment"] == "sepa|IT60X0542811101000000123456|Mario Rossi" }
        // The home card shows the IBAN's first four and last four characters, with the middle
        // masked.
        assertEquals("SEPA | IBAN IT60 **** 3456", restart().text(R.id.pagamentoTxt))
    }

    @Test
    fun topUpOfTenRaisesTheCreditAndTheBrowserOpensTheTopUpPage() {
        val main = shown(SiteTestSupport.loginToMain())
        main.findViewById<View>(R.id.ricarica_button).performClick()
        // In-app top-up opens a list of amounts.
        dialog().getCustomView().findViewById<View>(R.id.rechInApp).performClick()
        dialog().pick(1) // 10
        card().performClick()
        // The credit of 12,50 plus 10 gives 22,50 on the site.
        waitFor("the site's credit") { account["credit"] == "22,50" }
        // The app shows the new credit only after a refresh.
        SiteTestSupport.swipe(main.findViewById(R.id.swiperefresh))
        waitFor("the new credit") { main.text(R.id.euroTxt) == "22,50" }
        main.findViewById<View>(R.id.ricarica_button).performClick()
        // The browser option opens the top-up page in a browser.
        dialog().getCustomView().findViewById<View>(R.id.rechInBrowser).performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.iliad.it/account/ricarica", browser.action to browser.dataString)
    }

    @Test
    fun callButtonAsksForThePermissionThenCalls() {
        val main = shown(SiteTestSupport.loginToMain())
        // When a rationale is due, the app shows its own dialog before requesting the permission.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        main.findViewById<View>(R.id.call_btn).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the rationale's "SI"
        waitFor("the permission request") { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        shadowOf(main.application).grantPermissions(Manifest.permission.CALL_PHONE)
        // The shadow grant and the callback stand for the user's answer; the call intent is
        // started from the callback.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(main).nextStartedActivity
        // The call is placed to 177.
        assertEquals(Intent.ACTION_CALL to "tel:177", call.action to call.dataString)
    }
}
