/*
 * Pages video call requests from the stream API for the Paging library, keyed by page number.
 * loadInitial requests page 1 and gives Paging the next key 2; Paging later passes that key to
 * loadAfter. Each result reports its key plus one as the next key, or null to stop paging. Both
 * loads post RUNNING, then SUCCESS or FAILED with the page kind and a message, to stateLiveData.
 * They also post the response's serverTime.ist to timeLiveData when it is set, and share one
 * parameter map whose page entry is rewritten per request.
 */
package com.jalvovex.florasaini.videocall

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.models.LoginResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.PageResult
import com.jalvovex.florasaini.utils.PagingState
import com.jalvovex.florasaini.utils.TaskStatus
import retrofit2.Response

class VideoCallDataSource : PageKeyedDataSource<Long, ContentDetailsPojo>() {

    /**
     * postValue can be called from any thread. If several values are posted before delivery,
     * observers see only the latest.
     */
    val stateLiveData = MutableLiveData<PageResult>()
    val timeLiveData = MutableLiveData<String>()
    /**
     * Read once when the source is built, so a token saved later is only used by a new source from
     * the factory.
     */
    private var authToken: String? = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "")
    private val requestParams = HashMap<String, Any>()
    var pageNumber = 1

    init {
        pageNumber = 1
        requestParams.clear()
        // The page is sent as text, for example "1" for the first request.
        requestParams["page"] = pageNumber.toString()
    }

    // Loads the first page
    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, ContentDetailsPojo>) {
        stateLiveData.postValue(PageResult(TaskStatus.RUNNING, PagingState.FIRSTPAGE, ""))
        StreamApiClient.getApiService().getVideoCallRequests(authToken, requestParams).enqueue(object : ApiResponseHandler<LoginResponse>() {
            override fun onSuccess(response: Response<LoginResponse>) {
                if (response.body() != null) {
                    if (response.body()!!.error){
                        // An error flag yields an empty page with no next key, so Paging asks for
                        // no more pages. The first server error message becomes the failure text.
                        callback.onResult(ArrayList<ContentDetailsPojo>(), null, null)
                        stateLiveData.postValue(PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, response.body()!!.errorMessages[0] as String))
                    }else if (response.body()!!.statusCode == 200 && response.body()!!.data != null) {
                        if (response.body()!!.data.serverTime != null &&
                            !response.body()!!.data.serverTime.ist.isNullOrEmpty()) {
                            timeLiveData.postValue(response.body()!!.data.serverTime.ist)
                        }
                        if (response.body()!!.data.list != null && response.body()!!.data.list.isNotEmpty()) {
                            // With pageNumber 1 the next key is 2, which loadAfter then receives
                            // as params.key.
                            callback.onResult(response.body()!!.data.list, null, pageNumber + 1L)
                            stateLiveData.postValue(PageResult(TaskStatus.SUCCESS, PagingState.FIRSTPAGE, ""))
                        } else {
                            // An empty first page still offers key 2 and marks the result with
                            // NORECORD rather than FIRSTPAGE.
                            callback.onResult(ArrayList<ContentDetailsPojo>(), null, pageNumber + 1L)
                            stateLiveData.postValue(PageResult(TaskStatus.SUCCESS, PagingState.NORECORD, ""))
                        }
                    } else {
                        // A non-200 status or missing data also offers key 2 but reports FAILED.
                        // The message is the server's, or empty text if it has none.
                        callback.onResult(ArrayList<ContentDetailsPojo>(), null, pageNumber + 1L)
                        stateLiveData.postValue(PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE,if (!TextUtils.isEmpty(response.body()!!.message)) response.body()!!.message else ""))
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                // onError ends paging with a null next key and passes its message on as the
                // failure text.
                callback.onResult(ArrayList<ContentDetailsPojo>(), null, null)
                stateLiveData.postValue(PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, msg))
            }
        })
    }

    // Earlier pages are never requested
    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, ContentDetailsPojo>) {

    }

    // Loads the page whose number is the given key
    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, ContentDetailsPojo>) {
        stateLiveData.postValue(PageResult(TaskStatus.RUNNING, PagingState.NEXTPAGE, ""))
        // Overwrites the shared page entry, so key 2 sends "2". pageNumber itself stays 1.
        requestParams["page"] = params.key.toString()
        StreamApiClient.getApiService().getVideoCallRequests(authToken, requestParams).enqueue(object : ApiResponseHandler<LoginResponse>() {
            override fun onSuccess(response: Response<LoginResponse>) {
                if (response.body()!!.error){
                    callback.onResult(ArrayList<ContentDetailsPojo>(), null)
                    stateLiveData.postValue(PageResult(TaskStatus.FAILED, PagingState.NEXTPAGE, response.body()!!.errorMessages[0] as String))
                }else{
                   if(response.body()!!.data != null) {
                       if (response.body()!!.data.serverTime != null &&
                           !response.body()!!.data.serverTime.ist.isNullOrEmpty()) {
                           timeLiveData.postValue(response.body()!!.data.serverTime.ist)
                       }
                   }
                    if (response.body()!!.statusCode == 200 && response.body()!!.data != null && response.body()!!.data.list != null && response.body()!!.data.list.size != 0) {
                        // Page 2 reports next key 3, because the key advances from params.key and
                        // not from pageNumber.
                        callback.onResult(response.body()!!.data.list, params.key + 1L)
                        stateLiveData.postValue(PageResult(TaskStatus.SUCCESS, PagingState.NEXTPAGE, ""))
                    } else {
                        Log.e("API CALL",response.body()!!.message)
                        // An empty or non-200 page still posts SUCCESS but passes a null next key,
                        // so no further pages are requested.
                        callback.onResult(ArrayList<ContentDetailsPojo>(), null)
                        stateLiveData.postValue(PageResult(TaskStatus.SUCCESS, PagingState.NEXTPAGE, ""))
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                // A failure also stops paging by giving no next key.
                callback.onResult(ArrayList<ContentDetailsPojo>(), null)
                stateLiveData.postValue(PageResult(TaskStatus.FAILED, PagingState.NEXTPAGE, msg))
            }
        })
    }

}
