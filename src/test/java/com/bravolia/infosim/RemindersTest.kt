/*
 * Checks three reminder paths: expiry jobs scheduled after login, an AlarmManager alarm handled by
 * AlarmReceiver and NotificationService, and Firebase push messages. Each test drives the Android
 * side by hand. It runs the job service, fires the pending broadcast and builds the started
 * service, or calls onMessageReceived directly. It then reads the posted notification from the
 * shadow NotificationManager, checking title, text, channel and what its content intent opens.
 */
package com.bravolia.infosim

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.Service.AlarmReceiver
import com.bravolia.infosim.Service.AppFirebaseMessagingService
import com.bravolia.infosim.Service.NotificationJobService
import com.bravolia.infosim.Service.NotificationService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    /**
     * These are getters, so each access reads the application and manager of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private lateinit var site: site.OperatorSite

    @Before
    fun setUp() {
        site = SiteTestSupport.reset()
    }

    private fun Notification.text(key: String) = extras.getCharSequence(key)?.toString()
    /**
     * The intent saved in the notification's PendingIntent, which shows what a tap would open.
     */
    private fun Notification.opens() = shadowOf(contentIntent).savedIntent

    @Test
    fun expiryRemindersAreScheduledAndPosted() {
        val expiry = LocalDate.now().plusDays(10)
        // The account renews on the day of month 10 days from today; the jobs are expected to fire
        // at 18:00 that day.
        site.accounts["12345678"]!!["renewalDay"] = expiry.dayOfMonth.toString()
        val scheduler = SiteTestSupport.loginToMain().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Logging in schedules the jobs; the wait holds until all three are pending.
        SiteTestSupport.waitFor("the three reminders") { scheduler.allPendingJobs.size == 3 }
        val at = expiry.atTime(18, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val service = Robolectric.buildService(NotificationJobService::class.java).create().get()
        // Job 1001 is due 3 days before the expiry, 1002 seven days before, and 1003 on the day
        // itself with a different title.
        for ((id, days, title) in listOf(Triple(1001, 3, "Controlla la tua offerta"),
                Triple(1002, 7, "Controlla la tua offerta"), Triple(1003, 0, "Offerta scaduta"))) {
            val job = scheduler.getPendingJob(id)!!
            // The expected delay is the 18:00 expiry time, minus days × 86 400 000 ms, minus now,
            // within a minute. For 1002 that is 18:00 three days from today.
            assertEquals((at - days * 86_400_000L - System.currentTimeMillis()).toDouble(), job.minLatencyMillis.toDouble(), 60_000.0)
            // The scheduler is never run. JobParameters is built reflectively through its
            // 13-argument constructor with only the job id and extras set, so onStartJob sees what
            // a scheduled run would pass.
            service.onStartJob(JobParameters::class.java.constructors.first { it.parameterCount == 13 }
                .newInstance(null, null, id, job.extras, null, null, 0, false, false, false, null, null, null) as JobParameters)
            val posted = notifications.getNotification(id)
            assertEquals(title, posted.text(Notification.EXTRA_TITLE))
            assertEquals(job.extras.getString("message"), posted.text(Notification.EXTRA_TEXT))
            assertEquals("com.bravolia.infosim.CHANNEL_ID", posted.channelId)
            assertEquals(MainActivity::class.java.name, posted.opens().component?.className)
        }
    }

    @Test
    fun alarmPostsItsNotification() {
        val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarm = Intent(app, AlarmReceiver::class.java).putExtra("title", "Promemoria")
            .putExtra("message", "Ricarica oggi").putExtra("notificationID", 5)
        // The request code and notificationID are both 5, and the notification must be posted
        // under that id.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60_000, PendingIntent.getBroadcast(app, 5, alarm, 0))
        // Fires the alarm's PendingIntent at once. Idling the main looper delivers the broadcast
        // to AlarmReceiver, which starts the service read next.
        shadowOf(am).nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val service = shadowOf(app).nextStartedService
        // startCommand runs onStartCommand with the intent the receiver built.
        Robolectric.buildService(NotificationService::class.java, service).create().startCommand(0, 1)
        val posted = notifications.getNotification(5)
        assertEquals("Promemoria", posted.text(Notification.EXTRA_TITLE))
        assertEquals("Ricarica oggi", posted.text(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, posted.opens().component?.className)
    }

    @Test
    fun pushMessagesOpenTheAppOrTheirUrl() {
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        fun message(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.notification.title", "Nuova offerta")
            data.forEach { (k, v) -> putString(k, v) }
        })
        // A message without extra data opens MainActivity. Both messages are posted under id 0, so
        // the second replaces the first.
        service.onMessageReceived(message())
        assertEquals("Nuova offerta", notifications.getNotification(0).text(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, notifications.getNotification(0).opens().component?.className)
        // With the web action set, the notification opens the URL, and an activity for that URL is
        // also started right away.
        service.onMessageReceived(message("tools.associated.default.action.web" to "1",
            "tools.associated.default.action.web.url" to "https://example.com/offerta"))
        assertEquals("https://example.com/offerta", notifications.getNotification(0).opens().dataString)
        assertEquals("https://example.com/offerta", shadowOf(app).nextStartedActivity.dataString)
    }
}
