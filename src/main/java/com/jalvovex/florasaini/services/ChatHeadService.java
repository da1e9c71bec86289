/*
 * Shows a floating chat-head icon over other apps for as long as this started service runs.
 * Tapping the icon logs an analytics event and opens ActivityGoLiveAgora. The floatingView field
 * is the shared state: it is set once on the first start command, and onDestroy clears it through
 * removeFloatingView. When the manager reports that the floating view has finished, the service
 * stops itself. On Android O and later, the service also runs in the foreground with a
 * notification.
 */
package com.jalvovex.florasaini.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ActivityGoLiveAgora;
import com.jalvovex.florasaini.utils.AnalyticsTracker;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

public class ChatHeadService extends Service implements FloatingViewListener {


    /**
     * Non-null only while the icon is attached to the window; later start commands check this
     * before adding anything.
     */
    private FloatingViewManager floatingView;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command returns early, so a second icon is never added on top of the
        // first.
        if (floatingView != null) {
            return START_STICKY;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Inflated with no parent, because the FloatingViewManager attaches the view to the window
        // itself.
        ImageView iconView = (ImageView) LayoutInflater.from(this).inflate(R.layout.widget_chathead, null, false);
        // Captured so the anonymous click listener can pass the service as the Intent context.
        ChatHeadService service=this;
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("Live_ChatHead");
                Intent intent = new Intent(service, ActivityGoLiveAgora.class);
                // NEW_TASK is needed to start an activity from a Service context; CLEAR_TOP
                // removes any activities above an existing instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        floatingView = new FloatingViewManager(this, this);
        floatingView.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
        floatingView.setActionTrashIconImage(R.drawable.ic_trash_action);
        FloatingViewManager.Options options = new FloatingViewManager.Options();
        floatingView.setDisplayMode(1);
        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px.
        options.overMargin = (int) (16 * metrics.density);
        // Starts the icon at mid-height, e.g. a 1920 px tall display gives y = 960.
        options.floatingViewY = metrics.heightPixels / 2;
        floatingView.addViewToWindow(iconView, options);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int notificationId = 9083150;
            // Uses the same id that buildNotification already passed to notify, so the foreground
            // notification fills that slot instead of adding a second one.
            Notification notification = buildNotification(this);
            startForeground(notificationId, notification);
        }

        return START_REDELIVER_INTENT;
    }
    private Notification buildNotification(final Context context) {
        // The channel id must match the channel created below, or the notification will not show
        // on O and later.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("I am Live On my App");
        builder.setContentText("Stay Tuned");
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setCategory(Notification.CATEGORY_SERVICE);

        final Notification notification = builder.build();
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before notify; creating a channel whose id already exists does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    "my_channel_01",
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationManager.createNotificationChannel(mChannel);

        }
        // The notification is posted here on every API level, including those where
        // startForeground is never called.
        notificationManager.notify(9083150, notification);
        return notification;
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {

    }

    @Override
    public void onFinishFloatingView() {
        // stopSelf leads to onDestroy, which removes the icon from the window.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        removeFloatingView();
        super.onDestroy();
    }

    /**
     * Safe to call more than once: after the first call, the null check makes it a no-op.
     */
    public void removeFloatingView() {
        if (floatingView != null) {
            floatingView.removeAllViewToWindow();
            floatingView = null;
        }
    }

}
