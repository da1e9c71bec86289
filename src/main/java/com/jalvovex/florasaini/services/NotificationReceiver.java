package com.jalvovex.florasaini.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.SplashActivity;
import com.jalvovex.florasaini.commonclasses.UserPrefs;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // One-shot suppression: a set flag skips this broadcast's notification and is cleared. A
        // missing key reads as false, so the notification is posted.
        if(UserPrefs.getInstance().getPreferences().getBoolean("last_visit_time",false))
        {
            UserPrefs.getInstance().getPreferences().edit().putBoolean("last_visit_time",false).apply();

        }
        else {
            Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification.Builder notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setContentTitle("Star Connect");
            notificationBuilder.setContentText("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // broadcasts.
            PendingIntent pi = PendingIntent.getActivity(context, 2, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setSound(notificationSoundUri);
            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            notificationBuilder.setVibrate(new long[]{1000, 1000});
            notificationBuilder.setContentIntent(pi);
            Notification notification = notificationBuilder.build();
            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            // The fixed id 3 replaces any earlier notification from this receiver instead of
            // stacking.
            nm.notify(3, notification);
        }
    }
}
