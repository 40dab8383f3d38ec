/*
 * Turns each incoming Firebase Cloud Messaging message into both a notification and an immediate
 * activity launch. The message's data map goes through buildIntentFromData twice, once for the
 * notification's tap action and once for the direct launch. Both resulting intents get a skipLogin
 * extra. A new registration token is only written to the log.
 */
package com.bravolia.infosim.Service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import com.google.firebase.messaging.RemoteMessage

import com.google.firebase.messaging.FirebaseMessagingService
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.R

import androidx.core.app.NotificationCompat

class AppFirebaseMessagingService : FirebaseMessagingService() {

    val logTag = "FirebaseMService"
    /**
     * The two intents are separate objects, so the flags and extras added to one do not reach the
     * other.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val notificationIntent: Intent = buildIntentFromData(data)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        notificationIntent.putExtra("skipLogin", true)
        // FLAG_ONE_SHOT lets this tap action fire only once.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, notificationIntent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
        notificationBuilder.setContentTitle(remoteMessage.notification?.title)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
        notificationBuilder.setSound(defaultSoundUri)
        notificationBuilder.setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification ID is fixed at 0, so a newer message replaces the previous notification
        // rather than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        val launchIntent: Intent = buildIntentFromData(remoteMessage.data)
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
        // not from an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.putExtra("skipLogin", true)
        launchIntent.putExtra("message", remoteMessage.notification?.title!!)
        startActivity(launchIntent)
    }

    override fun onNewToken(token: String) {
        Log.d(logTag, token)
    }

    /**
     * Starts from a plain MainActivity intent and changes it only for two data keys, which are
     * tested for presence only, so their values are ignored. With the web key and a URL, the
     * intent becomes ACTION_VIEW on that URL. With the web key but no URL, it stays MainActivity.
     * The buy key is checked last, so it wins. For example, data holding the web key, a URL and
     * the buy key yields MainActivity with the buy extra.
     */
    fun buildIntentFromData(data: Map<String, String>): Intent {
        var intent = Intent(this, MainActivity::class.java)
        Log.d(logTag, data.toString())
        if (data["tools.associated.default.action.web"] != null) {
            val url = data["tools.associated.default.action.web.url"]
            if (url != null) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
        }
        if (data["tools.associated.default.action.buy"] != null) {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tools.associated.default.action.buy", "-")
        }
        return intent
    }

}
