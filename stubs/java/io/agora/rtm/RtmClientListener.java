// Stand-in for Agora RTM 1.x io.agora.rtm.RtmClientListener (SDK not served).
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();
}
