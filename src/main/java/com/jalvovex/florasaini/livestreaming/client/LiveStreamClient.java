package com.jalvovex.florasaini.livestreaming.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Worker thread that owns the live Agora RtcEngine. Start it, then waitForReady() before calling
 * anything else. Engine work posted from other threads runs in order on this thread.
 *
 * The engine is created on first use with the live config's app id. When it cannot be created
 * (no native library, no app id) the failure is logged and the engine stays null: the calls
 * that need it do nothing, no engine events arrive, and the screen simply shows no video.
 */
public class LiveStreamClient extends Thread {
    private static final String TAG = "LiveStreamClient";

    private final Context context;
    private final EngineConfig engineConfig = new EngineConfig();
    private final LiveEngineEventHandler eventHandler = new LiveEngineEventHandler();

    private volatile Handler workerHandler;
    private volatile boolean ready;
    private RtcEngine rtcEngine;

    public LiveStreamClient(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        workerHandler = new Handler(Looper.myLooper());
        ready = true;
        Looper.loop();
    }

    /** Blocks until run() has set up the worker's handler. */
    public final void waitForReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs task now when already on the worker, else queues it there. */
    private boolean onWorker(Runnable task) {
        if (Thread.currentThread() == this) {
            return false;
        }
        workerHandler.post(task);
        return true;
    }

    public final void configEngine(final int clientRole, final VideoEncoderConfiguration.VideoDimensions dimensions) {
        if (onWorker(new Runnable() {
            @Override
            public void run() {
                configEngine(clientRole, dimensions);
            }
        })) {
            return;
        }
        engineConfig.clientRole = clientRole;
        RtcEngine engine = ensureRtcEngineReady();
        if (engine == null) {
            return;
        }
        engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        engine.setClientRole(clientRole);
    }

    public final void joinChannel(final String channel, final int uid) {
        if (onWorker(new Runnable() {
            @Override
            public void run() {
                joinChannel(channel, uid);
            }
        })) {
            return;
        }
        RtcEngine engine = ensureRtcEngineReady();
        if (engine == null) {
            return;
        }
        AgoraData config = SessionManager.getInstance().getLiveConfig();
        String token = config != null ? config.access_token : null;
        engine.joinChannel(token, channel, "", uid);
        engineConfig.channel = channel;
    }

    public final void leaveChannel(final String channel) {
        if (onWorker(new Runnable() {
            @Override
            public void run() {
                leaveChannel(channel);
            }
        })) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        engineConfig.reset();
    }

    /** start true shows our camera in view under uid; false stops the preview. */
    public final void preview(final boolean start, final SurfaceView view, final int uid) {
        if (onWorker(new Runnable() {
            @Override
            public void run() {
                preview(start, view, uid);
            }
        })) {
            return;
        }
        RtcEngine engine = ensureRtcEngineReady();
        if (engine == null) {
            return;
        }
        if (start) {
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    public EngineConfig getEngineConfig() {
        return engineConfig;
    }

    public LiveEngineEventHandler getEventHandler() {
        return eventHandler;
    }

    /** The engine, or null while it could not be created. */
    public RtcEngine getRtcEngine() {
        return ensureRtcEngineReady();
    }

    /**
     * Creates the engine on first use as a live-broadcast channel with video on. Returns null,
     * after logging, when creation fails; a later call tries again.
     */
    private synchronized RtcEngine ensureRtcEngineReady() {
        if (rtcEngine == null) {
            AgoraData config = SessionManager.getInstance().getLiveConfig();
            String appId = config != null ? config.agora_app_id : null;
            try {
                rtcEngine = RtcEngine.create(context, appId, eventHandler);
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "rtc engine could not be created\n" + Log.getStackTraceString(e));
                return null;
            }
            if (rtcEngine == null) {
                Log.e(TAG, "rtc engine could not be created");
                return null;
            }
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
        }
        return rtcEngine;
    }
}
