/*
 * Tests the home-screen widget. It must prompt for login, show the figures saved by a login from
 * the launcher, refresh them from the operator site, and blank them when there is no network.
 * Robolectric does not run started services, so runService drains the queue of started services
 * and runs each UpdateWidgetService start by hand. Taps and waits call it, so each requested
 * update is drawn before texts are read from the widget for id.
 */
package com.bravolia.infosim

import android.appwidget.AppWidgetManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.SiteTestSupport.waitFor
import com.bravolia.infosim.Widget.AppWidget
import com.bravolia.infosim.Widget.UpdateWidgetService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private lateinit var site: site.OperatorSite
    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Holds the widget created in widgetAfterLogin; text and tap act on this one.
     */
    private var id = 0

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    /** Runs each UpdateWidgetService start that the provider or a widget button asked for; each stops itself once drawn. */
    private fun runService() {
        // Drains every queued start and drops starts of other services. Each UpdateWidgetService
        // must stop itself for start id 1.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == UpdateWidgetService::class.java.name) {
                val service = Robolectric.buildService(UpdateWidgetService::class.java, intent).create().startCommand(0, 1).get()
                assertEquals(1, shadowOf(service).stopSelfId)
            }
        }
    }

    private fun text(view: Int) = widgets.getViewFor(id).findViewById<TextView>(view).text.toString()

    private fun tap(view: Int) {
        widgets.getViewFor(id).findViewById<View>(view).performClick()
        runService()
    }

    /** The widget first shows the login prompt; logging in from the launcher then fills it with the saved figures. */
    private fun widgetAfterLogin() {
        id = widgets.createWidget(AppWidget::class.java, R.layout.app_widget)
        runService()
        assertEquals("EFFETTUA IL LOGIN", text(R.id.phoneNumber))
        SiteTestSupport.loginToMain()
        // runService runs on each poll, so updates requested while the login completes are drawn
        // too.
        waitFor("the saved figures") { runService(); text(R.id.phoneNumber) == "3331234567" }
    }

    private fun figures() = listOf(R.id.credito_label, R.id.sms_value_label, R.id.internet_value_label, R.id.minuti_value_label).map { text(it) }

    @Test
    fun showsSavedFiguresAndRefreshesFromSite() {
        widgetAfterLogin()
        // The widget formats the figures differently from the Home tab: a euro sign, GB without a
        // space, and calls as whole minutes.
        assertEquals(listOf("12,50€", "10", "37.5/150GB", "65min"), figures())

        site.accounts["12345678"]!!.apply { this["credit"] = "7,00"; this["sms"] = "12"; this["dataMB"] = "75000"; this["callSeconds"] = "4000" }
        tap(R.id.refresh)
        // Read before any wait, so the loading text is already drawn before the site answers.
        assertEquals("CARICAMENTO...", text(R.id.phoneNumber))
        waitFor("the new figures") { text(R.id.credito_label) == "7,00€" }
        // 4000 s of calls shows as 66min, cut as on the Home tab.
        assertEquals(listOf("7,00€", "12", "75/150GB", "66min"), figures())
        assertEquals("3331234567", text(R.id.phoneNumber))

        tap(R.id.tappable_view_2)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun offlineRefreshShowsNoConnection() {
        widgetAfterLogin()
        site.stop()
        // Both the site and the active network are taken away; the widget must then report no
        // connection and blank every figure.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        tap(R.id.refresh)
        assertEquals("       CONNESSIONE ASSENTE      ", text(R.id.phoneNumber))
        assertEquals(listOf("         ", " ", " ", " "), figures())
    }
}
