package com.MelriTro.PlayRivals;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Shows a notification scheduled by PlayRivals.ScheduleLocalNotification when its alarm fires, also
 * when the game is not running. Tapping it opens the game at its launch activity.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_ICON = "icon";
    static final String EXTRA_SOUND = "sound";

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        int id = intent.getIntExtra(EXTRA_ID, 0);
        String icon = intent.getStringExtra(EXTRA_ICON);
        String sound = intent.getStringExtra(EXTRA_SOUND);

        // A drawable that the custom name doesn't find leaves the app's own icon.
        int smallIcon = icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", packageName);
        if (smallIcon == 0) {
            smallIcon = context.getApplicationInfo().icon;
        }

        // A channel's sound is fixed once it is created, so each sound has a channel of its own.
        String channelId = sound == null ? "PlayRivals" : "PlayRivals." + sound;
        Uri soundUri = sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            : Uri.parse("android.resource://" + packageName + "/raw/" + sound);
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Notification notification = new Notification.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
            .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
            .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build();
        manager.notify(id, notification);
    }
}
