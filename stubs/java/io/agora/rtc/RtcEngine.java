// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc; its native engine can't load here): RtcEngine.
// No media is captured, rendered or sent and no server is reached. The engine keeps what it is
// told (profile, role, encoder, mute and camera state, canvases, channel) and answers a join with
// onJoinChannelSuccess and a leave with onLeaveChannel, posted on the main looper as the real
// engine calls back from its own thread. Renderer views are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    /** The SDK's ERR_INVALID_ARGUMENT and ERR_JOIN_CHANNEL_REJECTED. */
    private static final int ERR_INVALID_ARGUMENT = -2, ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine instance;

    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private volatile IRtcEngineEventHandler handler;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int audioProfile, audioScenario;
    private boolean videoEnabled, previewing, localAudioMuted, localVideoMuted, frontCamera = true;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<Integer, Integer> remoteStreamTypes = new HashMap<>(), remotePriorities = new HashMap<>();
    private String token, channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per process, as in the SDK: a later create hands back the same engine with the new handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context or appId is empty");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        } else {
            instance.handler = handler;
        }
        return instance;
    }

    /**
     * Only forgets the engine, whereas the SDK also releases it. Callbacks still queued are then
     * dropped by post, and a later create builds a fresh engine.
     */
    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return 0;
    }

    public synchronized int switchCamera() {
        frontCamera = !frontCamera;
        Log.d(TAG, "camera " + (frontCamera ? "front" : "back"));
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        Log.d(TAG, "local audio " + (muted ? "muted" : "on"));
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        Log.d(TAG, "local video " + (muted ? "muted" : "on"));
        return 0;
    }

    public synchronized int setRemoteVideoStreamType(int uid, int streamType) {
        remoteStreamTypes.put(uid, streamType);
        return 0;
    }

    public synchronized int setRemoteUserPriority(int uid, int userPriority) {
        remotePriorities.put(uid, userPriority);
        return 0;
    }

    public synchronized int renewToken(String token) {
        this.token = token;
        return 0;
    }

    /** uid 0 lets the engine pick one. Nobody else is ever in the channel. */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        this.token = token;
        channel = channelName;
        // For uid 0 this stub draws the uid itself, where the SDK has one assigned. 1 +
        // nextInt(Integer.MAX_VALUE - 1) spans 1 to Integer.MAX_VALUE - 1, so it is never 0.
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        final long asked = joinedAt;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, (int) (SystemClock.elapsedRealtime() - asked));
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        // Only totalDuration is filled here, in whole seconds cut down, so 2.9 s in the channel
        // reports 2. The SDK's RtcStats carries many more figures.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        uid = 0;
        remoteCanvases.clear();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** Delivers a callback on the main looper unless the engine was destroyed meanwhile. */
    private void post(final Runnable callback) {
        callbacks.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RtcEngine.class) {
                    if (instance != RtcEngine.this) {
                        return;
                    }
                }
                if (handler != null) {
                    callback.run();
                }
            }
        });
    }
}
