/*
 * Builds one auto-cancelling notification from the broadcast's extras and posts it through the
 * system notification manager. The same id is used as the PendingIntent request code and as the
 * notification id. A later alarm with that id therefore replaces the shown notification, and
 * FLAG_UPDATE_CURRENT reuses and updates its tap intent instead of adding a second one.
 */
package com.selsalin.tank.perfectfight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarm set by Perfectfight.addNotification and shows its message as a notification
 * under its notification_id. Tapping it opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing notification_id gives 0, so any such alarms share slot 0 and each one replaces
		// the last.
		int id = intent.getIntExtra("notification_id", 0);
		String message = intent.getStringExtra("message");
		Log.d("tank", "LocalNotificationReceiver id=" + id + ", message=" + message);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}
}
