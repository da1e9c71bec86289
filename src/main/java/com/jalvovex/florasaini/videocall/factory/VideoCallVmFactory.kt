package com.jalvovex.florasaini.videocall.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvovex.florasaini.videocall.VideoCallActivity
import com.jalvovex.florasaini.videocall.VideoCallVm

/**
 * Builds the call screen's VideoCallVm, which needs the screen it times and hangs up.
 */
class VideoCallVmFactory(private val view: VideoCallActivity) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(VideoCallVm::class.java)) {
            return VideoCallVm(view) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
