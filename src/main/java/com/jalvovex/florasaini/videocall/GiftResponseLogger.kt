/*
 * Logs the outcome of an asynchronous PubNub publish: the result object and whether the status
 * reports an error, under the video call screen's log tag.
 */
package com.jalvovex.florasaini.videocall

import android.util.Log
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus

internal class GiftResponseLogger : PNCallback<PNPublishResult>() {
    override fun onResponse(result: PNPublishResult?, status: PNStatus) {
        Log.d(VideoCallActivity.getTag(), "onResponse: result :$result")
        Log.d(VideoCallActivity.getTag(), "onResponse: status :" + status.isError())
    }
}
