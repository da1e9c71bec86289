/*
 * Holds LiveData for the video call screen and fills it from two Retrofit calls: fetchSlots loads
 * available slots and requestPrivateCall books a private call with the session auth token. Each
 * call posts LOADING first; a body flagged as error gives ERROR with code 200, a clean body gives
 * SUCCESS plus the body or an empty model, and onError gives FAILED with its status and message.
 */
package com.jalvovex.florasaini.videocall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.models.ArtistConfig
import com.jalvovex.florasaini.models.NetworkState
import com.jalvovex.florasaini.models.NetworkStatus
import com.jalvovex.florasaini.models.RequestPrivateCallModel
import com.jalvovex.florasaini.models.VideoCallSlotsResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import java.util.Date
import java.util.HashMap
import retrofit2.Response

class VideoCallViewModel2 : ViewModel() {

    /**
     * States are set with LiveData.setValue, which needs the main thread, so fetchSlots and
     * requestPrivateCall must be called from it.
     */
    val slotsNetworkState = MutableLiveData<NetworkState>()
    val requestNetworkState = MutableLiveData<NetworkState>()
    /**
     * No method here writes ratecardData or selectedDate; they only hold values for observers.
     */
    val ratecardData = MutableLiveData<ArtistConfig.PrivateVideoCall.Ratecard>()
    val selectedDate = MutableLiveData<Date>()
    val slotsResponse = MutableLiveData<VideoCallSlotsResponse>()
    val requestResponse = MutableLiveData<RequestPrivateCallModel>()


    public fun fetchSlots(requuestData: HashMap<String, Any>) {
        slotsNetworkState.value =
                NetworkState(NetworkStatus.LOADING, 0, "")

        // With a null service the safe call skips the request, and nothing is posted after
        // LOADING.
        StreamApiClient.getApiService()?.getVideoCallSlots(requuestData)?.enqueue(object : ApiResponseHandler<VideoCallSlotsResponse>() {

                    override fun onSuccess(fPojo: Response<VideoCallSlotsResponse>?) {

                        // A reply can carry error = true; the body is published before ERROR so an
                        // observer of the state can already read its messages, and an empty or
                        // null error_messages gives an empty message.
                        if (fPojo?.body()!!.error == true) {
                            var msg = fPojo?.body()!!.error_messages
                            var errorMessage = ""
                            if (msg != null && msg.isNotEmpty()) {
                                errorMessage = msg.get(0)
                            }
                            slotsResponse.value = fPojo?.body()
                            slotsNetworkState.value =
                                    NetworkState(NetworkStatus.ERROR, 200, errorMessage)
                        } else {
                            // SUCCESS is posted before slotsResponse, so a state observer runs
                            // while slotsResponse still holds the earlier value.
                            slotsNetworkState.value =
                                    NetworkState(NetworkStatus.SUCCESS, 200, "")
                            if (fPojo.body()!!.data != null) {
                                slotsResponse.value = fPojo?.body()
                            } else {
                                // A null data field becomes a default VideoCallSlotsResponse
                                // rather than a null value.
                                slotsResponse.value = VideoCallSlotsResponse()
                            }
                        }
                    }

                    override fun onError(statusCode: Int, errorMessage: String) {
                        slotsNetworkState.value =
                                NetworkState(NetworkStatus.FAILED, statusCode, errorMessage)
                    }
                })
    }

    fun requestPrivateCall(requestData: HashMap<String, Any>) {

        requestNetworkState.value =
                NetworkState(NetworkStatus.LOADING, 0, "")
        // getInstance()?.authToken yields null when there is no session instance, and that null is
        // passed as the token.
        StreamApiClient.getApiService()?.requestVideoCall(SessionManager.getInstance()?.authToken, requestData)?.enqueue(
                object : ApiResponseHandler<RequestPrivateCallModel>() {

                    override fun onSuccess(fPojo: Response<RequestPrivateCallModel>?) {

                        // Same branching as fetchSlots: ERROR with the first message after
                        // publishing the body, otherwise SUCCESS then the body or an empty
                        // RequestPrivateCallModel.
                        if (fPojo!!.body()!!.error) {
                            var msg = fPojo?.body()!!.error_messages
                            var errorMessage = ""
                            if (msg != null && msg.isNotEmpty()) {
                                errorMessage = msg.get(0)
                            }
                            requestResponse.value = fPojo?.body()
                            requestNetworkState.value =
                                    NetworkState(NetworkStatus.ERROR, 200, errorMessage)
                        } else {
                            requestNetworkState.value =
                                    NetworkState(NetworkStatus.SUCCESS, 200, "")
                            if (fPojo?.body()!!.data != null) {
                                requestResponse.value = fPojo?.body()
                            } else {
                                requestResponse.value = RequestPrivateCallModel()
                            }
                        }
                    }

                    override fun onError(statusCode: Int, errorMessage: String) {
                        requestNetworkState.value =
                                NetworkState(NetworkStatus.FAILED, statusCode, errorMessage)
                    }
                })
    }
}
