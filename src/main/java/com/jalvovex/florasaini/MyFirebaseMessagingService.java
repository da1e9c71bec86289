/*
 * Turns incoming FCM data messages into system notifications and keeps the push token in step with
 * local storage and MoEngage. onMessageReceived hands MoEngage payloads to its helper. For all
 * other payloads, handleDeepLink writes deeplink and content_id into static AppConstants fields,
 * and only payloads whose vendor contains "razr" go on to buildNotification. buildNotification
 * reads those same static fields to pick the target activity and stores the PendingIntent in an
 * instance field. It then either shows the notification at once or first loads an image with
 * Picasso on the main thread. Both show methods post under id 1 on channel my_channel_01.
 */
package com.jalvovex.florasaini;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalvovex.florasaini.activity.ActivityDOBVerification;
import com.jalvovex.florasaini.activity.AskActivity;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.SplashActivity;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.PrefsHelper;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.MoEPushHelper;
import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Receives FCM pushes and token refreshes. Data payloads that MoEPushHelper.getInstance() accepts are passed to it,
 * and all others go through handleDeepLink.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set by buildNotification or createPendingIntent and read when the notification is built. For
     * image pushes that happens later, on the main thread, inside the bitmap callback.
     */
    private PendingIntent pendingIntent;
    /**
     * Set at the start of each onMessageReceived; both show methods read resources and the
     * notification manager through it, so they depend on that call having run first.
     */
    private Context appContext;
    // Picasso keeps targets only weakly, so pending ones are held here until a callback runs (main thread only).
    private static final Set<Target> pendingTargets = new HashSet<>();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        appContext = getApplicationContext();

        // Only data messages are handled
        if (remoteMessage.getMessageType() == null) {
            Log.d("uj", "Notification Response " +remoteMessage.getData());


            // The same map is passed to the MoEPushHelper check, to its handler and to the deep-link path,
            // so all of them see identical keys.
            Map<String, String> messageData = remoteMessage.getData();
            // Payloads from MoEngage are handled by its push helper
            if(MoEPushHelper.getInstance().isFromMoEngagePlatform(messageData)){
                MoEPushHelper.getInstance().handlePushPayload(getApplicationContext(), messageData);
            }
            else{
                // Process Deep link
                handleDeepLink(messageData);

            }
        }
    }

    private void handleDeepLink(Map<String, String> messageData){
        // Any exception from parsing or from building the notification is caught here and dropped,
        // so that push then shows nothing.
        try {

            // Wraps the string map so has, isNull and optString can be used; optString returns an
            // empty string for a missing key, so the live check below needs no null test.
            JSONObject jsonObject = new JSONObject(messageData);
            if(jsonObject.has("deeplink") && !jsonObject.isNull("deeplink")) {

                // The live key is separate from deeplink: live="live" sets handlingPush to true,
                // and nothing in this class ever sets it back to false.
                if(jsonObject.optString("live").equalsIgnoreCase("live")){

                    AppConstants.handlingPush=true;

                }

                // When content_id is absent, defaultStatus keeps whatever value an earlier push
                // left in it, because it is only overwritten here or reset to NA when there is no
                // deeplink.
                if(jsonObject.has("content_id")&& !jsonObject.isNull("content_id")) {
                    AppConstants.defaultStatus =jsonObject.optString("content_id");
                }
                AppConstants.placeholderText =jsonObject.optString("deeplink");}else {
                AppConstants.placeholderText ="NA";
                AppConstants.defaultStatus ="NA";}

            // A notification is built only when vendor contains razr, for example "razr_app".
            // Without a vendor key nothing is shown, yet the AppConstants fields above have
            // already been updated.
            if(messageData.get("vendor")!=null && messageData.get("vendor").contains("razr") ){
                buildNotification(messageData);
            }

        }catch(Exception e){
        }
    }

    /**
     * Depends on handleDeepLink having just set AppConstants.placeholderText. "ask" opens
     * AskActivity, "live" goes through an age check, and any other value, including NA, opens
     * SplashActivity, all through createPendingIntent.
     */
    private void buildNotification(Map<String, String> messageData) {

        if(SessionManager.getInstance().hasUserDetails()) {
            if (AppConstants.placeholderText.equalsIgnoreCase("ask")) {
                Intent intent = new Intent(this, AskActivity.class);
                createPendingIntent(intent);
            }
            else if (AppConstants.placeholderText.equalsIgnoreCase("live")){

                Intent launchIntent;

                String dob = SessionManager.getInstance().getUserData().dob;

                // An empty dob, or an age under 16, routes to ActivityDOBVerification. For
                // example, ageFromDob returning 15 gives verification and 16 gives HomeScreen;
                // setUserAge runs before the comparison.
                if (!TextUtils.isEmpty(dob)) {
                    AppUtils.setUserAge(dob);
                    int year =AppUtils.ageFromDob(dob);

                    if(year<16) {
                        launchIntent = new Intent(MyFirebaseMessagingService.this, ActivityDOBVerification.class);
                    }else{
                        launchIntent = new Intent(MyFirebaseMessagingService.this, HomeScreen.class);

                    }

                }else{
                    launchIntent = new Intent(MyFirebaseMessagingService.this, ActivityDOBVerification.class);

                }


                createPendingIntent(launchIntent);

            }
            else {
                Intent intent = new Intent(this, SplashActivity.class);
                createPendingIntent(intent);
            }
        } else {
            // Logged-out users get LoginActivityV2 without the deeplink and content_id extras that
            // createPendingIntent adds.
            Intent intent = new Intent(this, LoginActivityV2.class);
            // Built directly rather than through createPendingIntent, but still with request code
            // 0 and FLAG_ONE_SHOT, so it can be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }



        // One-element holder so the anonymous Target and the show methods can pass back the built
        // notification, since a captured local variable could not be reassigned.
        Notification[] notifications = new Notification[1];

        if (messageData.containsKey("gcm_image_url")) {
            // Only exceptions thrown while creating the target or posting the Runnable are caught;
            // failures inside the Runnable happen later on the main thread, outside this try.
            try {


                // Both callbacks remove the target from pendingTargets before showing, and a
                // failed image download still shows the notification, only without the picture.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        pendingTargets.remove(this);
                        showNotificationWithImage(bitmap, notifications, messageData);

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        pendingTargets.remove(this);
                        showNotification(notifications, messageData);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                // onMessageReceived runs off the main thread while Picasso's into(Target) must be
                // called on the main thread, so the load is posted there; the notification
                // therefore appears after this method returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Added before the load so a strong reference exists while the download is
                        // pending; the callbacks also run on the main thread, the same thread that
                        // changes the set here.
                        pendingTargets.add(target);
                        Picasso.get().load(messageData.get("gcm_image_url")).into(target);
                    }
                });


            } catch (Exception e) {
                Log.d("Notification",e.getLocalizedMessage());
            }
        } else {
            showNotification(notifications, messageData);
        }
    }

    /**
     * Same notification as showNotification plus the loaded bitmap as a BigPictureStyle image; it
     * is called only from the Picasso success callback.
     */
    private void showNotificationWithImage(Bitmap bitmap, Notification[] notifications, Map<String, String> messageData) {
        // Title and body come from gcm_title/gcm_alert when MoEngageNotificationUtils.isFromMoEngagePlatform(messageData) is true, otherwise
        // from title/body. The channel id must match the one created below.
        notifications[0] = new NotificationCompat.Builder(getApplicationContext(),"my_channel_01")
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher_round))
                .setSmallIcon(R.drawable.ic_status_icon)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setAutoCancel(true)
                .setDefaults(-1)
                .setContentTitle(messageData.get(MoEngageNotificationUtils.isFromMoEngagePlatform(messageData) ? "gcm_title" : "title"))
                .setContentText(messageData.get(MoEngageNotificationUtils.isFromMoEngagePlatform(messageData) ? "gcm_alert" : "body"))
                .setPriority(2)
                .setVibrate(new long[]{1000, 1000})
                .setContentIntent(pendingIntent)
                .build();

        notifications[0].flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // createNotificationChannel with an id that already exists does not change the
            // importance a user may have set, so repeating it on every push leaves those settings
            // in place.
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 1 means each new push replaces the notification still shown from the
        // previous one rather than adding another.
        notificationManager.notify(1, notifications[0]);
    }

    /**
     * Adds the deeplink and content_id extras. For "live", the pending intent opens a fresh
     * HomeScreen intent unless the one passed in targets ActivityDOBVerification. Every pending intent uses request code 0
     * with FLAG_ONE_SHOT.
     */
    private void createPendingIntent(Intent intent) {
        // CLEAR_TOP closes activities above an existing instance of the target in the task instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deeplink", AppConstants.placeholderText);
        intent.putExtra("content_id", AppConstants.defaultStatus);
        // For live, the extras just added stay only on an ActivityDOBVerification intent; the
        // replacement HomeScreen intent carries no deeplink or content_id.
        if(AppConstants.placeholderText.equalsIgnoreCase("live")){

           // getComponent is non-null here because every caller passes an explicit intent built
           // from a class.
           Intent liveIntent = ActivityDOBVerification.class.getName().equals(intent.getComponent().getClassName())
                   ? intent : new Intent(MyFirebaseMessagingService.this, HomeScreen.class);
            pendingIntent = PendingIntent.getActivity(this,0, liveIntent, PendingIntent.FLAG_ONE_SHOT);

        }else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    private void showNotification(Notification[] notifications, Map<String, String> messageData) {
        // setDefaults(-1) turns on every default (sound, vibration, lights), setPriority(2) is
        // PRIORITY_MAX, and the vibration pattern waits 1000 ms and then vibrates for 1000 ms.
        notifications[0] = new NotificationCompat.Builder(getApplicationContext(),"my_channel_01")
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher_round))
                .setSmallIcon(R.drawable.ic_status_icon)
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setAutoCancel(true)
                .setDefaults(-1)
                .setContentTitle(messageData.get(MoEngageNotificationUtils.isFromMoEngagePlatform(messageData) ? "gcm_title" : "title"))
                .setContentText(messageData.get(MoEngageNotificationUtils.isFromMoEngagePlatform(messageData) ? "gcm_alert" : "body"))
                .setPriority(2)
                .setVibrate(new long[]{1000, 1000})
                .setContentIntent(pendingIntent)
                .build();
        notifications[0].flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(1, notifications[0]);

    }


    // Firebase indicates the registration_id has changed
    // Here the New Token is saved and sent to MoEngage
    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);

        PrefsHelper.saveFirebaseInstanceId(getApplicationContext(), newToken); // Local Store
        Log.d("uj","FCM____________");

        PushManager.getInstance().refreshToken(getApplicationContext(), newToken);
        // Also kept under push_token in UserPrefs; apply() writes it asynchronously.
        UserPrefs.getInstance().getPreferences().edit().putString("push_token", newToken).apply();


    }

}
