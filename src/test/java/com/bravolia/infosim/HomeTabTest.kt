/*
 * Drives MainActivity's Home tab against the operator site that SiteTestSupport runs. Each test
 * resets the site, logs in, and waits until the email field matches the account before it reads
 * views by id. The tests check the usage figures, the account card, the PUK and a recreated
 * activity. Editing the site's account map and then swiping shows that the tab reads the site
 * again instead of keeping its first answer.
 */
package com.bravolia.infosim

import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import app.home.HomeFragment
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.SiteTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.pawelkleczkowski.customgauge.CustomGauge
import site.expiry

/** Jobs 5-7: the Home tab's usage, account card and PUK, from login on. A tall screen shows all three rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeTabTest {
    /**
     * Set by reset before each test. Tests edit its accounts map directly to change what the site
     * answers next.
     */
    private lateinit var site: site.OperatorSite

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    /**
     * Returns null when the view is absent, so an assertEquals on a missing view fails with null
     * instead of throwing.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Waiting for the email field to equal the account's email stands in for waiting on the home
     * data. An id with no account makes the !! throw.
     */
    private fun loggedIn(id: String, password: String) = SiteTestSupport.loginToMain(id, password).also {
        waitFor("the home data") { it.text(R.id.emailValueTxt) == site.accounts[id]!!["email"] }
    }

    /** A pull on the Home list. */
    private fun swipe(main: MainActivity) = SiteTestSupport.swipe(main.findViewById(R.id.swiperefresh))

    @Test
    fun usageShownAndRefreshedBySwipe() {
        val main = loggedIn("12345678", "Segreta1")
        assertEquals("3331234567", main.text(R.id.phoneNumber))
        assertEquals("12,50", main.text(R.id.euroTxt))
        assertEquals("Rinnovata fino al " + site.accounts["12345678"]!!.expiry(), main.text(R.id.validOfferValue))
        assertEquals("37.5/150 GB", main.text(R.id.internet_value))
        // The percentage is used data over the allowance: 37.5 of 150 GB gives 25, and the gauge
        // below must reach the same value.
        assertEquals("25", main.text(R.id.percentTxt))
        assertEquals("0.52/4 GB", main.text(R.id.roaming_value))
        assertEquals("10/Illimitato", main.text(R.id.sms_value))
        assertEquals("0/Illimitato", main.text(R.id.mms_value))
        assertEquals("65/Illimitato", main.text(R.id.minuti_value))
        waitFor("the gauge") { main.findViewById<CustomGauge>(R.id.circularProgressbar).getValue() == 25 }

        // Setting data to 75000 MB, SMS to 12 and calls to 4000 s should give 75/150 GB, 50
        // percent and 66 minutes. 4000 / 60 is 66.7 but shows as 66, so minutes are cut, not
        // rounded.
        site.accounts["12345678"]!!.apply { this["dataMB"] = "75000"; this["sms"] = "12"; this["callSeconds"] = "4000" }
        swipe(main)
        // Only the percentage is waited on; the other figures are asserted once it has changed.
        waitFor("the new figures") { main.text(R.id.percentTxt) == "50" }
        assertEquals("75/150 GB", main.text(R.id.internet_value))
        assertEquals("12/Illimitato", main.text(R.id.sms_value))
        assertEquals("66/Illimitato", main.text(R.id.minuti_value))
        waitFor("the gauge") { main.findViewById<CustomGauge>(R.id.circularProgressbar).getValue() == 50 }

        site.accounts["12345678"]!!["dataMB"] = "1100" // 1,1GB: shown as it is, not rounded up from the float
        swipe(main)
        // Waits for any change at all, so the exact text is checked by the assertion below instead
        // of being hidden in the wait.
        waitFor("the new usage") { main.text(R.id.internet_value) != "75/150 GB" }
        assertEquals("1.1/150 GB", main.text(R.id.internet_value))
    }

    @Test
    fun accountCardShowsDataMaskedAndUnmasked() {
        val main = loggedIn("12345678", "Segreta1")
        assertEquals("Offerta attiva", main.text(R.id.activeOfferTxt))
        assertEquals("9,99€ al mese", main.text(R.id.prezzoTxt))
        assertEquals("XXXX-1234", main.text(R.id.pagamentoTxt))
        assertEquals("Mario Rossi", main.text(R.id.nomeValueTxt))
        assertEquals("12345678", main.text(R.id.idUtenteValueTxt))
        assertEquals("Via Roma 1\n00100 Roma", main.text(R.id.indirizzoValueTxt)?.trim())

        // After the first tap the name field has a password transformation and the address field
        // holds another value; the swipe below must keep this state.
        main.findViewById<TextView>(R.id.show_personal_info).performClick()
        assertEquals("1234567890", main.text(R.id.indirizzoValueTxt))
        assertTrue(main.findViewById<TextView>(R.id.nomeValueTxt).transformationMethod is PasswordTransformationMethod)
        val card = main.findViewById<TextView>(R.id.nomeValueTxt)
        swipe(main) // the redrawn card keeps the choice (AREINFOSVISIBLE)
        // Compared by identity: a new TextView instance proves that the card was rebuilt, not
        // merely updated in place.
        waitFor("the redrawn card") { main.findViewById<TextView>(R.id.nomeValueTxt) !== card }
        assertEquals("1234567890", main.text(R.id.indirizzoValueTxt))
        // A second tap brings back the address and drops the transformation, which is checked on
        // the email field.
        main.findViewById<TextView>(R.id.show_personal_info).performClick()
        assertEquals("Via Roma 1\n00100 Roma", main.text(R.id.indirizzoValueTxt)?.trim())
        assertTrue(main.findViewById<TextView>(R.id.emailValueTxt).transformationMethod !is PasswordTransformationMethod)
    }

    @Test
    fun pukAppearsOnTap() {
        val main = loggedIn("12345678", "Segreta1")
        // The PUK is fetched on tap, so the label changes only after the site answers.
        main.findViewById<TextView>(R.id.pukValueTxt).performClick()
        waitFor("the PUK") { main.text(R.id.pukValueTxt) == "87654321" }
    }

    @Test
    fun pukNotInTheAnswerShowsUnavailable() {
        val main = loggedIn("12345678", "Segreta1")
        site.load() // the site forgets the session and the password changes elsewhere: its answer is the login page
        site.accounts["12345678"]!!["password"] = "Cambiata9"
        main.findViewById<TextView>(R.id.pukValueTxt).performClick()
        // Waits for the label to leave its initial PUK text, whatever it turns into, and only then
        // checks that it reads as unavailable.
        waitFor("the PUK") { main.text(R.id.pukValueTxt) != "PUK" }
        assertEquals("NON DISPONIBILE", main.text(R.id.pukValueTxt))
    }

    @Test
    fun turnedScreenHoldsEachTabOnce() {
        val main = loggedIn("12345678", "Segreta1")
        // recreate() destroys and rebuilds the activity as a rotation would. Restored fragments
        // plus newly added ones would give more than one HomeFragment.
        val turned = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().recreate().get()
        assertEquals(1, turned.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().size)
    }
}
