/*
 * A started, unbindable service that posts one notification per start command. Each command first
 * makes sure the shared high-importance channel exists on Android O and later. It shows a
 * notification only when the intent carries a positive timestamp, building it from the title,
 * message and notificationID extras. Tapping the notification opens MainActivity with the same
 * title and message forwarded. Each command then stops itself for its own startId and returns
 * START_NOT_STICKY, so the system does not restart the service after killing it.
 */
package com.bravolia.infosim.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.util.Log

import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.R

import java.util.Calendar

import androidx.core.content.res.ResourcesCompat

class NotificationService : Service() {
    /**
     * Assigned inside the timestamp branch before any use.
     */
    lateinit var notification: Notification
    /**
     * Returning null means clients cannot bind, so the service is used only through start
     * commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        val api = Build.VERSION.SDK_INT
        val CHANNEL_ID = "com.bravolia.infosim.CHANNEL_ID"
        val name = "Info SIM Notification"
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
        // The timestamp is 0 when the intent or its extras are null, or when the key is absent.
        // Any non-positive value skips the notification, and only channel setup and stopSelf run.
        val timestamp = if (intent != null && intent.extras != null) intent.extras!!.getLong("timestamp") else 0L
        if(timestamp > 0) {
            val context: Context = applicationContext
            var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationIntent = Intent(this, MainActivity::class.java)
            var title = intent?.getStringExtra("title")
            var message = intent?.getStringExtra("message")
            // The non-null assertion holds here: a positive timestamp can only come from a
            // non-null intent.
            val notificationID = intent!!.getIntExtra("notificationID", 0)
            println("NOTIFICATION FROM SERVICE")
            println(notificationID)
            Log.d("FROMSERVICESNOTWEA", notificationID.toString())
            Log.d("FROMSERVICETImestamp", timestamp.toString())
            notificationIntent.putExtra("title", intent.getStringExtra("title"))
            notificationIntent.putExtra("message", intent.getStringExtra("message"))
            notificationIntent.putExtra("notification", true)
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val currentTime = Calendar.getInstance()
            currentTime.setTimeInMillis(timestamp)
            // Using notificationID as the request code gives each ID its own PendingIntent. For
            // example, IDs 5 and 7 each keep their own title, while a second post with ID 5
            // overwrites the extras of the first.
            val contentIntent = PendingIntent.getActivity(
                context,
                notificationID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val res = resources
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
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
            notification = builder.setContentText(message)
                .build()
            // Only on O and later does the service briefly go foreground with this notification.
            // stopForeground(true) then removes it, so it can be re-posted below.
            if(api >= Build.VERSION_CODES.O) {
                startForeground(notificationID, notification)
                stopForeground(true)
            }
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancelling first clears any earlier notification with this ID before the same ID is
            // posted again.
            notificationManager.cancel(notificationID)
            notificationManager.notify(notificationID, notification)
        }
        // stopSelf(startId) stops the service only if no newer start command has arrived, so
        // overlapping starts are each still handled.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
