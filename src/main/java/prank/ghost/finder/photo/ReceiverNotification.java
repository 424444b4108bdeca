/*
 * Posts one alert notification each time this receiver gets a broadcast. It builds a large icon
 * from the app's launcher icon, scaled to the screen, and fills the builder with string resources,
 * the default notification sound and a vibration pattern. It then hands the notification to the
 * system notification service. Tapping it opens Comenzar and dismisses it.
 */
package prank.ghost.finder.photo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

public class ReceiverNotification extends BroadcastReceiver{
	/**
	 * The ID is fixed, so each new broadcast replaces the notification already on screen instead
	 * of adding a second one.
	 */
	public static final int NOTIF_ALERTA_ID = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bitmap btm;
		NotificationCompat.Builder notif;
		NotificationManager mNotificationManager;
		PendingIntent resultPendingIntent;
		
		DisplayMetrics density = context.getResources().getDisplayMetrics();        
		// Converts 64 scaled pixels to real pixels; with a scaledDensity of 2.0 the large icon
		// becomes 128 by 128.
		int px = Math.round(64 * (density.scaledDensity));
		btm = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
		btm = Bitmap.createScaledBitmap(btm, px, px, true);
		
		Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The vibration pattern is read as delay, on, off in milliseconds: wait 500, vibrate 500,
		// pause 500.
		notif = new NotificationCompat.Builder(context)
		.setSmallIcon(context.getApplicationInfo().icon)
		.setLargeIcon(btm)
		.setTicker(context.getResources().getString(R.string.service_notification_ticker))
		.setContentTitle(context.getResources().getString(R.string.service_notification_title))
		.setContentText(context.getResources().getString(R.string.service_notification_text))
		.setWhen(System.currentTimeMillis())
		.setVibrate(new long[] {500,500,500})
		.setAutoCancel(true)
		.setSound(sonido);

		
		Intent resultIntent = new Intent(context, Comenzar.class);
		resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
		notif.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIF_ALERTA_ID, notif.build());

	}

}
