// Stand-in for Agora RTM 1.x io.agora.rtm.RtmClient (SDK not served). No signalling server is
// reached: login/logout succeed at once and the call manager works locally.
package io.agora.rtm;

import android.content.Context;

public abstract class RtmClient {

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new LocalRtmClient(listener);
    }

    public abstract void login(String token, String userId, ResultCallback<Void> callback);

    public abstract void logout(ResultCallback<Void> callback);

    public abstract RtmCallManager getRtmCallManager();

    private static final class LocalRtmClient extends RtmClient {
        /**
         * Kept but never called, unlike the Agora client, which reports connection-state changes
         * and incoming messages through it.
         */
        private final RtmClientListener listener;
        private final RtmCallManager callManager = new RtmCallManager();
        private String userId;

        LocalRtmClient(RtmClientListener listener) {
            this.listener = listener;
        }

        @Override
        public void login(String token, String userId, ResultCallback<Void> callback) {
            this.userId = userId;
            if (callback != null) {
                callback.onSuccess(null);
            }
        }

        @Override
        public void logout(ResultCallback<Void> callback) {
            userId = null;
            if (callback != null) {
                callback.onSuccess(null);
            }
        }

        @Override
        public RtmCallManager getRtmCallManager() {
            return callManager;
        }
    }
}
