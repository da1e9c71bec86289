/*
 * Backs the customer's video call screens: a paged call list from VideoCallDataSourceFactory, plus
 * single requests to list upcoming calls, reschedule, accept and join a call. Each request posts
 * RUNNING to its own LiveData, then SUCCESS or FAILED carrying the first server error message or
 * the network message. Joining takes two requests: requestAgoraData fetches Agora keys, and only
 * when they arrive does joinVideoCall register the join. It fills selectedCall and agoraData
 * before posting SUCCESS, so observers should read those fields only after that SUCCESS.
 * networkState and serverTime track whichever data source the factory currently holds.
 */
package com.jalvovex.florasaini.videocall

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.models.LoginModel
import com.jalvovex.florasaini.models.LoginResponse
import com.jalvovex.florasaini.models.agoramodel.AgoraData
import com.jalvovex.florasaini.models.agoramodel.AgoraMain
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.PageResult
import com.jalvovex.florasaini.utils.PagingState
import com.jalvovex.florasaini.utils.TaskStatus
import retrofit2.Response
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VideoCallViewModel : ViewModel() {

    /**
     * Shared by the paged list builder and both switchMaps below, so each new data source the
     * factory publishes also redirects networkState and serverTime.
     */
    val dataSourceFactory: VideoCallDataSourceFactory = VideoCallDataSourceFactory()
    /**
     * Written only by rescheduleCall, despite its name.
     */
    val joinState: MutableLiveData<PageResult> = MutableLiveData()
    /**
     * Filled only by fetchUpcomingCalls; every error path posts an empty list, so observers see an
     * error the same way as having no calls.
     */
    val callList: MutableLiveData<List<ContentDetailsPojo>> = MutableLiveData()
    /**
     * Written by requestAgoraData and joinVideoCall, not by rescheduleCall; it reaches SUCCESS
     * only once the join request succeeds.
     */
    val rescheduleState: MutableLiveData<PageResult> = MutableLiveData()
    /**
     * Stays null until the first successful join, and keeps its old value when a later join fails.
     */
    var selectedCall: ContentDetailsPojo? = null
    /**
     * Set in the same success branch as selectedCall, from the keys that requestAgoraData fetched.
     */
    var agoraData: AgoraData? = null
    val acceptState: MutableLiveData<PageResult> = MutableLiveData()
    val pagedCalls: LiveData<PagedList<ContentDetailsPojo>>
    /**
     * switchMap drops the old source's stateLiveData and follows the new one's whenever the
     * factory publishes a fresh data source.
     */
    val networkState: LiveData<PageResult> = Transformations.switchMap(dataSourceFactory.getSourceLiveData()) { it.stateLiveData }
    val serverTime: LiveData<String> = Transformations.switchMap(dataSourceFactory.getSourceLiveData()) { it.timeLiveData }

    /**
     * Fetch executor for the paged list; up to five page loads can run at once, and it is shut
     * down in onCleared.
     */
    private val executor: Executor = Executors.newFixedThreadPool(5)
    /**
     * Read once when the ViewModel is built, defaulting to an empty string, so a token saved later
     * is not seen here. requestAgoraData reads SessionManager's token instead.
     */
    private val authToken = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "")


    init {
        // Pages hold 20 items, and the next page is fetched once the user is within 10 items of
        // the loaded end. Placeholders let the list reserve rows for items not loaded yet.
        val pagedListConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(10)
                .setPageSize(20)
                .setInitialLoadSizeHint(4)
                .build()

        pagedCalls = LivePagedListBuilder(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor)
                .build()

    }

    /**
     * The cast succeeds for the pool created above; shutdown lets running page loads finish but
     * accepts no new ones.
     */
    override fun onCleared() {
        super.onCleared()
        (executor as? ExecutorService)?.shutdown()
    }

    /**
     * Asks for page 1 of calls with status "upcoming" in one request, separate from the paged
     * list.
     */
    fun fetchUpcomingCalls() {
        val map = HashMap<String, Any>();
        map.clear()
        map["page"] = 1
        map["status"] = "upcoming"
        StreamApiClient.getApiService().getVideoCallListObjectQuery(authToken, map)
                .enqueue(object : ApiResponseHandler<LoginResponse>() {
                    override fun onSuccess(q: Response<LoginResponse>?) {
                        // A null body throws here rather than posting to callList.
                        val response = q?.body()!!
                        if (response.error) {
                            if (response.errorMessages != null && response.errorMessages!!.isNotEmpty()) {
                                if (!TextUtils.isEmpty(response.errorMessages!![0])) {
                                    val errStr = response.errorMessages!![0]
                                }
                            }
                            callList.value = ArrayList()

                        } else {
                            // Only a non-null, non-empty list is published; a missing data object,
                            // a null list and an empty list all post an empty ArrayList.
                            if (response.data != null && response.data!!.list!= null && response.data!!.list!!.isNotEmpty()) {
                                callList.value = response.data!!.list as ArrayList<ContentDetailsPojo>

                            } else {
                                callList.value = ArrayList()
                            }

                        }


                    }

                    override fun onError(code: Int, msg: String?) {
                        callList.value = ArrayList()

                    }


                })
    }

    /**
     * Calling toString on a null duration, time or date sends the text "null" for that field.
     */
    fun rescheduleCall(privateCall: ContentDetailsPojo, duration: String?, time: String?, date: String?) {

        val map = HashMap<String, String>()
        map["_id"] = privateCall._id
        map["updated_by"] = "customer"
        map["status"] = "rescheduled"
        map["duration"] = duration.toString()
        map["date"] = date.toString()
        map["time"] = time.toString()
        map["product"] = "apm"

        // RUNNING is posted before the request is queued so the UI can show progress at once.
        joinState.value = PageResult(TaskStatus.RUNNING, PagingState.FIRSTPAGE, "")
//Rescheduled
        StreamApiClient.getApiService().updateVideoCall(authToken, "1.0.6", map)
                .enqueue(object : ApiResponseHandler<LoginModel>() {
                    override fun onSuccess(response: Response<LoginModel>) {
                        val loginRes = response.body()!!

                        // The error flag is checked first; without it, only status_code 200 counts
                        // as success.
                        if (loginRes.error) {
                            val errorMessages = java.util.ArrayList<String>()

                            if (loginRes.error_messages != null) {
                                // For example, error_messages ["Slot taken"] gives FAILED with
                                // "Slot taken"; if there are no messages, FAILED carries "".
                                loginRes.error_messages.let { errorMessages.addAll(it) }
                            }
                            var eString: String? = ""
                            if (!errorMessages.isNullOrEmpty()) {
                                eString = errorMessages[0]
                            }
                            joinState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, eString)

                        } else {
                            if (loginRes.status_code == 200) {
                                joinState.value = PageResult(TaskStatus.SUCCESS, PagingState.FIRSTPAGE, "")

                            } else {
                                joinState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, "")

                            }

                        }


                    }

                    // The handler's message is passed on unchanged as the failure text.
                    override fun onError(code: Int, msg: String) {

                        joinState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, msg)

                    }



                })
    }

    /**
     * Follows the same steps as rescheduleCall, but sends status "accepted" with no schedule
     * fields and reports through acceptState.
     */
    fun acceptCall(privateCall: ContentDetailsPojo) {
        val map = HashMap<String, String>()
        map["_id"] = privateCall._id
        map["updated_by"] = "customer"
        map["status"] = "accepted"
        map["product"] = "apm"
        acceptState.value = PageResult(TaskStatus.RUNNING, PagingState.FIRSTPAGE, "")

        StreamApiClient.getApiService().updateVideoCall(authToken, "1.0.6", map)
                .enqueue(object : ApiResponseHandler<LoginModel>() {
                    override fun onSuccess(response: Response<LoginModel>) {
                        val loginRes = response.body()!!

                        // For example, error_messages ["Already accepted"] posts FAILED with that
                        // text; with no messages the text is "".
                        if (loginRes.error) {
                            val errorMessages = java.util.ArrayList<String>()

                            if (loginRes.error_messages != null) {
                                loginRes.error_messages.let { errorMessages.addAll(it) }
                            }
                            var eString: String? = ""
                            if (!errorMessages.isNullOrEmpty()) {
                                eString = errorMessages[0]
                            }
                            acceptState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, eString)

                        } else {
                            if (loginRes.status_code == 200) {
                                acceptState.value = PageResult(TaskStatus.SUCCESS, PagingState.FIRSTPAGE, "")
                            } else {

                                acceptState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, "")



                            }

                        }


                    }

                    override fun onError(code: Int, msg: String) {

                        acceptState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, msg)


                    }


                })

    }

    /**
     * Step one of joining. It uses SessionManager's token with the call, customer and artist ids.
     * If getApiService returns null, nothing is queued and rescheduleState stays RUNNING.
     */
    fun requestAgoraData(privateCall: ContentDetailsPojo) {

        rescheduleState.value = PageResult(TaskStatus.RUNNING, PagingState.FIRSTPAGE, "")
        val myService = StreamApiClient.getApiService()
        val getDynamicKey = myService?.getAgoraDynamicKey(
            SessionManager.getInstance().authToken,
            privateCall._id,
            privateCall.customer_id,
            privateCall.artist_id,
            "android",
            "1.0.6"
        )

        getDynamicKey?.enqueue(object : ApiResponseHandler<AgoraMain>() {
            override fun onSuccess(q: Response<AgoraMain>?) {
                // There are three outcomes: the server reports an error, keys are returned, or
                // there is no error and no data.
                if (q?.body()!!.error) {
                    var errorMessage = ""
                    // Only the first message is kept; a null or empty array leaves errorMessage as
                    // "".
                    if (q!!.body()!!.error_messages != null && q.body()!!.error_messages!!.isNotEmpty()) {
                        val errArray: Array<String>? = q.body()!!.error_messages
                        if (errArray != null) {
                            errorMessage = errArray[0]
                        }
                    }
                    AppUtils.sendAnalyticsEvent(
                        "Vc Adapter", "Agora Dynamic Keys API : ",
                        "Error = true, Message : $errorMessage"
                    )


                    rescheduleState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, errorMessage)
                } else {
                    // On success, rescheduleState is left at RUNNING and the result is settled by
                    // joinVideoCall.
                    if (q!!.body() != null && q.body()!!.data != null) {
                        AppUtils.sendAnalyticsEvent("Vc Adapter", "Agora Dynamic Keys API : ", "Success")

                        val data = q.body()!!.data
                        joinVideoCall(data!!, privateCall)
                    } else {
                        // With no error and no data, the body's message becomes the failure text,
                        // or "" when it is empty.
                        var errorMessage = ""
                    if (!TextUtils.isEmpty(q!!.body()!!.message)) {
                        errorMessage = q.body()!!.message
                    }


                      AppUtils.sendAnalyticsEvent("Vc Adapter", "Agora Dynamic Keys API : ", "Failure : jsonObject null , Message : $errorMessage")


                        rescheduleState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, errorMessage)
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {

                // Network and handler failures are logged to analytics before FAILED is posted.
                AppUtils.sendAnalyticsEvent("Vc Adapter", "Agora Dynamic Keys API : ", "Failure : onResponseFailure , Message : $msg")

                rescheduleState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, msg)
            }

        })

    }

    /**
     * Step two of joining. The Agora data is not sent; it is only kept so it can be stored
     * together with the call if this request succeeds.
     */
    private fun joinVideoCall(data: AgoraData, privateCall: ContentDetailsPojo) {

        val map = HashMap<String, String>()
        map["video_id"] = privateCall._id
        map["join_by"] = "customer"
        map["v"] = "1.0.6"
        map["platform"] = "android"
        map["product"] = "apm"

        val myApiClient = StreamApiClient.getApiService()

        // Here the service is dereferenced with !!, so a null service throws, whereas
        // requestAgoraData skips the call in that case.
        myApiClient!!.joinVideoCall(authToken, "1.0.6", map)
                .enqueue(
                        object : ApiResponseHandler<LoginModel>() {
                            override fun onError(code: Int, msg: String?) {
                                rescheduleState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, msg)

                                AppUtils.sendAnalyticsEvent("Vc Adapter","Customer Join Vc API : ", "Failed : $msg")


                            }

                            override fun onSuccess(q: Response<LoginModel>?) {
                                // A server error posts FAILED with the first message, and leaves
                                // selectedCall and agoraData unchanged.
                                if (q?.body()!!.error) {
                                    var errorMessage = ""
                                    if (q!!.body()!!.error_messages != null && q.body()!!.error_messages!!.isNotEmpty()) {
                                        val errArray: Array<String>? = q.body()!!.error_messages
                                        if (errArray != null) {
                                            errorMessage = errArray[0]
                                        }
                                    }

                                    AppUtils.sendAnalyticsEvent("Vc Adapter","Customer Join Vc API : ", "Error = true, Message : $errorMessage")


                                    rescheduleState.value = PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, errorMessage)


                                } else {
                                    AppUtils.sendAnalyticsEvent("Vc Adapter","Customer Join Vc API : ", "Success")


                                    // Both fields are set before SUCCESS is posted, so an observer
                                    // that reacts to SUCCESS already finds the call and its keys
                                    // in place.
                                    selectedCall = privateCall
                                    agoraData = data
                                    rescheduleState.value = PageResult(TaskStatus.SUCCESS, PagingState.FIRSTPAGE, "")

                                }
                            }


                        })


    }
}
