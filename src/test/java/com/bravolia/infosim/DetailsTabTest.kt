/*
 * Checks the Details tab's calls, voicemail messages, prices and notification emails against the
 * test site. It goes from login through taps, popup menus, dialogs and swipe-to-refresh. The very
 * tall screen qualifier gives the list room, so the rows these tests read are laid out together
 * and views() can collect them without scrolling. openDetails() logs in, waits for the home email,
 * opens the tab and waits for three calls and three messages, and every test starts from that
 * state. Tests change the site's account rows directly and then swipe, so the app shows the new
 * rows only after it reloads.
 */
package com.bravolia.infosim

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.DetailsFragment
import app.query.PurchaseManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.SiteTestSupport.waitFor
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Jobs 15-17: the Details tab's calls, voicemail messages and notification emails, from login on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class DetailsTabTest {
    private lateinit var site: site.OperatorSite
    /**
     * A live view of the site's account; writes through it change what the site serves on its next
     * request.
     */
    private val account get() = site.accounts["12345678"]!!

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    /**
     * Exactly one DetailsFragment must be attached, since single() throws otherwise.
     */
    private fun MainActivity.list() = supportFragmentManager.fragments.filterIsInstance<DetailsFragment>().single()
        .requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Gathers the view with this id from each laid-out child of the list, in screen order, and
     * skips children that lack it; texts(R.id.phoneNumber) thus gives one number per visible call
     * row.
     */
    private fun <T : View> MainActivity.views(id: Int): List<T> = list().let { l -> (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<T>(id) } }
    private fun MainActivity.texts(id: Int) = views<TextView>(id).map { it.text.toString() }

    private fun openDetails(): MainActivity = SiteTestSupport.loginToMain().also {
        waitFor("the home data") { it.findViewById<TextView>(R.id.emailValueTxt)?.text?.toString() == account["email"] }
        it.findViewById<View>(R.id.details_tab).performClick()
        // Three calls and three messages are the collapsed state before any show-all is tapped.
        waitFor("the details") { it.texts(R.id.phoneNumber).size == 3 && it.texts(R.id.phoneNumberVoiceMail).size == 3 }
    }

    /** Taps a voicemail row's menu button and picks [item] in the menu that opens. */
    private fun MainActivity.messageMenu(row: Int, item: Int) {
        // Row indexes count only the voicemail rows that have a menu button.
        views<View>(R.id.imageButton)[row].performClick()
        // performIdentifierAction returns true only when the menu has an item with that id and
        // handles it.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0))
    }

    @Test
    fun callsThreeThenAllWithPricesAndSwipeToRefresh() {
        val main = openDetails()
        // Call rows keep the site's order; the date, minutes and cost are read from the first row.
        assertEquals(listOf("3471122334", "0612345678", "3289988776"), main.texts(R.id.phoneNumber))
        assertEquals(listOf("16/12/2026 -09:12", "5m30s", "0,00€"), listOf(R.id.date, R.id.minutes, R.id.costTxt).map { main.texts(it)[0] })
        // The first show-all button belongs to the calls section and the second to voicemail.
        main.views<View>(R.id.show_all_btn)[0].performClick()
        waitFor("all four calls") { main.texts(R.id.phoneNumber).size == 4 }
        // The fourth call, with a nonzero cost, appears only after expanding.
        assertEquals("1,30€", main.texts(R.id.costTxt)[3])
        main.views<View>(R.id.show_all_btn)[0].performClick()
        waitFor("three calls again") { main.texts(R.id.phoneNumber).size == 3 }
        // Scrolled away, the voicemail show-all row's view (all shown: "MOSTRA MENO") comes back as the calls' row.
        main.views<View>(R.id.show_all_btn)[1].performClick()
        waitFor("all four messages") { main.texts(R.id.phoneNumberVoiceMail).size == 4 }
        // Each show-all button is mapped to its ViewHolder, so the voicemail row's holder can be
        // rebound.
        val rows = main.views<View>(R.id.show_all_btn).map { main.list().findContainingViewHolder(it)!! }
        // Binding the voicemail holder at the calls row's position mimics recycling; its button
        // text must then come from the calls section's state and not from the stale voicemail
        // state.
        main.list().adapter!!.bindViewHolder(rows[1], rows[0].bindingAdapterPosition)
        // MOSTRA TUTTI is the collapsed label, because the calls were collapsed again above.
        assertEquals("MOSTRA TUTTI", rows[1].itemView.findViewById<TextView>(R.id.show_all_btn).text.toString())
        // The prices row: extra data, SMS and MMS at home and abroad, from the credit page.
        waitFor("the prices") { main.texts(R.id.smsprice_estero) == listOf("0,20€") }
        // The extra data, SMS and data-abroad prices are all zero in the site's data.
        assertEquals(listOf("0,00€", "0,00€", "0,00€"), listOf(R.id.euroGbOffer, R.id.sms_price_label, R.id.gbprice_estero).map { main.texts(it)[0] })

        // Clearing the site's calls field and then swiping makes the app fetch the page again.
        account["calls"] = ""
        SiteTestSupport.swipe(main.list().parent as SwipeRefreshLayout)
        waitFor("no calls") { main.texts(R.id.phoneNumber).isEmpty() }
        // An empty calls section shows the no-calls label on its show-all button.
        assertEquals("NESSUNA CHIAMATA", main.texts(R.id.show_all_btn)[0])
    }

    @Test
    fun voicemailThreeThenAllPlayedAndDeleted() {
        val main = openDetails()
        // Voicemail is expanded first, so all four message rows are present.
        main.views<View>(R.id.show_all_btn)[1].performClick()
        waitFor("all four messages") { main.texts(R.id.phoneNumberVoiceMail).size == 4 }
        // The date and the duration in parentheses share one text.
        assertEquals("16/12/2026 08:55 (00:21)", main.texts(R.id.dateVoiceMail)[0])

        // Play: the storage permission is asked for, then the audio is downloaded with the session cookie.
        main.messageMenu(0, R.id.menu_play)
        // Play asks for the storage permission before any download starts, and the test answers
        // the request as the user would.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Both steps are needed: the shadow grant decides what a permission check returns, and the
        // callback delivers the answer to the activity.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        // requestCount counts enqueued DownloadManager requests, so exactly one means play started
        // a single download.
        waitFor("the download") { downloads.requestCount == 1 }
        // PurchaseManager keeps the id, so the completion broadcast can be matched to this
        // download.
        val id = PurchaseManager.getInstance().voicemailDownloadId
        val request = shadowOf(downloads.getRequest(id))
        assertTrue(request.uri.toString().endsWith("segreteria-telefonica/messaggio_vocale?id=vm1001"))
        // What the download manager fetches with the session cookie: the message's audio.
        val audio = URL(request.uri.toString()).openConnection().apply {
            // The request's headers, including the session cookie, are copied so the site answers
            // as it would answer the download manager.
            request.requestHeaders.forEach { setRequestProperty(it.first, it.second) }
        }.getInputStream().use { it.readBytes() }
        // A WAV file starts with RIFF in bytes 0 to 3 and has WAVE in bytes 8 to 11.
        assertEquals("RIFF", String(audio, 0, 4))
        assertEquals("WAVE", String(audio, 8, 4))
        // Once downloaded, the message is offered to a player.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // peek leaves the intent in place for the nextStartedActivity call below.
        waitFor("the player chooser") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser carries the actual player intent in EXTRA_INTENT.
        val play = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW to "audio/*", play.action to play.type)

        // Deletes the second message of the expanded list.
        main.messageMenu(1, R.id.menu_delete)
        waitFor("the message deleted") { main.texts(R.id.phoneNumberVoiceMail).size == 3 }
        // The second of the four numbers is gone, and the other three keep their order.
        assertEquals(listOf("3471122334", "3289988776", "3395566778"), main.texts(R.id.phoneNumberVoiceMail))
        // The first column of the site's rows is the message id, so the message is gone on the
        // site and not only on screen.
        assertEquals(listOf("vm1001", "vm1003", "vm1004"), account.rows("voicemails").map { it[0] })

        // Messages and notification emails removed elsewhere are gone after a swipe.
        account["voicemails"] = ""
        account["notifEmails"] = ""
        SiteTestSupport.swipe(main.list().parent as SwipeRefreshLayout)
        // Both sections must be empty in the same poll, so a refresh that clears only one of them
        // keeps waiting.
        waitFor("no messages and no emails") { main.texts(R.id.phoneNumberVoiceMail).isEmpty() && main.texts(R.id.email_txt).isEmpty() }
        assertEquals("NESSUN MESSAGGIO", main.texts(R.id.show_all_btn)[1])
    }

    @Test
    fun notificationEmailAddedAndRemoved() {
        val main = openDetails()
        // The site starts with a single notification email.
        assertEquals(listOf("mario.rossi@example.it"), main.texts(R.id.email_txt))
        // Taps the first add row, types into the dialog's custom view and confirms with the
        // positive button.
        fun add(email: String) {
            main.views<View>(R.id.add_text)[0].performClick()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.getCustomView().findViewById<EditText>(R.id.email_edit_txt).setText(email)
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
        }
        // An address the site refuses (already there) is not added.
        add("mario.rossi@example.it")
        // Ops!!! is the title of the error dialog shown when the site refuses the address.
        waitFor("the refusal") { (ShadowDialog.getLatestDialog() as MaterialDialog).view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)?.text == "Ops!!!" }
        assertEquals(listOf("mario.rossi@example.it"), main.texts(R.id.email_txt))
        // The plus sign in the local part must reach the site unchanged, as the exact match below
        // shows.
        add("anna.bianchi+avvisi@example.it")
        val both = listOf("mario.rossi@example.it", "anna.bianchi+avvisi@example.it")
        // The new address is appended after the existing one.
        waitFor("the added email") { main.texts(R.id.email_txt) == both }
        assertEquals(both, account.rows("notifEmails").map { it[0] })

        // The first delete button removes the first address.
        main.views<View>(R.id.delete_btn)[0].performClick()
        waitFor("the removed email") { main.texts(R.id.email_txt) == both.drop(1) }
        assertEquals(both.drop(1), account.rows("notifEmails").map { it[0] })

        // Ten addresses hide the add row; removing one shows it again.
        account.setRows("notifEmails", (1..10).map { listOf("utente$it@example.it") })
        // setRows replaces the whole list on the site; the swipe loads all ten addresses.
        SiteTestSupport.swipe(main.list().parent as SwipeRefreshLayout)
        waitFor("ten emails") { main.texts(R.id.email_txt).size == 10 }
        // INVISIBLE rather than GONE: the add row keeps its place in the layout but is not shown.
        assertEquals(View.INVISIBLE, main.views<View>(R.id.add_text)[0].visibility)
        main.views<View>(R.id.delete_btn)[0].performClick()
        waitFor("nine emails") { main.texts(R.id.email_txt).size == 9 }
        // Dropping to nine addresses brings the add row back.
        assertEquals(View.VISIBLE, main.views<View>(R.id.add_text)[0].visibility)
    }
}
