/*
 * Ties each live screen to the LiveStreamClient held by the application. onCreate asks the
 * application to start the client. Every accessor reads back through worker(), so screens reach
 * the engine, config and event handler through that client. Subclasses supply setupVideoEngine and
 * releaseVideoEngine. The two network callbacks here only log.
 */
package com.jalvovex.florasaini.livestreaming.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.livestreaming.client.EngineConfig;
import com.jalvovex.florasaini.livestreaming.client.LiveEngineEventHandler;
import com.jalvovex.florasaini.livestreaming.client.LiveStreamClient;

import io.agora.rtc.RtcEngine;

/**
 * Base of the live screens. Starts the app's LiveStreamClient, calls setupVideoEngine once the
 * subclass's onCreate has set its content view, and releaseVideoEngine when the screen is
 * destroyed.
 */
public abstract class BaseLiveActivity extends AppCompatActivity {
    private static final String TAG = "BaseLiveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RazrApplication) getApplication()).startLiveStreamClient();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupVideoEngine();
    }

    @Override
    protected void onDestroy() {
        releaseVideoEngine();
        super.onDestroy();
    }

    protected abstract void setupVideoEngine();

    protected abstract void releaseVideoEngine();

    protected LiveStreamClient worker() {
        return ((RazrApplication) getApplication()).getLiveStreamClient();
    }

    /** Null while the engine could not be created. */
    protected RtcEngine rtcEngine() {
        // Each call goes through LiveStreamClient.getRtcEngine. That call tries to create the
        // engine again if an earlier attempt failed, so one call can return null and a later one
        // can return an engine.
        return worker().getRtcEngine();
    }

    protected LiveEngineEventHandler eventHandler() {
        return worker().getEventHandler();
    }

    /**
     * Because this is final, subclasses cannot point config at another object; it always reads the
     * client's own EngineConfig.
     */
    protected final EngineConfig config() {
        return worker().getEngineConfig();
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Masking with 0xFFFFFFFFL logs the uid as unsigned: -1 logs as 4294967295.
        Log.d(TAG, "onNetworkQuality " + (uid & 0xFFFFFFFFL) + " " + txQuality + " " + rxQuality);
    }

    public void onConnectionStatusChanged(int state) {
        Log.d(TAG, "onConnectionStatusChanged " + state);
    }
}
