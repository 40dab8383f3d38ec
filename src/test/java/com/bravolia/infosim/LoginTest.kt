package com.bravolia.infosim

import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.SiteTestSupport.waitFor
import org.junit.Assert.assertEquals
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

    private fun tapGo(id: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_id_textfield).setText(id)
        activity.findViewById<EditText>(R.id.login_password_textfield).setText(password)
        activity.findViewById<android.view.View>(R.id.goBtn).performClick()
        return activity
    }

    private fun dialogTitle(): String? = (ShadowDialog.getLatestDialog() as? MaterialDialog)
        ?.view?.titleLayout?.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)?.text?.toString()

    @Test
    fun seededAccountLogsInAndOpensMain() {
        val activity = tapGo("12345678", "Segreta1")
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
        waitFor("the no-connection dialog", 30_000) { dialogTitle() == activity.getString(R.string.no_connection) }
    }
}
