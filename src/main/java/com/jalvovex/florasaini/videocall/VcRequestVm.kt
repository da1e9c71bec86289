package com.jalvovex.florasaini.videocall

import androidx.lifecycle.LiveData
import com.jalvovex.florasaini.utils.PageResult

/**
 * MyVideoCallRequestsActivity's name for the video call view model that its requests fragment and
 * reschedule dialog share.
 */
typealias VcRequestVm = VideoCallViewModel

/**
 * The outcome of a reschedule request (RUNNING, then SUCCESS or FAILED), after which the requests
 * list is reloaded.
 */
fun VideoCallViewModel.refreshPrivateCallRequestsComplete(): LiveData<PageResult> = joinState
