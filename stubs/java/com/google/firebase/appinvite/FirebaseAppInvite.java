// Stand-in for Firebase App Invite (not served; the service is shut down):
// com.google.firebase.appinvite.FirebaseAppInvite. A dynamic link never carries an invitation.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseAppInvite {
    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        return null;
    }

    public String getInvitationId() {
        return invitationId;
    }
}
