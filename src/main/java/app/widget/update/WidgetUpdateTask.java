/*
 * Refreshes one app widget. When the phone in PurchaseManager's account info equals the literal
 * placeholder text, it fills the views with fixed placeholder values. Otherwise it reads the sms,
 * giga, minutes, credit and phone strings from preferences that PurchaseManager opens. Both
 * branches wire the same launch and refresh click intents, and the views are then prepared and
 * pushed to the AppWidgetManager under widgetId.
 */
package app.widget.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bravolia.infosim.Widget.AppWidget;

import app.query.PurchaseManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetUpdateTask extends kotlin.jvm.internal.Lambda<Unit> implements Function0<Unit> {
  public final Context context;

  public final AppWidgetManager appWidgetManager;

  /**
   * The views are held in a Ref.ObjectRef supplied by the caller, so invoke reads and pushes
   * whatever views.element refers to when it runs.
   */
  public final kotlin.jvm.internal.Ref.ObjectRef<RemoteViews> views;

  public final int widgetId;

  /**
   * Runs synchronously on the calling thread and returns Unit.INSTANCE, so it fits anywhere a
   * no-argument Kotlin function is expected.
   */
  @Override
  public Unit invoke() {
    System.out.println("INSIDE LOAD ALL");
    Bundle options = new Bundle();
    // areEqual is null-safe, so a null phone takes the stored-values branch rather than the
    // placeholder one.
    if (Intrinsics.areEqual(PurchaseManager.getInstance().accountInfo.phone, "phone number")) {
      // No stored values yet: show placeholders and ask the user to open the app.
      RemoteViews remoteViews = views.element;
      AppWidget.Companion appWidget = AppWidget.Companion;
      remoteViews.setOnClickPendingIntent(com.bravolia.infosim.R.id.tappable_view, appWidget.createLaunchIntent(context, 0));
      views.element.setOnClickPendingIntent(com.bravolia.infosim.R.id.tappable_view_2, appWidget.createLaunchIntent(context, 0));
      // Unlike the two launch targets, which pass 0, the refresh target passes widgetId so its
      // intent is built for this widget.
      views.element.setOnClickPendingIntent(com.bravolia.infosim.R.id.refresh, appWidget.createRefreshIntent(context, widgetId));
      views.element.setTextViewText(com.bravolia.infosim.R.id.sms_value_label, " 0 ");
      views.element.setTextViewText(com.bravolia.infosim.R.id.internet_value_label, "0GB");
      views.element.setTextViewText(com.bravolia.infosim.R.id.minuti_value_label,"0min");
      views.element.setTextViewText(com.bravolia.infosim.R.id.credito_label, "--.- €");
      views.element.setTextViewText(com.bravolia.infosim.R.id.phoneNumber, "RIENTRA NELL' APP PER RICARICARE I DATI");
    } else {
      RemoteViews remoteViews = views.element;
      AppWidget.Companion appWidget = AppWidget.Companion;
      remoteViews.setOnClickPendingIntent(com.bravolia.infosim.R.id.tappable_view, appWidget.createLaunchIntent(context, 0));
      views.element.setOnClickPendingIntent(com.bravolia.infosim.R.id.tappable_view_2, appWidget.createLaunchIntent(context, 0));
      views.element.setOnClickPendingIntent(com.bravolia.infosim.R.id.refresh, appWidget.createRefreshIntent(context, widgetId));
      // Preferences are reopened and null-checked for each value; a null result passes null as
      // that label's text, while a missing key yields the empty default.
      SharedPreferences smsPrefs = PurchaseManager.getInstance().openPreferences(true);
      views.element.setTextViewText(com.bravolia.infosim.R.id.sms_value_label, smsPrefs != null ? smsPrefs.getString("sms_value", "") : null);
      SharedPreferences gigaPrefs = PurchaseManager.getInstance().openPreferences(true);
      // stringPlus appends the unit suffix, so a stored "1.5" shows as "1.5GB" and an empty stored
      // value shows as just "GB".
      views.element.setTextViewText(com.bravolia.infosim.R.id.internet_value_label, Intrinsics.stringPlus(gigaPrefs != null ? gigaPrefs.getString("giga_value", "") : null, "GB"));
      SharedPreferences minutesPrefs = PurchaseManager.getInstance().openPreferences(true);
      views.element.setTextViewText(com.bravolia.infosim.R.id.minuti_value_label, Intrinsics.stringPlus(minutesPrefs != null ? minutesPrefs.getString("minuti_value", "") : null, "min"));
      SharedPreferences creditPrefs = PurchaseManager.getInstance().openPreferences(true);
      // Credit and phone are shown exactly as stored, with no suffix.
      views.element.setTextViewText(com.bravolia.infosim.R.id.credito_label, creditPrefs != null ? creditPrefs.getString("credito_value", "") : null);
      SharedPreferences phonePrefs = PurchaseManager.getInstance().openPreferences(true);
      views.element.setTextViewText(com.bravolia.infosim.R.id.phoneNumber, phonePrefs != null ? phonePrefs.getString("phone_value", "") : null);
    }
    // prepareViews runs only after every label and intent is set, and updateAppWidget comes last
    // so it pushes the finished views.
    AppWidget.Companion.prepareViews(appWidgetManager, views.element);
    appWidgetManager.updateAppWidget(widgetId, views.element);
    return Unit.INSTANCE;
  }

  /**
   * super(0) gives the Lambda base an arity of zero, which matches Function0.
   */
  public WidgetUpdateTask(kotlin.jvm.internal.Ref.ObjectRef<RemoteViews> views, Context context, int widgetId, AppWidgetManager appWidgetManager) {
    super(0);
    this.views = views;
    this.context = context;
    this.widgetId = widgetId;
    this.appWidgetManager = appWidgetManager;
  }
}
