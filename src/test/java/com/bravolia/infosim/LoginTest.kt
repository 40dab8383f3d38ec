/*
 * Exercises LoginActivity against the operator site: good, wrong and stored credentials, a stopped
 * site, both recovery dialogs and the privacy note. Each test builds a fresh LoginActivity through
 * Robolectric, fills views by id and clicks. Results come either from the next started activity or
 * from the latest MaterialDialog that ShadowDialog recorded. Answers arrive asynchronously, so
 * checks go through waitFor, which idles the main looper until its condition holds.
 */
package com.bravolia.infosim

import android.widget.EditText
import android.widget.TextView
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var site: site.OperatorSite

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    /**
     * Builds a new LoginActivity on each call, so earlier text and dialogs do not affect it. The
     * click only starts the login, and callers wait for its outcome.
     */
    private fun tapGo(id: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_id_textfield).setText(id)
        activity.findViewById<EditText>(R.id.login_password_textfield).setText(password)
        activity.findViewById<android.view.View>(R.id.goBtn).performClick()
        return activity
    }

    /**
     * Reads a text view of the most recently shown dialog. It returns null if there is no dialog,
     * if the dialog is not a MaterialDialog, or if the id is missing. The default id is the title.
     */
    private fun dialogText(id: Int = com.afollestad.materialdialogs.R.id.md_text_title): String? =
        (ShadowDialog.getLatestDialog() as? MaterialDialog)?.view?.findViewById<TextView>(id)?.text?.toString()

    private fun dialogTitle() = dialogText()

    /** Taps [button] on a fresh login screen, types [values] into the dialog's [fields]; returns its send button. */
    private fun recoveryDialog(button: Int, fields: List<Int>, vararg values: String): View {
        // Each call opens a new login screen, so the latest dialog found below is the one this
        // click showed.
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Values are paired with fields by index, so fewer values than fields throws.
        fields.forEachIndexed { i, id -> dialog.getCustomView().findViewById<EditText>(id).setText(values[i]) }
        // The positive button is returned unclicked, so callers can check whether the typed input
        // enabled it.
        return dialog.getActionButton(WhichButton.POSITIVE)
    }

    /** Sends a recovery dialog that must accept [values] and waits for [answer]. */
    private fun sendRecovery(button: Int, fields: List<Int>, answer: Int, vararg values: String) {
        val send = recoveryDialog(button, fields, *values)
        // Only input the dialog accepts may be sent; a disabled button fails the test here, before
        // any request.
        assertTrue(send.isEnabled)
        send.performClick()
        // The expected message is resolved from the button's context, so the comparison follows
        // the app's string resources.
        val expected = send.context.getString(answer)
        waitFor(expected) { dialogText(com.afollestad.materialdialogs.R.id.md_text_message) == expected }
    }

    @Test
    fun seededAccountLogsInAndOpensMain() {
        val activity = tapGo("12345678", "Segreta1")
        // LoginActivity finishes itself when it hands over. The intent it started then shows which
        // activity opened.
        waitFor("MainActivity") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongPasswordShowsOps() {
        tapGo("12345678", "wrong")
        waitFor("the Ops! dialog") { dialogTitle() == "Ops!" }
    }

    @Test
    fun siteDownShowsNoConnection() {
        site.stop()
        val activity = tapGo("12345678", "Segreta1")
        // Gets 30 s instead of waitFor's 15 s default before failing.
        waitFor("the no-connection dialog", 30_000) { dialogTitle() == activity.getString(R.string.no_connection) }
    }

    @Test
    fun storedCredentialsLogInByThemselves() {
        val first = tapGo("12345678", "Segreta1")
        waitFor("MainActivity") { first.isFinishing }
        SiteTestSupport.reset() // the app starts anew; what it stored stays
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Nothing is typed: the id field is refilled from storage, and the login then runs without
        // a tap on Go.
        assertEquals("12345678", activity.findViewById<EditText>(R.id.login_id_textfield).text.toString())
        waitFor("MainActivity") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    private val idFields = listOf(R.id.titolare, R.id.bic, R.id.iban)
    private val passwordFields = listOf(R.id.newEmail, R.id.confirmEmail)

    @Test
    fun recoverIdAnswersForKnownAndUnknownAccounts() {
        // An unknown email gets the negative answer. The second call gets the positive one despite
        // a trailing blank, different letter case in both names and a differently cased email.
        sendRecovery(R.id.login_forgot_id_button, idFields, R.string.recover_your_id_negative, "Mario", "Rossi", "nobody@example.com")
        sendRecovery(R.id.login_forgot_id_button, idFields, R.string.recover_your_id_positive, "mario ", "ROSSI", "Mario.Rossi@example.com") // a keyboard's trailing blank
    }

    @Test
    fun recoverPasswordAnswersForKnownAndUnknownAccounts() {
        // The same first field paired with two different emails gets opposite answers, so the
        // answer depends on the pair, not on either value alone.
        sendRecovery(R.id.login_forgot_password_button, passwordFields, R.string.recover_your_pass_negative, "87654321", "mario.rossi@example.com")
        sendRecovery(R.id.login_forgot_password_button, passwordFields, R.string.recover_your_pass_positive, "87654321", "anna.bianchi@example.com")
    }

    @Test
    fun recoveryDialogsSendOnlyValidInput() {
        // An email with no dot after the at sign keeps the button disabled. A 7-digit first field
        // does too, while 8 digits enable it.
        assertFalse(recoveryDialog(R.id.login_forgot_id_button, idFields, "Mario", "Rossi", "mario.rossi@example").isEnabled)
        assertFalse(recoveryDialog(R.id.login_forgot_password_button, passwordFields, "1234567", "mario.rossi@example.com").isEnabled)
        val send = recoveryDialog(R.id.login_forgot_password_button, passwordFields, "12345678", "mario.rossi@example.com")
        assertTrue(send.isEnabled)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView().findViewById<EditText>(R.id.newEmail).setText("1234567")
        assertFalse(send.isEnabled)
    }

    @Test
    fun infoIconShowsThePrivacyNote() {
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(R.id.login_info_icon).performClick()
        assertEquals("Informazioni sulla privacy", dialogTitle())
    }
}
