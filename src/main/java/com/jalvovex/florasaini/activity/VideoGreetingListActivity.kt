/*
 * Shows a paged list of the user's video greeting requests, fetched from the greetings API and
 * narrowed by a status filter chosen from a popup menu. loadGreetings resets to page 1 through
 * fetchFirstPage, which replaces the adapter contents. Scrolling near the end calls loadMore,
 * which bumps currentPage and asks for the next page through loadNextPage and fetchPage.
 * currentPage, isLoading and isLastPage are shared by the scroll listener, the adapter's retry
 * callback and the network callbacks; the offline branch of loadNextPage and fetchPage's error
 * callback step currentPage back by one. Tapping a row turns its server record into a
 * GreetingOrderDetail and opens the detail screen.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.adapters.GreetingsAdapter
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.models.GreetingOrderDetail
import com.jalvovex.florasaini.models.GreetingsList
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener
import com.razrcorp.customui.CustomFontTextView
import retrofit2.Response

class VideoGreetingListActivity : BaseSlideActivity() {
    val logTag = "VideoGreetingsList"
    /**
     * Status string sent with every request: "all", "pending", "rejected" or "completed", set by
     * the filter popup. It also picks the empty-list message in getStringResourceByName.
     */
    private var filter = "all"
    /**
     * Written from paginate.lastPage of each successful 200 first-page response.
     */
    private var lastPage = -1
    /**
     * Exposed to the scroll listener through its overridden getter. It is set true once
     * currentPage reaches the server's lastPage, and false again by a first-page load that has
     * more pages or by an offline next-page attempt.
     */
    var isLastPage = false
    /**
     * Set true in loadMore before the request starts and cleared in the success and error
     * callbacks; the scroll listener reads it through its getter.
     */
    var isLoading = false
    private var adapter: GreetingsAdapter? = null
    /**
     * One-based page number sent with each request; fetchFirstPage resets it to 1.
     */
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_greeting_list)
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
        // While offline, a pull only stops the refresh indicator and leaves the list as it is.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            if (AppUtils.isNetworkAvailable(applicationContext)) {
                loadGreetings()
            } else {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_greetings)
        // The cast needs the RecyclerView's layout manager to be a LinearLayoutManager already;
        // any other type, or none, throws here.
        val layoutManager = findViewById<RecyclerView>(R.id.rv_greetings).layoutManager as LinearLayoutManager
        // The listener declares its own isLastPage and isLoading, so the this@ qualifier is needed
        // to reach the activity's fields rather than the listener's own properties.
        mRecyclerView.addOnScrollListener(object : LinearPaginationScrollListener(layoutManager) {
            override fun loadMore() {
                // For example, after page 1 has loaded, this makes currentPage 2 and loadNextPage
                // requests page 2.
                this@VideoGreetingListActivity.isLoading = true
                currentPage += 1
                loadNextPage()
            }

            override val isLastPage: Boolean
                get() = this@VideoGreetingListActivity.isLastPage

            override val isLoading: Boolean
                get() = this@VideoGreetingListActivity.isLoading
        })

        // Retry reruns the full first-page load with the current filter.
        findViewById<Button>(R.id.btn_error_retry).setOnClickListener {
            loadGreetings()
        }
        findViewById<RecyclerView>(R.id.rv_greetings).setHasFixedSize(true)
        val refreshable: Refreshable = object : Refreshable {
            // The adapter's retry advances currentPage back to the page whose request failed, so
            // that page is fetched again.
            override fun onRefresh2() {
                currentPage += 1
                loadNextPage()
            }
        }
        // messageType and extras are ignored, so every callback from the adapter opens the detail
        // screen for the given position.
        val resultCallback: ResultCallback2 = object : ResultCallback2 {
            override fun onResult(messageType: Int, position: Int, extras: Any?) {
                openOrderDetail(position)
            }
        }
        // The adapter is only attached to the RecyclerView in fetchFirstPage, after the first
        // non-empty response.
        adapter = GreetingsAdapter(this, refreshable, resultCallback)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(resources.getColor(R.color.colorPrimaryLight))
        // The shimmer placeholder runs until a first-page success or the offline branch of
        // loadGreetings hides it.
        val shimmerViewContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerViewContainer.setAutoStart(true)
        shimmerViewContainer.startShimmerAnimation()
        shimmerViewContainer.angle = ShimmerFrameLayout.MaskAngle.CW_180
        shimmerViewContainer.tilt = 180f
        shimmerViewContainer.maskShape = ShimmerFrameLayout.MaskShape.LINEAR
        // Every new instance starts unfiltered.
        filter = "all"
        loadGreetings()
    }

    private fun openOrderDetail(position: Int) {
        // The cast assumes the position belongs to a greeting row, not a loading row; any other
        // item type throws.
        val greetingsList: GreetingsList.Data.List = adapter!!.getItems().get(position) as GreetingsList.Data.List
        val orderDetail = toOrderDetail(greetingsList)
        GreetingOrderDetailActivity.launch(this, orderDetail, false)
    }

    /**
     * Copies the top-level fields, then walks the status history and files each entry's
     * executed_at under the matching date. For example, history [pending at A, completed at B]
     * gives pendingDate A and receivedDate B and copies the video links. A null or unlisted status
     * is skipped, and when a status repeats, the later entry wins.
     */
    private fun toOrderDetail(list: GreetingsList.Data.List): GreetingOrderDetail {
        val detail = GreetingOrderDetail()
        detail.orderId = (list.passbookId)
        detail.occasionDate = (list.scheduleAt)
        detail.message = (list.message)
        detail.paymentDate = (list.createdAt)
        for (history in list.history) {
            if (history.status != null) {
                when (history.status) {
                    "completed" -> {
                        detail.receivedDate = (history.executed_at)
                        // the video is only available once the greeting is completed
                        if (list.video != null) {
                            // Each video field is copied only when non-null, so the detail keeps
                            // its own default for missing ones.
                            if (list.video.cover != null) detail.thumbnailUrl = list.video.cover
                            if (list.video.url != null) detail.videoUrl = list.video.url
                            if (list.video.url_naked != null) detail.downloadUrl = list.video.url_naked
                        }
                    }
                    "pending", "submitted", "processing" -> detail.pendingDate = (history.executed_at)
                    "rejected" -> detail.declinedDate = (history.executed_at)
                }
            }
        }
        // The reason is copied whatever the status, so it may be null on greetings that were never
        // rejected.
        detail.declinedReason = (list.reason)
        return detail
    }

    /**
     * Each menu item stores the API status string and reloads from page 1. The labels and values
     * differ: declined sends "rejected" and received sends "completed". Returning true marks the
     * click as handled; an unknown id falls through to false.
     */
    private fun showFilterPopup() {
        val popup = PopupMenu(this, findViewById<ImageView>(R.id.iv_filter))
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.options_shoutouts_filter, popup.menu)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            popup.dismiss()
            when (item.itemId) {
                R.id.menu_all -> {
                    filter = "all"
                    loadGreetings()
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_pending -> {
                    filter =
                        "pending"
                    loadGreetings()
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_declined -> {
                    filter =
                        "rejected"
                    loadGreetings()
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_received -> {
                    filter =
                        "completed"
                    loadGreetings()
                    return@setOnMenuItemClickListener true
                }
                else -> {
                }
            }
            false
        }
        popup.show()
    }

    /**
     * Online, this shows the adapter's loading state, enables the filter button and fetches page
     * 1. Offline, it removes the filter listener, so the filter cannot change until a load is
     * tried again while online.
     */
    private fun loadGreetings() {
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            adapter!!.setLoadingMore(true)
            findViewById<ImageView>(R.id.iv_filter).setOnClickListener { v: View? ->
                showFilterPopup()
            }
            fetchFirstPage()
        } else {
            // Offline, the no-internet layout replaces both the shimmer and the empty-result
            // message.
            findViewById<LinearLayout>(R.id.layoutNoInternet).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_filter).setOnClickListener(null)
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
            findViewById<CustomFontTextView>(R.id.tv_no_results).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        }
    }

    /**
     * Online, this hides the no-internet layout and fetches currentPage. Offline, it undoes
     * loadMore's increment so currentPage again names the last loaded page; for example, 3 becomes
     * 2. It also clears both flags, so scrolling can trigger another attempt.
     */
    private fun loadNextPage() {
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            adapter!!.setLoadingMore(true)
            findViewById<LinearLayout>(R.id.layoutNoInternet).visibility = View.GONE
            fetchPage()
        } else {
            adapter!!.setLoadingMore(false)
            isLoading = false
            isLastPage = false
            currentPage -= 1
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    private fun fetchPage() {
        val user : PPSharedPreference = PPSharedPreference.getInstance()
        // The token is read from shared preferences on every call and sent as the first request
        // argument.
        val auth_token: String = user.getPreferences().getString("auth_token", "")
        val apiService = StreamApiClient.getApiService()
        val apiResponseCall = apiService.getGreetingsList(
            auth_token,
            "APP_ID_PLACEHOLDER",
            "android",
            "1.0.6",
            filter,
            currentPage
        )
        // Fetches currentPage with the current filter and appends the result through the adapter.
        apiResponseCall.enqueue(object: ApiResponseHandler<GreetingsList>() {

            override fun onSuccess(response: Response<GreetingsList>) {
                // The trailing loading row goes first, so at most one loading row is added back
                // below.
                adapter!!.removeLoadingItem()
                isLoading = false
                val responseClass = response.body()
                if (responseClass != null) {
                    when (responseClass.statusCode) {
                        200 -> {
                            if (response.body()!!.data.list.size > 0) {
                                adapter!!.setItems(response.body()!!.data.list)
                                // For example, with currentPage 2 and lastPage 5, a new loading
                                // row is added; with currentPage 5, isLastPage stops further
                                // loads. An empty list leaves both the rows and the flag
                                // unchanged.
                                if (currentPage < response.body()!!.data.paginate.lastPage) {
                                    adapter!!.addLoadingItem()
                                } else isLastPage = true
                            }
                        }
                        else -> {
                            // A non-200 status in the body shows the server's message.
                            val message = response.body()!!.message
                            Toast.makeText(this@VideoGreetingListActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    Toast.makeText(this@VideoGreetingListActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }

            // Stepping currentPage back means the adapter's retry, which adds one again, requests
            // the same failed page.
            override fun onError(errorCode: Int, msg: String) {
                isLoading = false
                currentPage -= 1
                adapter!!.setLoadingMore(false)
                Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * currentPage is reset before the request is built, so a refresh or filter change always
     * starts again from page 1.
     */
    private fun fetchFirstPage() {
        findViewById<ProgressBar>(R.id.errorProgressBar).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        currentPage = 1
        val user : PPSharedPreference = PPSharedPreference.getInstance()
        val auth_token: String = user.getPreferences().getString("auth_token", "")
        val apiService = StreamApiClient.getApiService()
        val apiResponseCall = apiService.getGreetingsList(
            auth_token,
            "APP_ID_PLACEHOLDER",
            "android",
            "1.0.6",
            filter,
            currentPage
        )
        apiResponseCall.enqueue(object: ApiResponseHandler<GreetingsList>() {

            override fun onSuccess(response: Response<GreetingsList>) {
                isLoading = false
                // The placeholder and indicators are hidden on every response, before the body is
                // checked.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                findViewById<ProgressBar>(R.id.errorProgressBar).visibility = View.GONE
                val responseClass = response.body()
                if (responseClass != null) {
                    when (responseClass.statusCode) {
                        200 -> {
                            findViewById<LinearLayout>(R.id.layoutNoInternet).visibility = View.GONE
                            findViewById<ProgressBar>(R.id.errorProgressBar).visibility = View.GONE
                            findViewById<CustomFontTextView>(R.id.tv_no_results).visibility = View.GONE
                            lastPage = response.body()!!.data.paginate.lastPage
                            val featuredListList = response.body()!!.data.list
                            if (featuredListList != null) {
                                if (featuredListList.size > 0) {
                                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                                    // remove loading view
                                    if (adapter!!.getItemCount() > 0) {
                                        adapter!!.clearItems()
                                    }
                                    adapter?.setItems(response.body()!!.data.list)
                                    // The adapter is attached, or attached again, after each
                                    // non-empty first page.
                                    findViewById<RecyclerView>(R.id.rv_greetings).adapter = adapter
                                    // For example, lastPage 1 marks the list complete with no
                                    // loading row, while lastPage 3 adds one and allows scrolling
                                    // to load page 2.
                                    if (currentPage < response.body()!!.data.paginate.lastPage) {
                                        adapter!!.addLoadingItem()
                                        isLastPage = false
                                    } else {
                                        isLastPage = true
                                    }
                                    Log.v(
                                        logTag, " CurrentPage: " + currentPage +
                                                " TOTAL_PAGES : " + response.body()!!.data.paginate.total
                                    )
                                } else {
                                    // An empty page clears any stale rows and shows the empty
                                    // message for the current filter.
                                    if (adapter!!.getItemCount() > 0) {
                                        adapter!!.clearItems()
                                    }
                                    findViewById<CustomFontTextView>(R.id.tv_no_results).text = getStringResourceByName(filter)
                                    findViewById<CustomFontTextView>(R.id.tv_no_results).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.layoutNoInternet).visibility = View.GONE
                                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                                }
                            } else {
                                Toast.makeText(
                                    this@VideoGreetingListActivity,
                                    R.string.str_something_wrong,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        else -> {
                            val message = response.body()!!.message
                            Toast.makeText(this@VideoGreetingListActivity, message, Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this@VideoGreetingListActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
                }
            }

            // A failed first load only stops the refresh indicator and shows a generic message;
            // currentPage stays at 1.
            override fun onError(errorCode: Int, msg: String) {
                isLoading = false
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                Toast.makeText(this@VideoGreetingListActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Maps the filter value to its empty-state message; any other value gets fixed English text.
     */
    private fun getStringResourceByName(aString: String): String {
        return when(aString) {
            "all" -> getString(R.string.activity_video_greetings_list_msg_no_requests_all)
            "pending" -> getString(R.string.activity_video_greetings_list_msg_no_requests_pending)
            "completed" -> getString(R.string.activity_video_greetings_list_msg_no_requests_received)
            "rejected" -> getString(R.string.activity_video_greetings_list_msg_no_requests_declined)
            else -> "No results found"
        }
    }

    companion object {
        @JvmStatic
        fun start(callingActivity: Activity) {
            val intent = Intent(callingActivity, VideoGreetingListActivity::class.java)
            callingActivity.startActivity(intent)
        }
    }
}
