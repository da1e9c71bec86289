// Stand-in for Agora RTM 1.x io.agora.rtm.RtmCallManager (SDK not served). Invitations are
// accepted for sending locally; no peer ever answers.
package io.agora.rtm;

public class RtmCallManager {
    private RtmCallEventListener eventListener;

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void setEventListener(RtmCallEventListener listener) {
        eventListener = listener;
    }
}
