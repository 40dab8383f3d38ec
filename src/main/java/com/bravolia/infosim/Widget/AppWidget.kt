// Home-screen widget provider: hands updates to UpdateWidgetService and builds the widget's click intents.
package com.bravolia.infosim.Widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import app.query.PurchaseManager
import com.bravolia.infosim.Activity.LoginActivity
import com.bravolia.infosim.R

class AppWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        startService(context, Intent(context, UpdateWidgetService::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds))
    }

    companion object {
        // UpdateWidgetService goes to the foreground itself from O on.
        private fun startService(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
            else context.startService(intent)
        }

        // Tapping the widget opens the app at its launcher screen, which logs in with the stored account.
        fun createLaunchIntent(context: Context, requestCode: Int): PendingIntent =
            PendingIntent.getActivity(context, requestCode, Intent(context, LoginActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)

        // The refresh button reloads this one widget from the site (isFromWidget).
        fun createRefreshIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, UpdateWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
                .putExtra("isFromWidget", true)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                PendingIntent.getForegroundService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            else PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Every push replaces the widget's views whole: the tap areas always open the app, also in
        // the pushes (first, loading, logged out) whose callers set no intents.
        fun prepareViews(appWidgetManager: AppWidgetManager, views: RemoteViews) {
            val context = PurchaseManager.getInstance().context ?: return
            views.setOnClickPendingIntent(R.id.tappable_view, createLaunchIntent(context, 0))
            views.setOnClickPendingIntent(R.id.tappable_view_2, createLaunchIntent(context, 0))
        }
    }
}
