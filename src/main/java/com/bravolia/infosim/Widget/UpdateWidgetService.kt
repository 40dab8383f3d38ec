/*
 * Redraws home-screen widgets. onStartCommand puts the service in the foreground on Android O and
 * later, calls updateWidget for each id in EXTRA_APPWIDGET_IDS, and then stops itself.
 * updateWidget picks a compact or full layout by screen density and pushes it once. When started
 * from the widget with stored credentials and a connection, it shows a loading text and hands the
 * views to a WidgetUpdateTask through PurchaseManager.refreshData. In every other case it fills
 * the views from stored preference values. PurchaseManager gets this service as its context before
 * any preferences are read.
 */
package com.bravolia.infosim.Widget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import app.query.PurchaseManager
import app.query.RefreshThenCallback
import app.widget.update.WidgetUpdateTask
import com.bravolia.infosim.R

class UpdateWidgetService: Service() {
    /**
     * The service is only started, never bound, so binding returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val appWidgetManager = AppWidgetManager.getInstance(this)
        // Null when the intent is null or lacks the extra; then no widget is drawn but the service
        // still stops.
        val widgetIds = intent?.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)

        // A channel is only needed on O and later, and creating one whose id already exists leaves
        // it unchanged. IMPORTANCE_NONE keeps its notifications from being shown.
        val CHANNEL_ID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("my_service", "background_id",
                NotificationManager.IMPORTANCE_NONE)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(channel)
            "my_service"
        } else {
            // If earlier version channel ID is not used
            ""
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification.Builder(Context, String) exists only from API 26, hence the same
            // version check.
            val builder = Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(resources.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentText("")
                .setAutoCancel(true)
            val notification = builder.build()

            // Runs on every start, before any widget work, so on O and later the service is in the
            // foreground while the widgets are drawn.
            startForeground(1, notification)
        }


        if (widgetIds != null) {
            for(widgetId in widgetIds) {
                // The flag is read from the same intent, so every widget in one batch gets the
                // same value.
                val isFromWidget = intent!!.getBooleanExtra("isFromWidget", false)
                updateWidget(appWidgetManager,widgetId, isFromWidget)
            }
        }
        // The widgets are drawn (a refresh from the site goes on and draws them when it ends): the service's work is done.
        stopSelf(startId)
        // START_STICKY asks the system to recreate the service if it is killed while started; a
        // restart delivers a null intent, which the null checks above handle.
        return Service.START_STICKY
    }

    private fun updateWidget(
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int, isFromWidget: Boolean
    ) {
        val appWidget = AppWidget.Companion
        println("UPDATE APP WIDGET------------------")
        val metrics = resources.displayMetrics
        val density = metrics.density
        val views: RemoteViews
        when {
            // For example, density 1.5 takes the reduced layout and 2.0 takes the full one.
            density < 1.6 -> { views = RemoteViews(packageName, R.layout.app_widget_reduced); }
            else ->          { views = RemoteViews(packageName, R.layout.app_widget); }
        };



        // Must come before the openPreferences calls below, which go through this manager.
        PurchaseManager.getInstance().context = this

            // Pushes the newly inflated layout at once, before any of its text is set.
            appWidget.prepareViews(appWidgetManager, views)


            appWidgetManager.updateAppWidget(appWidgetId, views)


            if (isFromWidget) {


                // A refresh needs all three stored values; null preferences or a missing key give
                // null, which isNullOrEmpty treats as absent.
                val token = PurchaseManager.getInstance().openPreferences(true)?.getString("tokenUser", null)
                val id = PurchaseManager.getInstance().openPreferences(true)?.getString("userID", null)
                val password = PurchaseManager.getInstance().openPreferences(true)?.getString("userPassword", null)


                if  (token.isNullOrEmpty() || id.isNullOrEmpty() || password.isNullOrEmpty()) {


                    // No refresh is attempted, and the final push at the end of the method shows
                    // this text.
                    views.setTextViewText(R.id.phoneNumber,"EFFETTUA IL LOGIN")
                } else {

                    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // activeNetworkInfo is null when there is no default network, which leads to
                    // the offline branch.
                    val activeNetwork = connectivityManager.activeNetworkInfo

                    if (activeNetwork != null && activeNetwork.isConnected) {
                        views.setTextViewText(R.id.phoneNumber,"CARICAMENTO...")



                        // The loading text is pushed now because the method returns before the
                        // final push.
                        appWidget.prepareViews(appWidgetManager, views)



                        appWidgetManager.updateAppWidget(appWidgetId, views)

                        val purchaseManager = PurchaseManager.getInstance()
                        // The views go to the task inside an ObjectRef holder. The return right
                        // after skips the final push, so the loading text stays until the task
                        // draws.
                        purchaseManager.refreshData(RefreshThenCallback(purchaseManager,
                            WidgetUpdateTask(kotlin.jvm.internal.Ref.ObjectRef<RemoteViews>().apply { element = views }, this, appWidgetId, appWidgetManager)))

                        // the task updates the widget once the data has been loaded
                        return

                    } else {

                        // Offline, taps still open the app or refresh this widget, and the value
                        // labels are blanked.
                        views.setOnClickPendingIntent(R.id.tappable_view,appWidget.createLaunchIntent(this, 0));

                        views.setOnClickPendingIntent(R.id.tappable_view_2,appWidget.createLaunchIntent(this, 0));

                        views.setOnClickPendingIntent(
                            R.id.refresh,
                            appWidget.createRefreshIntent(this, appWidgetId)
                        )

                        views.setTextViewText(R.id.sms_value_label, " ")

                        views.setTextViewText(R.id.internet_value_label, " ")

                        views.setTextViewText(R.id.minuti_value_label, " ")

                        views.setTextViewText(R.id.credito_label, "         ");

                        views.setTextViewText(R.id.phoneNumber,"       CONNESSIONE ASSENTE      ")
                    }
                }
            } else {

                // Not started from the widget, so no request is made and every label comes from
                // values kept in preferences.
                val token = PurchaseManager.getInstance().openPreferences(true)?.getString("tokenUser", null)
                val id = PurchaseManager.getInstance().openPreferences(true)?.getString("userID", null)
                val password = PurchaseManager.getInstance().openPreferences(true)?.getString("userPassword", null)

                views.setOnClickPendingIntent(R.id.tappable_view,appWidget.createLaunchIntent(this, 0));

                views.setOnClickPendingIntent(R.id.tappable_view_2,appWidget.createLaunchIntent(this, 0));

                views.setOnClickPendingIntent(
                    R.id.refresh,
                    appWidget.createRefreshIntent(this, appWidgetId)
                )

                views.setTextViewText(R.id.sms_value_label, PurchaseManager.getInstance().openPreferences(true)?.getString("sms_value",""))

                // Units are added here, so a stored "3.5" shows as "3.5GB".
                views.setTextViewText(R.id.internet_value_label, PurchaseManager.getInstance().openPreferences(true)?.getString("giga_value","") + "GB")

                views.setTextViewText(R.id.minuti_value_label, PurchaseManager.getInstance().openPreferences(true)?.getString("minuti_value","") + "min")

                views.setTextViewText(R.id.credito_label, PurchaseManager.getInstance().openPreferences(true)?.getString("credito_value",""))


                if  (token.isNullOrEmpty() || id.isNullOrEmpty() || password.isNullOrEmpty()) {
                    views.setTextViewText(R.id.phoneNumber,"EFFETTUA IL LOGIN")
                } else {

                    // With credentials present, the stored phone value replaces the login prompt.
                    views.setTextViewText(R.id.phoneNumber,PurchaseManager.getInstance().openPreferences(true)?.getString("phone_value",""))
                }
            }


        // Final push for every path that did not hand the views to a refresh task.
        appWidget.prepareViews(appWidgetManager, views)

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
