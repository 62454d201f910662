// Stand-in for JPush's cn.jpush.android.api.JPushInterface (JPush's Android SDK is not served): local
// notifications only, scheduled with AlarmManager and shown by cn.jpush.android.service.AlarmReceiver.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.AlarmReceiver;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** Shows the notification at its broadcastTime; a notification with the same id is replaced. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        int id = (int) notification.getNotificationId();
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_NOTIFICATION_TITLE, notification.getTitle())
                .putExtra(EXTRA_ALERT, notification.getContent())
                .putExtra(EXTRA_EXTRA, notification.getExtras());
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pending(context, id, intent));
    }

    /** Cancels the pending notification with this id, and removes it if already shown. */
    public static void removeLocalNotification(Context context, long notificationId) {
        int id = (int) notificationId;
        alarmManager(context).cancel(pending(context, id, new Intent(context, AlarmReceiver.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pending(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
