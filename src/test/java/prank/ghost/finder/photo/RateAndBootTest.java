/*
 * Robolectric tests of the rate dialog, the alarms set when the phone finishes booting, and the
 * reminder notification. The dialog tests check which buttons close it and that the rate button
 * opens the store page for this package. The boot test sends ACTION_BOOT_COMPLETED and expects two
 * wake-up alarms aimed at ReceiverNotification. The reminder test sends to that receiver directly
 * and reads the notification it posts.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prank.ghost.finder.photo.HubTest.classOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Rate dialog, boot alarms and the reminder notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateAndBootTest {
	/**
	 * One day in milliseconds: 24 x 60 x 60 x 1000 = 86,400,000.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	@Test
	public void rateOpensTheStorePageAndCloses() {
		Comenzar home = HubTest.start(Comenzar.class);
		home.findViewById(R.id.rate).performClick();
		assertEquals(StarsDialogo.class, classOf(shadowOf(home).getNextStartedActivity()));
		// The home screen opens the dialog on top and stays open.
		assertFalse(home.isFinishing());

		StarsDialogo dialogo = HubTest.start(StarsDialogo.class);
		assertEquals(dialogo.getString(R.string.pregunta), ((TextView) dialogo.findViewById(R.id.contenido)).getText().toString());
		dialogo.findViewById(R.id.btn_rate).performClick();
		Intent tienda = shadowOf(dialogo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		// A market: URI with the app's package, so the phone's store app can handle it.
		assertEquals("market://details?id=prank.ghost.finder.photo", tienda.getDataString());
		assertTrue(dialogo.isFinishing());
	}

	@Test
	public void backDoesNotCloseTheDialogButNoDoes() {
		StarsDialogo dialogo = HubTest.start(StarsDialogo.class);
		// Both the down and the up of Back are sent, yet the dialog keeps running; only the No
		// button finishes it.
		dialogo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialogo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialogo.isFinishing());
		dialogo.findViewById(R.id.btn_no).performClick();
		assertTrue(dialogo.isFinishing());
	}

	@Test
	public void bootSetsTheOneDayAlarmAndTheFiveDayRepeatingOne() {
		Application app = RuntimeEnvironment.getApplication();
		// Read before the broadcast, so the trigger times are compared with a 5,000 ms margin.
		long antes = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		List<ShadowAlarmManager.ScheduledAlarm> alarmas = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarmas.size());
		// The alarm order is not fixed: the one with interval 0 is the one-shot alarm, and the
		// other is the repeating one.
		ShadowAlarmManager.ScheduledAlarm unaVez = alarmas.get(0).getIntervalMs() == 0 ? alarmas.get(0) : alarmas.get(1);
		ShadowAlarmManager.ScheduledAlarm repetida = unaVez == alarmas.get(0) ? alarmas.get(1) : alarmas.get(0);
		// For example, the one-shot alarm must fire within 5,000 ms of antes + 86,400,000.
		assertEquals(antes + DIA, unaVez.getTriggerAtMs(), 5000);
		assertEquals(antes + 5 * DIA, repetida.getTriggerAtMs(), 5000);
		assertEquals(5 * DIA, repetida.getIntervalMs());
		for (ShadowAlarmManager.ScheduledAlarm alarma : alarmas) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarma.getType());
			// Each alarm's PendingIntent wraps an intent aimed at ReceiverNotification.
			assertEquals(ReceiverNotification.class, classOf(shadowOf(alarma.operation).getSavedIntent()));
		}
	}

	@Test
	public void reminderPostsNotificationOneThatOpensHome() {
		Application app = RuntimeEnvironment.getApplication();
		// An explicit broadcast reaches the receiver the same way a fired alarm would.
		app.sendBroadcast(new Intent(app, ReceiverNotification.class));
		shadowOf(Looper.getMainLooper()).idle();

		// The reminder is posted under id 1, and its contentIntent opens Comenzar as an activity.
		Notification aviso = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.service_notification_ticker), aviso.tickerText.toString());
		assertEquals(app.getString(R.string.service_notification_title), shadowOf(aviso).getContentTitle().toString());
		assertEquals(app.getString(R.string.service_notification_text), shadowOf(aviso).getContentText().toString());
		assertTrue(shadowOf(aviso.contentIntent).isActivityIntent());
		assertEquals(Comenzar.class, classOf(shadowOf(aviso.contentIntent).getSavedIntent()));
	}
}
