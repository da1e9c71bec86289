/*
 * Shows the signed-in user's wardrobe orders as a paged list fetched from the API, with
 * pull-to-refresh, a retry button and loading more pages on scroll. onCreate binds the views,
 * builds the adapter, installs the listeners and calls refreshOrders, which checks the network and
 * then calls loadFirstPage. loadFirstPage resets to page 1 and replaces the adapter's items. The
 * scroll listener advances currentPage and calls loadNextPage, and fetchCurrentPage then appends
 * that page. The listener reads currentPage, isLoading and isLastPage, which the request callbacks
 * update, so those fields must stay in step with each request.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.adapters.WardrobeAdapter2
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.models.WardrobeResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener
import retrofit2.Response

class WardrobeOrdersListActivity : AppCompatActivity(), Refreshable {

    /**
     * Set to the activity itself in onCreate and used for Toasts and the layout manager, so it is
     * null before onCreate runs.
     */
    private var context: Context? = null

    private lateinit var noInternetLayout: LinearLayout
    private lateinit var noDataLayout: LinearLayout
    private lateinit var ordersRecycler: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var backArrow: ImageView
    /**
     * Created in onCreate and accessed with !! afterwards, so no method that uses it may run
     * before onCreate.
     */
    private var adapter: WardrobeAdapter2? = null
    private lateinit var retryButton: Button

    /**
     * 1-based page number. loadMore raises it before the request, and the offline and error paths
     * lower it again so the next scroll asks for the same page.
     */
    private var currentPage = 1
    /**
     * While true, the scroll listener's isLastPage getter stops further loadMore calls.
     */
    var isLastPage = false
    /**
     * Holds last_page from the most recent page-1 response, and -1 before any arrives.
     */
    private var totalPages = -1
    /**
     * Set in loadMore and cleared on every request outcome, so only one page request runs at a
     * time.
     */
    var isLoading = false

    val screenTitle: String = "Wardrobe My Orders"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wardrobe_orders_list)
        context = this
        // Must run before the listeners and refreshOrders, because they use the lateinit views.
        bindViews()

        retryButton.setOnClickListener { refreshOrders() }

        ordersRecycler.setHasFixedSize(true)
        ordersRecycler.setLayoutManager(LinearLayoutManager(context))
        // The adapter gets a lambda that reloads page 1 and a callback that ignores item results.
        adapter = WardrobeAdapter2(this, { loadFirstPage() }, NoopItemCallback)

        setupListeners()
        refreshOrders()
    }

    /**
     * When online, marks the adapter as loading and restarts from page 1. When offline, shows the
     * no-internet layout and stops the refresh spinner.
     */
    private fun refreshOrders() {
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            adapter!!.setLoading(true)
            loadFirstPage()
        } else {
            noInternetLayout.visibility = View.VISIBLE
            swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Called only from loadMore, after currentPage has been raised. When offline, it undoes that
     * step, so page 2 falls back to 1, and clears the flags so a later scroll tries again.
     */
    private fun loadNextPage() {
        if (AppUtils.isNetworkAvailable(applicationContext)) {
            adapter!!.setLoading(true)
            noInternetLayout.visibility = View.GONE
            fetchCurrentPage()
        } else {
            adapter!!.setLoading(false)
            isLoading = false
            currentPage -= 1
            isLastPage = false
            swipeRefresh.isRefreshing = false
        }
    }

    private fun setupListeners() {
        backArrow.setOnClickListener { finish() }

        // Checks the network itself before calling refreshOrders, so a swipe while offline never
        // sets the adapter to loading.
        swipeRefresh.setOnRefreshListener {
            if (AppUtils.isNetworkAvailable(context)) {
                refreshOrders()
            } else {
                swipeRefresh.isRefreshing = false
                noInternetLayout.visibility = View.VISIBLE
            }
        }

        // Requests the next page once the list is scrolled to its end
        ordersRecycler.addOnScrollListener(
            object : LinearPaginationScrollListener(ordersRecycler.getLayoutManager() as LinearLayoutManager) {
                // isLoading is set before the page number changes and the request starts, so the
                // listener won't fire loadMore again while a page is in flight.
                override fun loadMore() {
                    this@WardrobeOrdersListActivity.isLoading = true
                    currentPage += 1
                    loadNextPage()
                }

                // These getters read the activity's fields on each access, so the listener always
                // sees their current values.
                override val isLastPage: Boolean get() {
                    return this@WardrobeOrdersListActivity.isLastPage
                }

                override val isLoading: Boolean get() {
                    return this@WardrobeOrdersListActivity.isLoading
                }
            }
        )
    }

    private fun bindViews() {
        ordersRecycler = findViewById<RecyclerView>(R.id.rcv_wardrobe_orders)
        noInternetLayout = findViewById<LinearLayout>(com.fans.florasainiapp.R.id.layoutNoInternet)
        noDataLayout = findViewById<LinearLayout>(R.id.layoutNoData)
        swipeRefresh = findViewById<SwipeRefreshLayout>(com.fans.florasainiapp.R.id.swipeRefreshLayout)
        backArrow = findViewById<ImageView>(com.fans.florasainiapp.R.id.iv_back_arrow)
        retryButton = findViewById<Button>(com.fans.florasainiapp.R.id.btn_error_retry)
    }

    /**
     * Shows the spinner, resets currentPage to 1 and requests page 1. On a non-empty success it
     * replaces the list and decides whether more pages follow.
     */
    private fun loadFirstPage() {
        swipeRefresh.isRefreshing = true

        // Stored token, or an empty string when none is saved.
        val auth_token = PPSharedPreference.getInstance().preferences.getString("auth_token", "")
        currentPage = 1
        StreamApiClient.getApiService().getWardrobeOrders(auth_token, "YOUR_APP_ID", "android", "1.0.6", currentPage)
            .enqueue(object : ApiResponseHandler<WardrobeResponse?>() {
                override fun onSuccess(response: Response<WardrobeResponse?>) {
                    // Cleared before the body is checked, so paging is re-enabled whatever the
                    // response holds.
                    isLoading = false
                    swipeRefresh.isRefreshing = false
                    val wardrobeListResponse = response.body()
                    if (wardrobeListResponse != null) {
                        // When error is set, only the first entry of error_messages is shown.
                        if (wardrobeListResponse.error) {
                            Toast.makeText(context, wardrobeListResponse.error_messages.get(0), Toast.LENGTH_SHORT).show()
                        } else {
                            // A body without the error flag but with a status other than 200 shows
                            // the server's message instead.
                            if (wardrobeListResponse.status_code == 200) {
                                noInternetLayout.visibility = View.GONE
                                totalPages = response.body()!!.data.paginate_data.last_page
                                if (response.body()!!.data.lists != null) {
                                    if (response.body()!!.data.lists.size > 0) {
                                        swipeRefresh.isRefreshing = false;
                                        noDataLayout.visibility = View.GONE
                                        swipeRefresh.visibility = View.VISIBLE
                                        // Clears earlier items so a refresh replaces the list
                                        // rather than appending to it.
                                        if (adapter!!.itemCount > 0) adapter!!.clearItems();
                                        val orderList = response.body()!!.data.lists
                                        adapter?.addItems(orderList);
                                        // The adapter is attached to the RecyclerView only here,
                                        // after the first non-empty page 1.
                                        ordersRecycler.adapter = adapter
                                        // With last_page 1, page 1 sets isLastPage and adds no
                                        // footer. With last_page 4, a loading footer is added and
                                        // paging stays open.
                                        if (currentPage < response.body()!!.data.paginate_data.last_page) {
                                            adapter!!.addLoadingItem();
                                            isLastPage = false
                                        } else {
                                            isLastPage = true
                                        }
                                    } else {
                                        // An empty page 1 clears the list, shows the no-data
                                        // layout and hides the refresh container.
                                        if (adapter!!.itemCount > 0) adapter!!.clearItems()
                                        noDataLayout.visibility = View.VISIBLE
                                        noInternetLayout.visibility = View.GONE
                                        swipeRefresh.visibility = View.GONE
                                        swipeRefresh.isRefreshing = false
                                    }
                                } else {
                                    Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(context, wardrobeListResponse.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                    }
                }

                // Any failure shows the no-internet layout whatever the errorCode is. currentPage
                // stays 1.
                override fun onError(errorCode: Int, msg: String) {
                    isLoading = false
                    swipeRefresh.isRefreshing = false
                    noInternetLayout.visibility = View.VISIBLE
                    Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Requests the page that loadMore has already advanced to and appends its items to the
     * existing list.
     */
    private fun fetchCurrentPage() {
        swipeRefresh.isRefreshing = true
        val auth_token = PPSharedPreference.getInstance().preferences.getString("auth_token", "")
        StreamApiClient.getApiService().getWardrobeOrders(auth_token, "YOUR_APP_ID", "android", "1.0.6", currentPage)
            .enqueue(object : ApiResponseHandler<WardrobeResponse?>() {
                override fun onSuccess(response: Response<WardrobeResponse?>) {
                    isLoading = false
                    swipeRefresh.isRefreshing = false
                    val ordersResponse = response.body()
                    if (ordersResponse != null) {
                        if (ordersResponse.error) {
                            Toast.makeText(context, ordersResponse.error_messages.get(0), Toast.LENGTH_SHORT).show()
                        } else {
                            if (ordersResponse.status_code == 200) {
                                noInternetLayout.visibility = View.GONE
                                if (response.body()!!.data.lists != null) {
                                    if (response.body()!!.data.lists.size > 0) {
                                        swipeRefresh.isRefreshing = false
                                        val orderList = response.body()!!.data.lists
                                        adapter?.addItems(orderList)

                                        // The footer is added while currentPage is below
                                        // paginate_data.last_page. With last_page 3, page 2 adds a
                                        // footer and page 3 sets isLastPage.
                                        if (currentPage < ordersResponse.data.paginate_data.last_page) {
                                            adapter!!.addLoadingItem()
                                        } else {
                                            isLastPage = true
                                        }
                                        // Logs the current page next to paginate_data.total, which
                                        // is not the last_page value used for the footer decision.
                                        Log.v(
                                            screenTitle,
                                            " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body()!!.data.paginate_data.total
                                        )
                                    } else {
                                        // An empty later page removes the footer when the list has
                                        // items and closes paging. For example, an empty page 3
                                        // means no more scroll requests.
                                        if (adapter!!.itemCount > 0) adapter!!.removeLoadingItem()
                                        isLastPage = true
                                        Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show()
                                        noInternetLayout.visibility = View.GONE
                                        swipeRefresh.isRefreshing = false
                                    }
                                } else {
                                    Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(context, ordersResponse.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                    }
                }

                // Steps the page back, so a failed page 3 returns to 2 and the next loadMore asks
                // for 3 again. isLastPage is left as it was.
                override fun onError(errorCode: Int, msg: String) {
                    isLoading = false
                    currentPage -= 1
                    swipeRefresh.isRefreshing = false
                    noInternetLayout.visibility = View.VISIBLE
                    Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Reloads page 1 directly, with no network check and no adapter.setLoading call, unlike
     * refreshOrders.
     */
    override fun onRefresh2() {
        loadFirstPage()
    }

    companion object {
        @JvmStatic
        fun launch(callingActivity: Activity) {
            val starter = Intent(callingActivity, WardrobeOrdersListActivity::class.java)
            callingActivity.startActivity(starter)
        }
    }
}
