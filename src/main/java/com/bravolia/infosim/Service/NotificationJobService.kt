/*
 * Shows a local notification when JobScheduler runs this job. onStartJob makes sure the
 * high-importance channel exists on Android O and later. It then builds a notification from the
 * job's title, message and notifId extras, sets it to open MainActivity when tapped, and posts it.
 * It stores the notification in a shared field and posts it with a brief foreground start and
 * stop, a cancel, and a fresh notify under the same ID. onStopJob only logs and asks for no
 * reschedule.
 */
package com.bravolia.infosim.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.R

import androidx.core.content.res.ResourcesCompat

class NotificationJobService : JobService(){
    var logTag = "ExampleJobService"
    /**
     * Assigned in onStartJob before startForeground reads it.
     */
    lateinit var notification: Notification
    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d(logTag, "Job Started")
        val api = Build.VERSION.SDK_INT
        // The same channel ID string appears in NotificationService, so notifications from both go
        // to one channel.
        val CHANNEL_ID = "com.bravolia.infosim.CHANNEL_ID"
        val name = "Info SIM Notification"
        // Channels exist only from API 26 on. Creating one with an existing ID does not reset
        // settings the user has changed, so repeating it on every job is harmless.
        if (api >= Build.VERSION_CODES.O) {
            var notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableVibration(true)
            channel.setShowBadge(true)
            channel.enableLights(true)
            channel.lightColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
        val context: Context = applicationContext
        var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationIntent = Intent(this, MainActivity::class.java)
        var title : String? = params?.extras?.getString("title")
        var message : String? = params?.extras?.getString("message")
        // Missing params, missing extras or a missing key all give ID 0, because getInt also
        // returns 0 for an absent key.
        val notificationID = params?.extras?.getInt("notifId") ?: 0
        // The tap intent carries fixed literal extras, independent of the title and message read
        // from the job.
        notificationIntent.putExtra("title", "PROVA")
        notificationIntent.putExtra("message", "testo di prova")
        notificationIntent.putExtra("notification", true)
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT means every run reuses one PendingIntent, and
        // its extras are replaced by the latest ones.
        val contentIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val res = resources
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // On O and later, the channel decides priority and sound. Before O they have to be set on
        // the notification itself, which is why only the older branch calls setPriority and
        // setSound.
        val builder = if (api >= Build.VERSION_CODES.O) {
            Notification.Builder(this, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_stat_ic_notification))
                .setColor(resources.getColor(R.color.colorPrimary, null))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(Notification.BigTextStyle().bigText(message))
        } else {
            Notification.Builder(this)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_stat_ic_notification))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setStyle(Notification.BigTextStyle().bigText(message))
                .setSound(defaultSoundUri)
        }
        // The message is used as the collapsed content text and also as the expanded BigTextStyle
        // text.
        notification = builder.setContentText(message)
            .build()
        startForeground(notificationID, notification)
        // stopForeground(true) removes the notification that startForeground showed, so the notify
        // below posts it again as an ordinary notification under the same ID.
        stopForeground(true)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationID)
        notificationManager.notify(notificationID, notification)
        // Returning true tells JobScheduler the job is still in progress until jobFinished is
        // called for it.
        return true

    }

    override fun onStopJob(params: JobParameters?): Boolean {
        Log.d(logTag, "Job Cancelled")
        // Returning false asks JobScheduler not to reschedule the job after it is stopped.
        return false
    }


}
