/*
 * Shows a paged, filterable list of private call requests loaded from the stream API, with
 * pull-to-refresh, a shimmer placeholder, a no-internet panel and an empty-results message.
 * updateConnectionState is the entry point: when online it enables the filter menu and calls
 * fetchFirstPage, which resets to page 1 and refills the adapter; when offline it shows the
 * no-internet panel. Scrolling near the end makes the pagination listener advance currentPage and
 * call loadNextPage, which checks the network and then runs fetchNextPage to add the next page.
 * The scroll listener, the adapter's retry callback and the network callbacks all share
 * currentPage, loading and lastPageReached, and listGeneration lets next-page responses that
 * belong to an older list be ignored.
 */
package com.jalvovex.florasaini.activity

import android.os.Bundle
import android.util.Log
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
import com.jalvovex.florasaini.adapters.PrivateCallAdapter
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.models.PrivateCallListModel
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener
import com.razrcorp.customui.CustomFontTextView
import retrofit2.Response

class PrivateCallListActivity : BaseActivity()  {

    val tag="PrivateCallList"
    /**
     * Set from paginate.lastPage when the first page loads successfully.
     */
    private var totalPages = -1
    /**
     * One-based number of the page last requested; it goes up before a next-page request and back
     * down when that request fails or the device is offline.
     */
    private var currentPage = 1
    /**
     * Goes up on every first-page fetch so that next-page callbacks started before a refresh or
     * filter change can tell that they are out of date.
     */
    private var listGeneration = 0

    /**
     * The scroll listener reads loading and lastPageReached through isLoading and isLastPage to
     * decide whether it may ask for another page.
     */
    var loading = false
    var lastPageReached = false
    private var adapter: PrivateCallAdapter? = null

