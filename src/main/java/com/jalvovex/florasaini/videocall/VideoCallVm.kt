/*
 * Runs the countdown for an active video call and ends the call when it runs out.
 * startCountDownTimer turns the call's duration in minutes into milliseconds and starts a
 * VcCountDownTimer. Each second, the timer posts the time left to videoCallDurationLeft, and when
 * it finishes it calls finishVideoCall, which hangs up through the view. addVcDuration extends the
 * call by replacing the running timer with one for the time left plus the added minutes.
 */
package com.jalvovex.florasaini.videocall

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VideoCallVm(var view: VideoCallActivity) : ViewModel() {

    var videoCallDurationLeft = MutableLiveData<Long>()
    private lateinit var countDownTimer: CountDownTimer

    class VcCountDownTimer(millis: Long, interval: Long,
                           private val videoCallDurationLeft: MutableLiveData<Long>,
                           private val finishVideoCall: () -> Unit
    ) :
            CountDownTimer(millis, interval) {

        override fun onTick(millisUntilFinished: Long) {

            videoCallDurationLeft.postValue(millisUntilFinished)
        }

        override fun onFinish() {
            //finish video call
            finishVideoCall.invoke()
        }
    }


    fun finishVideoCall() {
        view.hangUp()
    }

    fun startCountDownTimer() {
        initCountDownTimer(
                if (TextUtils.isEmpty(view.privateCallObj.duration)) 1 * 60 * 1000
                else view.privateCallObj.duration.toLong() * 60 * 1000
        )
    }

    fun addVcDuration(duration: Long) {
        // Uses the last posted tick, which can lag by up to a second, or 0 before any tick.
        // Example: 90,000 ms left plus 2 minutes gives 210,000 ms.
        val currTime = videoCallDurationLeft.value ?: 0
        val newTime = currTime + duration * 60 * 1000
        // Cancelling first keeps two timers from both posting ticks and both hanging up.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        initCountDownTimer(newTime)
    }

    private fun initCountDownTimer(duration: Long) {
        countDownTimer = VcCountDownTimer(
                duration, 1 * 1000,
                videoCallDurationLeft,
                ::finishVideoCall
        )
        countDownTimer.start()
    }

    private fun hideTimer(){
        countDownTimer.cancel()
        videoCallDurationLeft.postValue(0L)
    }

    override fun onCleared() {
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        super.onCleared()
    }
}
