package com.jalvovex.florasaini.videocall

/**
 * The requests list that MyVideoCallRequestsActivity hosts is the video call requests fragment.
 */
typealias VcRequestsFragment = VideoCallRequestsFragment
