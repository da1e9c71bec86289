package com.jalvovex.florasaini.videocall

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.t
import androidx.paging.f
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.models.LoginResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.PageResult
import com.jalvovex.florasaini.utils.PagingState
import com.jalvovex.florasaini.utils.TaskStatus
import retrofit2.q

class VideoCallDataSource : f<Long, ContentDetailsPojo>() {

    val stateLiveData = t<PageResult>()
    val timeLiveData = t<String>()
    /**
     * Read once when the source is built, so a token stored later is only picked up by a new
     * source.
     */
    private var authToken: String? = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "")
    private val requestParams = HashMap<String, Any>()
    var pageNumber = 1

    init {
        pageNumber = 1
        requestParams.clear()
        // The page is sent as a string. The first load always requests page "1".
        requestParams["page"] = pageNumber.toString()
    }

    // Loads the first page
    override fun a(params: f.e<Long>, callback: f.c<Long, ContentDetailsPojo>) {
        stateLiveData.a(PageResult(TaskStatus.RUNNING, PagingState.FIRSTPAGE, ""))
        StreamApiClient.getApiService().getVideoCallRequests(authToken, requestParams).a(object : ApiResponseHandler<LoginResponse>() {
            override fun onSuccess(response: q<LoginResponse>) {
                if (response.f() != null) {
                    if (response.f()!!.error){
                        stateLiveData.a(PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, response.f()!!.errorMessages[0] as String))
                    }else if (response.f()!!.statusCode == 200 && response.f()!!.data != null) {
                        if (response.f()!!.data.serverTime != null &&
                            !response.f()!!.data.serverTime.ist.isNullOrEmpty()) {
                            timeLiveData.a(response.f()!!.data.serverTime.ist)
                        }
                        if (response.f()!!.data.list != null && response.f()!!.data.list.isNotEmpty()) {
                            // Passes null as the previous key and pageNumber + 1 as the next key,
                            // so the next key is 2 on the first load.
                            callback.a(response.f()!!.data.list, null, pageNumber + 1L)
                            stateLiveData.a(PageResult(TaskStatus.SUCCESS, PagingState.FIRSTPAGE, ""))
                        } else {
                            callback.a(ArrayList<ContentDetailsPojo>(), null, pageNumber + 1L)
                            stateLiveData.a(PageResult(TaskStatus.SUCCESS, PagingState.NORECORD, ""))
                        }
                    } else {
                        // A non-200 status or missing data still passes an empty list with next
                        // key 2. The state is marked FAILED with the server message, or "" if
                        // there is none.
                        callback.a(ArrayList<ContentDetailsPojo>(), null, pageNumber + 1L)
                        stateLiveData.a(PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE,if (!TextUtils.isEmpty(response.f()!!.message)) response.f()!!.message else ""))
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                // Unlike the non-200 path, a transport error passes null as the next key.
                callback.a(ArrayList<ContentDetailsPojo>(), null, null)
                stateLiveData.a(PageResult(TaskStatus.FAILED, PagingState.FIRSTPAGE, msg))
            }
        })
    }

    // Earlier pages are never requested
    override fun a(params: f.f_2<Long>, callback: f.a_2<Long, ContentDetailsPojo>) {

    }

    // Loads the page whose number is the given key
    override fun b(params: f.f_2<Long>, callback: f.a_2<Long, ContentDetailsPojo>) {
        stateLiveData.a(PageResult(TaskStatus.RUNNING, PagingState.NEXTPAGE, ""))
        // This overwrites the shared map, so every later request from this instance carries this
        // page until it is overwritten again.
        requestParams["page"] = params.a.toString()
        StreamApiClient.getApiService().getVideoCallRequests(authToken, requestParams).a(object : ApiResponseHandler<LoginResponse>() {
            override fun onSuccess(response: q<LoginResponse>) {
                if (response.f()!!.error){
                    stateLiveData.a(PageResult(TaskStatus.FAILED, PagingState.NEXTPAGE, response.f()!!.errorMessages[0] as String))
                }else{
                   // Server time is published whenever data is present, even if the status is not
                   // 200.
                   if(response.f()!!.data != null) {
                       if (response.f()!!.data.serverTime != null &&
                           !response.f()!!.data.serverTime.ist.isNullOrEmpty()) {
                           timeLiveData.a(response.f()!!.data.serverTime.ist)
                       }
                   }
                    if (response.f()!!.statusCode == 200 && response.f()!!.data != null && response.f()!!.data.list != null && response.f()!!.data.list.size != 0) {
                        // The next key is the requested key plus one; for example, key 2 leads to
                        // 3.
                        callback.a(response.f()!!.data.list, params.a + 1L)
                        stateLiveData.a(PageResult(TaskStatus.SUCCESS, PagingState.NEXTPAGE, ""))
                    } else {
                        Log.e("API CALL",response.f()!!.message)
                        // An empty or non-200 page passes null as the next key, yet the state is
                        // still reported as SUCCESS.
                        callback.a(ArrayList<ContentDetailsPojo>(), null)
                        stateLiveData.a(PageResult(TaskStatus.SUCCESS, PagingState.NEXTPAGE, ""))
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                callback.a(ArrayList<ContentDetailsPojo>(), null)
                stateLiveData.a(PageResult(TaskStatus.FAILED, PagingState.NEXTPAGE, msg))
            }
        })
    }

}
