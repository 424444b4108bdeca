/*
 * On each broadcast, sets two alarms that send a broadcast to ReceiverNotification: one a single
 * time after a day, and one every five days.
 */
package prank.ghost.finder.photo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootCompleted extends BroadcastReceiver {
	/**
	 * 86400000 ms is 24 hours, and 432000000 ms is five days.
	 */
	static final long INTERVAL1 = 86400000;
	static final long INTERVAL2 = 432000000;
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent in = new Intent(context, ReceiverNotification.class);
		// Request codes 1 and 2 keep the two PendingIntents apart even though they wrap the same
		// intent.
		PendingIntent sender1 = PendingIntent.getBroadcast(context, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent sender2 = PendingIntent.getBroadcast(context, 2, in, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+INTERVAL1, sender1);
		
		
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+INTERVAL2, INTERVAL2, sender2);
	}
}