    /**
     * Sent with every request; showFilterMenu sets it to one of "all", "pending", "completed" or
     * "rejected", and getEmptyMessage chooses its text from the same values.
     */
    private var filterStatus = "all"


    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_call_list)
        //This method is used to get control over BackArrow click
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            this.onBackPressed()
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A pull-to-refresh reloads from page 1 only when online; offline, nothing is
                    // fetched, so the spinner is just stopped.
                    if (AppUtils.isNetworkAvailable(applicationContext)) {
                        updateConnectionState()
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                            false
                    }
                }
            })

        // The cast requires the RecyclerView to already have a LinearLayoutManager when onCreate
        // runs; with any other manager, or none, this line throws.
        findViewById<RecyclerView>(R.id.rv_private_call_list).addOnScrollListener(object : LinearPaginationScrollListener(findViewById<RecyclerView>(R.id.rv_private_call_list).layoutManager as LinearLayoutManager) {
            override val isLastPage: Boolean
                get() = lastPageReached
            override val isLoading: Boolean
                get() = loading

            override fun loadMore() {
                // Example: with page 2 shown, reaching the end sets loading, moves currentPage to
                // 3 and requests page 3, and while loading is true no further loads start.
                loading = true
                currentPage++
                loadNextPage()
            }
        })

        // Retrying repeats the full network check and the first-page load, not just the failed
        // page.
        findViewById<Button>(R.id.btn_error_retry).setOnClickListener {
            updateConnectionState()
        }
        findViewById<RecyclerView>(R.id.rv_private_call_list).setHasFixedSize(true)

        // The adapter must be created before the updateConnectionState call below, because that
        // method and the fetches dereference it with !!.
        adapter = PrivateCallAdapter(this,object : Refreshable {
            // A failed or offline request stepped currentPage back, so the retry advances it
            // again and asks for the page that failed.
            override fun onRefresh2() {
                currentPage++
                loadNextPage()
            }

        })

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(
            resources.getColor(R.color.colorPrimaryLight)
        )

        // The shimmer placeholder stays visible until the first page's onSuccess or the offline
        // branch of updateConnectionState hides it.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setAutoStart(true)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setAngle(ShimmerFrameLayout.MaskAngle.CW_180)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setTilt(180F)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR)


        // Starts the first load once every listener and the adapter are in place.
        updateConnectionState()




    }

    private fun showFilterMenu() {
        val popup = PopupMenu(this, findViewById<ImageView>(R.id.iv_filter))
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.options_shoutouts_filter, popup.menu)

        // Every known item dismisses the popup, stores a filter value and reloads from page 1; any
        // other id returns false so the click is not consumed.
        popup.setOnMenuItemClickListener { menuItem ->
            popup.dismiss()
            when (menuItem.itemId) {
                R.id.menu_all -> {
                    filterStatus = "all"
                    updateConnectionState()
                    true
                }
                R.id.menu_pending -> {
                    filterStatus = "pending"
                    updateConnectionState()
                    true
                }
                // The "received" item maps to the server status "completed" and the "declined"
                // item maps to "rejected".
                R.id.menu_received -> {
                    filterStatus = "completed"
                    updateConnectionState()
                    true
                }
                R.id.menu_declined -> {
                    filterStatus = "rejected"
                    updateConnectionState()
                    true
                }
                else -> false
            }
        }

        popup.show()
    }

    private fun updateConnectionState()
    {
        // Online, the filter icon gets its click handler again here, so a filter can only be
        // chosen after a network check has passed.
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            adapter!!.setLoading(true)
            findViewById<ImageView>(R.id.iv_filter).setOnClickListener {
                showFilterMenu()
            }
            fetchFirstPage()
        } else {
            findViewById<LinearLayout>(R.id.layoutNoInternet).visibility =
                View.VISIBLE
            // Removing the click listener makes the filter icon do nothing until a later online
            // call restores the handler.
            findViewById<ImageView>(R.id.iv_filter).setOnClickListener(null)
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
            findViewById<CustomFontTextView>(R.id.tv_no_results).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                View.GONE
        }

    }

    private fun loadNextPage() {
        // This check runs for every next page, so losing the connection in the middle of scrolling
        // takes the else branch instead of sending a request.
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            adapter!!.setLoading(true)
            findViewById<LinearLayout>(R.id.layoutNoInternet).visibility =
                View.GONE
            fetchNextPage()
        } else {
            // When offline, the busy and last-page flags are cleared and the page is stepped back,
            // so a later scroll or retry asks for the same page again.
            adapter!!.setLoading(false)
            loading = false
            lastPageReached = false
            currentPage--
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
        }

    }

    private fun fetchNextPage() {


        // The token is read again from preferences under "auth_token" for every request rather
        // than being cached in a field.
        val token = UserPrefs.instance.preferences.getString(
            "auth_token",
            ""
        )

        // Example: a page request made while listGeneration is 3 keeps 3 here; if the filter
        // changes and fetchFirstPage raises the field to 4, the late response fails the check and
        // is dropped before it can add stale items.
        val generation = listGeneration
        StreamApiClient.getApiService().getPrivateCallList(token, currentPage, filterStatus)
            .enqueue(object : ApiResponseHandler<PrivateCallListModel>() {
                override fun onSuccess(response: Response<PrivateCallListModel>) {
                    if (generation != listGeneration) return
                    // The loading row is taken off before the new items go in, and it is added
                    // back after them only if more pages remain.
                    adapter!!.removeLoadingItem()
                    loading = false
                    val list = response.body()
                    if (list != null) {
                            // Only a body whose statusCode is 200 counts as success; any other
                            // status shows the server's message.
                            if (list.statusCode != null && list.statusCode == 200) {
                                // An empty page adds nothing and leaves lastPageReached as it was.
                                if (list.data.list!!.size>0) {

                                    adapter!!.setItems(list.data.list!!)
                                    //It means these are last pages
                                    if (currentPage == list.data.paginate.lastPage) {
                                        lastPageReached = true
                                    } else {
                                        adapter!!.addLoadingItem()
                                    }
                                }
                            } else {
                                Toast.makeText(
                                    this@PrivateCallListActivity,
                                    list.message, Toast.LENGTH_SHORT
                                ).show()
                            }

                    } else {
                        Toast.makeText(
                            this@PrivateCallListActivity,
                            R.string.txt_something_wrong,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onError(errorCode: Int, message: String) {
                    if (generation != listGeneration) return
                    loading = false
                    // Stepping back lets the adapter's onRefresh2 or the next scroll request the
                    // same page again; for example, a failed page 4 leaves currentPage at 3.
                    currentPage--
                    adapter!!.setLoading(false)
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                }
            })

    }

    private fun fetchFirstPage() {
        // This progress bar is hidden again only on the 200-status path of onSuccess.
        findViewById<ProgressBar>(R.id.errorProgressBar).setVisibility(View.VISIBLE)
        // Every path through onSuccess and onError turns this spinner off.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        // Every first-page load starts over at page 1, whether it comes from onCreate, a
        // pull-to-refresh, the retry button or a filter change.
        currentPage = 1
        // Raising the generation before the request means any next-page request still in flight is
        // ignored when it completes.
        listGeneration++
        val token = UserPrefs.instance.preferences.getString(
            "auth_token",
            ""
        )

        StreamApiClient.getApiService().getPrivateCallList(token, currentPage, filterStatus)
            .enqueue(object : ApiResponseHandler<PrivateCallListModel>() {
                override fun onSuccess(response: Response<PrivateCallListModel>) {
                    // On any successful response the shimmer is stopped and hidden, even when the
                    // body turns out to be null or carries an error status.
                    loading = false
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                        View.GONE
                    val list = response.body()
                    if (list != null) {

                            if (list.statusCode != null && list.statusCode == 200) {

                                findViewById<LinearLayout>(R.id.layoutNoInternet).visibility =
                                    View.GONE
                                findViewById<ProgressBar>(R.id.errorProgressBar).visibility =
                                    View.GONE
                                findViewById<CustomFontTextView>(R.id.tv_no_results).visibility =
                                    View.GONE

                                totalPages = response.body()!!.data.paginate.lastPage!!
                                if (response.body()!!.data.list!=null) {
                                    if (response.body()!!.data.list!!.size>0) {
                                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                                            false
                                        // Handle data in adapter and refresh
                                        if (adapter!!.itemCount > 0) {
                                            adapter!!.clearItems()
                                        }

                                        adapter?.setItems(response.body()!!.data.list!!)
                                        // The RecyclerView gets its adapter only here, on the
                                        // first non-empty page.
                                        findViewById<RecyclerView>(R.id.rv_private_call_list).adapter =
                                            adapter


                                        //Add empty loading row if this is not last page
                                        if (currentPage < response.body()!!.data.paginate.lastPage!!) {
                                            adapter!!.addLoadingItem()
                                            lastPageReached=false
                                        } else {
                                            lastPageReached=true
                                        }
                                        Log.v(
                                            tag,
                                            " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body()!!.data.paginate.total
                                        )

                                    } else {

                                        // An empty result clears any rows left from a previous
                                        // filter and shows the message that matches the current
                                        // filter.
                                        if (adapter!!.itemCount > 0) {
                                            adapter!!.clearItems()
                                        }

                                        // Show no results message
                                        findViewById<CustomFontTextView>(R.id.tv_no_results).text =
                                            getEmptyMessage(filterStatus)
                                        findViewById<CustomFontTextView>(R.id.tv_no_results).visibility =
                                            View.VISIBLE
                                        findViewById<LinearLayout>(R.id.layoutNoInternet).visibility =
                                            View.GONE
                                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                                            false
                                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                            View.GONE
                                    }
                                } else {
                                    Toast.makeText(
                                        this@PrivateCallListActivity, R.string.str_something_wrong,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    this@PrivateCallListActivity,
                                    list.message, Toast.LENGTH_LONG
                                ).show()
                            }

                    } else {
                        Toast.makeText(
                            this@PrivateCallListActivity, R.string.txt_something_wrong,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // currentPage stays at 1 here, so a retry or refresh asks for the first page
                // again.
                override fun onError(errorCode: Int, message: String) {
                    loading = false
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
                    Toast.makeText(
                        this@PrivateCallListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })

    }



    /**
     * Maps each filter value to its empty-list text; any other value falls back to a fixed English
     * literal instead of a string resource.
     */
    private fun getEmptyMessage(status: String): String {
        return when (status) {
            "all" -> getString(R.string.activity_private_call_list_msg_no_requests_all)
            "pending" -> getString(R.string.activity_private_call_list_msg_no_requests_pending)
            "completed" -> getString(R.string.activity_private_call_list_msg_no_requests_received)
            "rejected" -> getString(R.string.activity_private_call_list_msg_no_requests_declined)
            else -> "No results found"
        }
    }

}
