package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notifications, scheduled through the bridge and shown when their alarms fire. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void eachScheduledNotificationShowsWhenItsAlarmFires() {
        PlayRivalsActivity game = Robolectric.buildActivity(PlayRivalsActivity.class).setup().get();
        PlayRivals bridge = PlayRivals.instance();
        bridge.ScheduleLocalNotification(game, "Daily reward", "Your coins are waiting", 5);
        bridge.SetCustomIconResourceNamme("notification_icon_background");
        bridge.SetCustomSoundResourceNamme("fanfare");
        bridge.ScheduleLocalNotification(game, "Rival online", "Sam wants a rematch", 60);

        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = game.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            String text = notification.extras.getString(Notification.EXTRA_TEXT);
            int icon = notification.getSmallIcon().getResId();
            Uri sound = manager.getNotificationChannel(notification.getChannelId()).getSound();
            if (title.equals("Daily reward")) {
                assertEquals("Your coins are waiting", text);
                assertEquals(R.drawable.app_icon, icon);
                assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, sound);
            } else {
                assertEquals("Rival online", title);
                assertEquals("Sam wants a rematch", text);
                assertEquals(R.drawable.notification_icon_background, icon);
                assertEquals(Uri.parse("android.resource://com.MelriTro.PlayRivals/raw/fanfare"), sound);
            }
            assertEquals(PlayRivalsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
