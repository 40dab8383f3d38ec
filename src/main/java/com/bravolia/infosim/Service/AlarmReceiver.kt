// Alarm reminder: passes the alarm's title, message, notificationID and timestamp on to NotificationService.
package com.bravolia.infosim.Service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val service = Intent(context, NotificationService::class.java).putExtras(intent)
        // NotificationService posts only for a positive timestamp; an alarm without one rings now.
        if (intent.getLongExtra("timestamp", 0L) <= 0L) service.putExtra("timestamp", System.currentTimeMillis())
        // NotificationService goes to the foreground itself from O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(service)
        else context.startService(service)
    }
}
