/*
 * Tests the rating popup, the inactive-SIM dialog and ad removal through the app's billing and
 * remote config, each starting from a login. setUp resets the site and the billing store. tearDown
 * clears the remote-config test values, gives PurchaseManager a fresh RemoteConfig and resets the
 * store again, because these outlive a single test. Preferences written before loginToMain decide
 * which prompt MainActivity shows on start. restarted() follows the app's restart of itself into a
 * new MainActivity.
 */
package com.bravolia.infosim

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.calllog.RemoteConfig
import app.home.OptionsFragment
import app.query.PurchaseManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.SiteTestSupport.loginToMain
import com.bravolia.infosim.SiteTestSupport.waitFor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Jobs 20-22: rating popup, SIM-not-active dialog, remove ads (billing stand-in, pro users). */
@RunWith(RobolectricTestRunner::class)
class ExtrasTest {
    private lateinit var site: site.OperatorSite
    /**
     * This is the same preferences file the app reads; mode 0 is the private mode.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("com.bravolia.infosim.prefs", 0)

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
        BillingClient.resetStore()
    }

    @After
    fun tearDown() {
        FirebaseRemoteConfig.setTestValues(emptyMap())
        // PurchaseManager is a singleton, so its app state would carry into the next test unless
        // it is replaced.
        PurchaseManager.getInstance().appState = RemoteConfig()
        BillingClient.resetStore()
    }

    /** The banners of the three tabs, "Ad" each, and whether they show. */
    private fun banners(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.javaClass.name.startsWith("app.home") }.map { it.requireView().findViewById<ViewGroup>(R.id.adView) }
        .onEach { assertEquals("Ad", (it.getChildAt(0) as TextView).text) }.map { it.visibility == View.VISIBLE }

    /**
     * Reads each option's switchKeyValue from the options ListView's adapter, whose items are
     * maps.
     */
    private fun optionKeys(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<OptionsFragment>().single()
        .requireView().findViewById<ListView>(R.id.options_listview).adapter.let { a -> (0 until a.count).map { (a.getItem(it) as Map<*, *>)["switchKeyValue"] } }

    /**
     * Taps the positive button of whichever MaterialDialog opened last.
     */
    private fun proceed() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    /** The activity the app restarts itself into (finish, then the same intent). */
    private fun restarted(main: MainActivity): MainActivity {
        // Waiting for isFinishing makes sure the restart intent has been started before it is
        // read.
        waitFor("the restart") { main.isFinishing }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun removeAdsUnpaidKeepsBannersPaidRemovesThem() {
        // A last-prompt time six days back (86,400,000 ms a day), written before login, after
        // which MainActivity shows its purchase prompt.
        prefs.edit().putLong("BUYPOPDATE", System.currentTimeMillis() - 6 * 86_400_000L).commit()
        val main = loginToMain()
        assertEquals(listOf(true, true, true), banners(main))
        // While unpaid, the options list still offers ad removal.
        assertTrue("removeAdsKey" in optionKeys(main))
        proceed() // MainActivity's purchase prompt: the store answers unpaid
        // The store's answer shows up only as a log line, so the test waits for it before checking
        // the banners.
        waitFor("the store's answer") { ShadowLog.getLogs().any { it.msg == "onPurchasesUpdated: User canceled" } }
        // A cancelled purchase does not restart the app.
        assertFalse(main.isFinishing)
        assertEquals(listOf(true, true, true), banners(main))

        // The store will pay the next purchase of this SKU.
        BillingClient.payNextPurchase(PurchaseManager.getInstance().removeAdsSku)
        // The home remove-ads button opens the same purchase prompt.
        main.findViewById<View>(R.id.remove_add_home).performClick()
        proceed()
        val next = restarted(main)
        // After the restart no banner shows, the option is gone and the home button is invisible.
        assertEquals(listOf(false, false, false), banners(next))
        assertFalse("removeAdsKey" in optionKeys(next))
        assertEquals(View.INVISIBLE, next.findViewById<View>(R.id.remove_add_home).visibility)
    }

    @Test
    fun proUserGetsNoBanners() {
        // The comma-separated pro list includes the site's account 12345678; the app restarts
        // after login, and the new activity shows no banners.
        FirebaseRemoteConfig.setTestValues(mapOf("proUserIDs" to "99999999,12345678"))
        val next = restarted(loginToMain())
        assertEquals(listOf(false, false, false), banners(next))
    }

    @Test
    fun ratingPopupOnThirdDayStarsGiveMailOrStore() {
        // A past POPDATE together with a counter of 2 makes this login show the rating popup on
        // start.
        prefs.edit().putString("POPDATE", "01/01/2000").putInt("POPCOUNTER", 2).commit()
        val main = loginToMain()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        // A low rating opens a mail to the support address from the app state.
        popup.findViewById<View>(R.id.star2).performClick()
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:" + PurchaseManager.getInstance().appState.supportEmail))
        // Five stars open the store page for this package instead.
        popup.findViewById<View>(R.id.star5).performClick()
        assertEquals("market://details?id=" + main.packageName, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun inactiveSimShowsDialogWithSiteLink() {
        // The site reports the SIM as inactive for the logged-in account.
        site.accounts["12345678"]!!["simActive"] = "false"
        val main = loginToMain()
        // The test waits until the app has stored the site's SIM state before recreating, so the
        // new activity can read it.
        waitFor("the SIM state from the site") { !PurchaseManager.getInstance().accountInfo.simActivated }
        main.recreate() // a turn of the screen: the activity is made anew
        // idle runs the pending main-looper tasks, so the recreated activity gets to show its
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        // The negative button opens the operator's site in a browser, started from the application
        // context.
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertEquals("https://www.iliad.it", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }
}
