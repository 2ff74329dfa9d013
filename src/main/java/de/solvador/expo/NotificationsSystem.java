/*
 * Builds and posts one status-bar notification per beacon message: a channel-aware builder on
 * Android 8 and later, a PendingIntent that reopens MainActivity, and a notify call keyed by the
 * message id.
 */
package de.solvador.expo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.solvador.expo.data.BeaconMessage;
import de.solvador.expo.data.Exhibitor;

/**
 * Status-bar notifications for beacon messages; one notification per message id.
 */
public class NotificationsSystem {
	private static final String CHANNEL_ID = "beacon_messages";

	// Title is the exhibitor's name (or the app name without exhibitor); a tap opens MainActivity.
	public static void showJobNotification(Context context, BeaconMessage message, Exhibitor exhibitor) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists with the same id makes no second one, so
			// doing it on every call does no harm; the name is the label users see in system
			// settings.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Nachrichten", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_IMMUTABLE exists from API 23 and is required from API 31.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

		CharSequence title = exhibitor != null ? exhibitor.name
				: context.getApplicationInfo().loadLabel(context.getPackageManager());
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message.text)
				.setContentIntent(PendingIntent.getActivity(context, (int) message.id, intent, flags))
				.setAutoCancel(true);

		// The int cast of message.id serves as both request code and notification id, so a later
		// message with the same id replaces the shown notification rather than adding one.
		manager.notify((int) message.id, builder.build());
	}
}
