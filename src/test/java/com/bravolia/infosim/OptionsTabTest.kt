/*
 * Tests the Options tab of MainActivity. Each switch must match the account's rows on the operator
 * site, a tap must change the site, and a refused change must leave the switch off. A swipe must
 * read the site again, and the dark-mode switch must restart the activity with a theme that
 * survives a stored-login start. Rows are found by their switchKeyValue in the OptionsFragment
 * adapter and rebuilt with getView on every look. onSite reads the expected state straight from
 * the account, using groups to know which field holds each key.
 */
package com.bravolia.infosim

import android.util.TypedValue
import android.view.View
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.OptionsFragment
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.SiteTestSupport.loginToMain
import com.bravolia.infosim.SiteTestSupport.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OptionsTabTest {
    /**
     * Set by reset before each test; tests read and edit its accounts to compare against the
     * switches.
     */
    private lateinit var site: site.OperatorSite

    /** The app's switch keys by the stand-in's account field that holds them. */
    private val groups = mapOf(
        "activeOptions" to listOf("fattura-dettagliata", "elenco"), "activeBlocks" to listOf("premium", "bank"),
        "activeCeilings" to listOf("fairuse", "billing", "roaming"),
        "activeServices" to listOf("block_anonymous", "voicemail_roaming", "block_redirect", "absent_subscriber", "speed_dial", "filter_rules"),
        "activeVoicemail" to listOf("0", "1"))

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    /**
     * Finds the group that lists the key, then checks whether any row of that field starts with
     * it: for bank the field is activeBlocks. A key in no group makes first throw.
     */
    private fun onSite(key: String) = groups.entries.first { key in it.value }.key
        .let { field -> site.accounts["12345678"]!!.rows(field).any { it[0] == key } }

    /**
     * single fails unless exactly one OptionsFragment is attached, so the list always comes from
     * one fragment.
     */
    private fun list(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<OptionsFragment>()
        .single().requireView().findViewById<ListView>(R.id.options_listview)

    /**
     * Scans the adapter for the first item whose switchKeyValue equals the key; an unknown key
     * throws instead of giving a position.
     */
    private fun position(main: MainActivity, key: String) = (0 until list(main).adapter.count)
        .first { (list(main).adapter.getItem(it) as Map<*, *>)["switchKeyValue"] == key }

    /**
     * Builds the row anew with no convertView, so it reflects the adapter's current data and
     * switch state.
     */
    private fun row(main: MainActivity, key: String): View = list(main).let { it.adapter.getView(position(main, key), null, it) }
    private fun switchOf(main: MainActivity, key: String) = row(main, key).findViewById<Switch>(R.id.switch1)

    private fun openOptions(main: MainActivity = loginToMain()): MainActivity {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.options_tab
        // The options chain ends with the call settings and then redraws the list.
        waitFor("the options loaded") { switchOf(main, "fairuse").isChecked && switchOf(main, "0").isChecked }
        return main
    }

    @Test
    fun rowsShowTheSiteAndSwitchesChangeIt() {
        val main = openOptions()
        // Each key also serves as the assertion message, so a mismatch names the switch.
        groups.values.flatten().forEach { assertEquals(it, onSite(it), switchOf(main, it).isChecked) }
        // A service row opens its description below it and closes it again.
        val count = list(main).adapter.count
        // Tapping a service row inserts its description as the next adapter item. Tapping again
        // removes it, which the unchanged count confirms.
        row(main, "speed_dial").performClick()
        val description = list(main).let { it.adapter.getView(position(main, "speed_dial") + 1, null, it) }
        assertTrue(description.findViewById<TextView>(R.id.descriptionValueText).text.contains("numeri abbreviati"))
        row(main, "speed_dial").performClick()
        assertEquals(count, list(main).adapter.count)
        // One switch of each kind of page: option, block, data ceiling, service, voicemail setting.
        val flips = listOf("elenco", "bank", "roaming", "block_anonymous", "1")
        for (key in flips) {
            // Both the site and the switch must turn to the opposite of their state before the
            // tap. Each flip finishes before the next key is tapped.
            val was = onSite(key)
            switchOf(main, key).performClick()
            waitFor("$key changed") { onSite(key) != was && switchOf(main, key).isChecked != was }
        }
        // Swipe to refresh reads the site again: a change made there shows up.
        site.accounts["12345678"]!!.setRows("activeServices", listOf(listOf("filter_rules")))
        // The list's parent is taken as the SwipeRefreshLayout, and swipe calls its refresh
        // listener directly.
        SiteTestSupport.swipe(list(main).parent as SwipeRefreshLayout)
        waitFor("the refreshed services") { switchOf(main, "filter_rules").isChecked && !switchOf(main, "speed_dial").isChecked }
        groups.values.flatten().forEach { assertEquals(it, onSite(it), switchOf(main, it).isChecked) }
    }

    @Test
    fun refusedChangePutsTheSwitchBack() {
        val main = openOptions()
        // The account's data ceiling over 50€ cannot be changed online: the site answers with an error.
        val billing = switchOf(main, "billing")
        billing.performClick()
        // The switch shows off right after the tap. After the site's error it must still be off,
        // with the site unchanged.
        assertFalse(billing.isChecked)
        // No view changes when the error comes back, so 1.5 s of looper idling lets the answer
        // arrive before the checks.
        val end = System.currentTimeMillis() + 1500
        waitFor("the site's answer") { System.currentTimeMillis() > end }
        assertFalse(switchOf(main, "billing").isChecked)
        assertFalse(onSite("billing"))
    }

    /**
     * Resolves colorPrimary from the activity's theme; the dark theme gives the value asserted
     * below.
     */
    private fun primaryColor(main: MainActivity) = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data

    private fun flipDarkMode(main: MainActivity): MainActivity {
        switchOf(main, "darkMode").performClick()
        // The switch finishes the activity and starts a new one whose selectedItemId extra is "2".
        // That extra must reopen the new activity on the options tab.
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals("2", next.getStringExtra("selectedItemId"))
        val restarted = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(R.id.options_tab, restarted.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        return restarted
    }

    @Test
    fun darkModeSwitchRestartsDarkAndHoldsAfterANewStart() {
        val dark = flipDarkMode(openOptions())
        assertEquals(0xFF333333.toInt(), primaryColor(dark))
        assertTrue(switchOf(dark, "darkMode").isChecked)
        // A new start: the stored login opens the main screen again, still dark.
        SiteTestSupport.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor("the stored login") { login.isFinishing }
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals(0xFF333333.toInt(), primaryColor(again))
        // Flipping again restores the light theme, so the stored choice holds both ways.
        val light = flipDarkMode(openOptions(again))
        assertFalse(switchOf(light, "darkMode").isChecked)
        assertTrue(primaryColor(light) != 0xFF333333.toInt())
    }
}
