// Stand-in for Firebase Remote Config (not served, pre-v19 API):
// com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
