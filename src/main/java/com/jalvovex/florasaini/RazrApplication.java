/*
 * Process-wide setup that runs once at start. It installs MultiDex, then in onCreate initialises
 * Facebook events, the image loader, Firebase Analytics and Remote Config, records install versus
 * update, and starts Branch and MoEngage. The application context and several SDK handles are kept
 * in static fields for the rest of the app. A Google Analytics tracker and a live-stream client
 * are created lazily under the instance lock. Of its activity lifecycle callbacks, only
 * onActivityResumed does any work.
 */
package com.jalvovex.florasaini;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.livestreaming.client.LiveStreamClient;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.BranchUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RazrApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so other threads see it once onCreate assigns it; getAppContext returns null before
     * that.
     */
    private static volatile Context appContext;
    public static String packageName;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes in secondary dex files
        // can be loaded by the rest of startup.
        MultiDex.install(this);
    }

    private static GoogleAnalytics googleAnalytics;
    private static Tracker tracker;
    private LiveStreamClient liveStreamClient;
    public static FirebaseAnalytics firebaseAnalytics;
    public static FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        // getTracker relies on this being set, so it must not be called before onCreate.
        googleAnalytics = GoogleAnalytics.getInstance(this);

        // Intialize Facebook Log event tracking
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        packageName = getApplicationContext().getPackageName();
        // Initialize the image loader
        initImageLoader(getApplicationContext());

        // Obtain the Firebase Analytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Remote Config Variable Init
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Define Firebase Remote Config Settings.
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();

        // Define default config values. Defaults are used when fetched config values are not
        // available. Eg: if an error occurred fetching values from the server.
        remoteConfig.setConfigSettings(firebaseRemoteConfigSettings);
        // The values from remote_config_defaults are what Remote Config returns until a fetch
        // succeeds.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The flag is false only on the first run, which is tracked as an install and then set.
        // Every later start is tracked as an update, whatever the version.
        if(UserPrefs.getInstance().isUpdate()){
            Log.d("RazrApplication","Update");

            AnalyticsTracker.trackAppInstallOrUpdate(getApplicationContext(),false);

        } else {

            Log.d("RazrApplication","Install");

            AnalyticsTracker.trackAppInstallOrUpdate(getApplicationContext(),true);
            UserPrefs.getInstance().setUpdate(true);

        }

        BranchUtil.getInstance().initBranch(this);

        AnalyticsTracker.initMoEngage(this);
    }


    /**
     * Synchronized so concurrent callers create only one tracker, which is then reused for the
     * life of the process.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = googleAnalytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);

        }
        return tracker;
    }

    public static void initImageLoader(Context c) {
        // Runs loads at priority NORM_PRIORITY - 2, that is 3, and keeps one size per image in the
        // memory cache. Disk files are named by MD5, the disk cache is capped at 50 * 1024 * 1024
        // = 52,428,800 bytes, and the newest queued request is processed first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reports the resumed activity's simple class name, for example HomeScreen.
        AnalyticsTracker.trackActivityEntered(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    /**
     * Creates and starts the client only on the first call; later calls do nothing. The lock is
     * held through start and waitForReady, so getLiveStreamClient on another thread waits until
     * both return.
     */
    public synchronized void startLiveStreamClient(){
        if(liveStreamClient == null){
           liveStreamClient =  new LiveStreamClient(this.getApplicationContext());
            liveStreamClient.start();
            liveStreamClient.waitForReady();

        }
    }


    public synchronized LiveStreamClient getLiveStreamClient(){
        // Null until startLiveStreamClient has run.
        return liveStreamClient;
    }
}
