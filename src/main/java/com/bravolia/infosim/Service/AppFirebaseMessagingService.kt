package com.bravolia.infosim.Service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import b.e.e.x.t_2

import com.google.firebase.messaging.FirebaseMessagingService
import com.bravolia.infosim.Activity.MainActivity
import com.bravolia.infosim.R

import q.i.b.l

class AppFirebaseMessagingService : FirebaseMessagingService() {

    val logTag = "FirebaseMService"
    override fun e(remoteMessage: t_2) {
        val data = remoteMessage.u()
        val intent: Intent = buildIntentFromData(data)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("skipLogin", true)
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = l(this, null)
        notificationBuilder.d(remoteMessage.F()?.a)
        notificationBuilder.c(true)
        notificationBuilder.s.icon = R.mipmap.ic_launcher_round
        notificationBuilder.g(defaultSoundUri)
        notificationBuilder.g = pendingIntent
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.a())
        val intent2: Intent = buildIntentFromData(remoteMessage.u())
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent2.putExtra("skipLogin", true)
        intent2.putExtra("message", remoteMessage.F()?.a!!)
        startActivity(intent2)
    }

    override fun g(token: String) {
        Log.d(logTag, token)
    }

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
