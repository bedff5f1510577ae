/*
 * Backs the home-screen ID-card widget. onUpdate binds each widget's open button to a broadcast of
 * the custom ID_CARD_WIDGET action aimed back at this provider. onReceive turns that broadcast
 * into an activity launch: WidgetActivity when auto-login is stored, otherwise IntroActivity.
 */
package mmm.slpck.selrimex.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.WidgetActivity;
import mmm.slpck.selrimex.ui.main.IntroActivity;

import app.prefs.JejuPrefs;

/**
 * 스마트 학생증 대표 화면의 애플리케이션 위젯에서 호출됨
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts, which is how onUpdate gets called; only
        // the custom action is handled below.
        super.onReceive(context, intent);

        String action = intent.getAction();
        if ("mmm.slpck.jjnu.action.ID_CARD_WIDGET".equals(action)) {
            Intent targetIntent;
            // Without stored auto-login the user goes through the intro screen instead of straight
            // to the ID card.
            if (JejuPrefs.getInstance(context).preferences.getBoolean("pref_auto_login", false)) {
                targetIntent = new Intent(context, WidgetActivity.class);
                targetIntent.addFlags(0x1000_0000 | 0x0800_0000 | 0x0080_0000);
            } else {
                targetIntent = new Intent(context, IntroActivity.class);
                targetIntent.addFlags(0x1000_0000 | 0x0000_8000);
            }

            context.startActivity(targetIntent);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent;
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Every widget gets an identical intent and request code 0, so FLAG_UPDATE_CURRENT
            // makes them all share one PendingIntent.
            intent = new Intent(context, WidgetProvider.class);
            intent.setAction("mmm.slpck.jjnu.action.ID_CARD_WIDGET");

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
            // only there.
            if (Build.VERSION.SDK_INT >= 31) {
                remoteViews.setOnClickPendingIntent(R.id.open_idcard_button, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            } else {
                remoteViews.setOnClickPendingIntent(R.id.open_idcard_button, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }
}
