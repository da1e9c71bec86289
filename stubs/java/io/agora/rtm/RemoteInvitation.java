// Stand-in for Agora RTM 1.x io.agora.rtm.RemoteInvitation (SDK not served).
package io.agora.rtm;

public class RemoteInvitation {
    private final String content;

    public RemoteInvitation(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
