/*
 * Shows a paginated, three-column grid of greeting items fetched from the API, with
 * swipe-to-refresh, a shimmer placeholder and a no-internet layout with a retry button. onCreate
 * calls bindViews, which wires the listeners and builds the adapter, then calls refreshContent to
 * load page 1 through fetchFirstPage. Scrolling near the end calls loadMore, which moves to the
 * next page and appends it through loadNextPage and fetchNextPage. The scroll listener and both
 * response handlers share currentPage, isLoading and isEndReached. The adapter is attached to the
 * RecyclerView only when the first page returns a non-empty list.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.adapters.CelebyteAdapter
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.GreetingsList
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.MainApiClient
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener
import com.razrcorp.customui.appContext
import retrofit2.Response

class PublicCelebyteListActivity : BaseSlideActivity() {

    /**
     * Created in bindViews before any request is made, which is what the later non-null assertions
     * on it depend on.
     */
    private var adapter: CelebyteAdapter? = null
    /**
     * Page numbers start at 1. fetchFirstPage resets this, loadMore increments it, and a failed
     * next-page request decrements it again.
     */
    private var currentPage = 1
    /**
     * Set true in loadMore and cleared by every response handler. The scroll listener reads it
     * through its own isLoading override.
     */
    var isLoading: Boolean = false
    /**
     * Becomes true when a page comes back empty or currentPage reaches the server's lastPage. The
     * scroll listener reads it as isLastPage.
     */
    var isEndReached: Boolean = false
    val tag = "PublicFanobyteList"
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var btnRetry: Button
    private lateinit var layoutNoInternet: LinearLayout
    /**
     * Holds -1 until the first page succeeds, then holds that page's lastPage.
     */
    private var totalPages = -1
    private lateinit var progressBar: ProgressBar
    private lateinit var tvNoResults: TextView
    private lateinit var container: ShimmerFrameLayout


    companion object Launcher {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start(callingActivity: Activity) {
            callingActivity.startActivity(Intent(callingActivity, PublicCelebyteListActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_celebyte_list)
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            onBackPressed()
        }
        // Must run after setContentView because every view lookup in bindViews needs the inflated
        // layout.
        bindViews()
    }

    /**
     * refreshContent is called last, after the adapter exists, because it calls setLoadingMore on
     * the adapter straight away.
     */
    private fun bindViews() {
        tvNoResults = findViewById(R.id.tv_no_results)
        container = findViewById(R.id.shimmer_view_container)
        refreshLayout = findViewById(R.id.swipeRefreshLayout)
        btnRetry = findViewById(R.id.btn_error_retry)
        layoutNoInternet = findViewById(R.id.layoutNoInternet)
        recyclerView = findViewById(R.id.rv_celebytes)
        progressBar = findViewById(R.id.errorProgressBar)
        // Without a network the spinner is just stopped and the rows already shown are left in
        // place.
        refreshLayout.setOnRefreshListener {
            if (AppUtils.isNetworkAvailable(applicationContext))
                refreshContent()
            else refreshLayout.isRefreshing = false
        }
        recyclerView.layoutManager = GridLayoutManager(appContext, 3)
        // GridLayoutManager extends LinearLayoutManager, so this cast succeeds on the grid set
        // just above.
        recyclerView.addOnScrollListener(object : LinearPaginationScrollListener(recyclerView.layoutManager as LinearLayoutManager) {

            override fun loadMore() {
                this@PublicCelebyteListActivity.isLoading = true
                // The page number advances before the fetch because fetchNextPage() reads
                // currentPage for the request. Without a network no page is requested, so it stays.
                if (AppUtils.isNetworkAvailable(applicationContext)) currentPage++
                loadNextPage()
            }

            override val isLastPage: Boolean get() {
                return isEndReached
            }

            override val isLoading: Boolean get() {
                return this@PublicCelebyteListActivity.isLoading
            }


        })
        // Retry always starts over from page 1, not from the page that failed.
        btnRetry.setOnClickListener {
            refreshContent()
        }

        recyclerView.setHasFixedSize(true)
        // The adapter's refresh callback calls loadNextPage without incrementing currentPage, so
        // the page already in currentPage is requested again.
        adapter = CelebyteAdapter(this, object : Refreshable {
            override fun onRefresh2() {
                loadNextPage()
            }

        }, object : ResultCallback2 {
            // Results reported by the adapter are ignored here.
            override fun onResult(code: Int, code2: Int, data: Any?) {

            }
        })

        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimaryLight))
        container.setAutoStart(true)
        container.startShimmerAnimation()
        container.setAngle(ShimmerFrameLayout.MaskAngle.CW_180)
        container.setTilt(180f)
        container.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR)
        refreshContent()
    }

    /**
     * With a network, shows the loading row and requests page 1. Without one, hides the shimmer
     * and the empty text, shows the no-internet layout and stops the spinner.
     */
    private fun refreshContent() {
        if (AppUtils.isNetworkAvailable(this.applicationContext)) {
            adapter!!.setLoadingMore(true)
            fetchFirstPage()
        } else {
            container.visibility = View.GONE
            tvNoResults.visibility = View.GONE
            container.stopShimmerAnimation()
            layoutNoInternet.visibility = View.VISIBLE
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * Without a network, both flags are cleared so that a later scroll can try again. currentPage
     * was not incremented in that case, so the same page is requested next time.
     */
    private fun loadNextPage() {
        if (AppUtils.isNetworkAvailable(this.applicationContext)) {
            adapter!!.setLoadingMore(true)
            layoutNoInternet.visibility = View.GONE
            fetchNextPage()
        } else {
            adapter!!.setLoadingMore(false)
            isLoading = false
            isEndReached = false
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * Requests whatever page currentPage holds, so loadMore must already have incremented it.
     */
    private fun fetchNextPage() {
        MainApiClient.getApiService().getGreetings("YOUR_ARTIST_ID", "android", "1.0.6", currentPage).enqueue(
            object : ApiResponseHandler<GreetingsList>() {
                override fun onSuccess(response: Response<GreetingsList>) {
                    // The loading row is removed first, so each response swaps that row for the
                    // new items and possibly a fresh loading row.
                    adapter!!.removeLoadingItem()
                    isLoading = false
                    // A null body shows a generic message, and a non-200 status shows the server's
                    // message. isLoading is already false on both paths.
                    response.body()?.let {
                        if (it.statusCode == 200) {
                            // An empty page adds no loading row and sets isEndReached.
                            if (it.data.list.isNotEmpty()) {
                                adapter!!.setItems(it.data.list)
                                // Another loading row is added only while currentPage is below
                                // paginate.lastPage. For example, with lastPage 5, page 3 adds a
                                // row and page 5 sets isEndReached.
                                if (currentPage < it.data.paginate.lastPage!!) {
                                    adapter!!.addLoadingItem()
                                } else {
                                    isEndReached = true
                                }
                            } else {
                                isEndReached = true
                            }
                        } else
                            Toast.makeText(
                                this@PublicCelebyteListActivity,
                                it.message,
                                Toast.LENGTH_SHORT
                            ).show()
                    } ?: Toast.makeText(
                        this@PublicCelebyteListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Undoes the increment from loadMore so that the next scroll retries the same
                // page. For example, if page 3 fails, currentPage drops back to 2, and the next
                // loadMore raises it to 3 again.
                override fun onError(code: Int, message: String) {
                    isLoading = false
                    currentPage--
                    adapter!!.setLoadingMore(false)
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Shows the progress bar and spinner, then resets currentPage to 1 before the request reads
     * it.
     */
    private fun fetchFirstPage() {
        progressBar.visibility = View.VISIBLE
        refreshLayout.isRefreshing = true
        currentPage = 1
        MainApiClient.getApiService().getGreetings("YOUR_ARTIST_ID", "android", "1.0.6",
            currentPage
        ).enqueue(
            object : ApiResponseHandler<GreetingsList>() {
                override fun onSuccess(response: Response<GreetingsList>) {
                    isLoading = false
                    // The shimmer stops and hides on any successful response, whatever its status
                    // code.
                    container.stopShimmerAnimation()
                    container.visibility = View.GONE
                    response.body()?.let {
                        if (it.statusCode == 200) {
                            layoutNoInternet.visibility = View.GONE
                            progressBar.visibility = View.GONE
                            tvNoResults.visibility = View.GONE
                            totalPages = it.data.paginate.lastPage!!
                            it.data.list?.let { list ->
                                if (list.size > 0) {
                                    refreshLayout.isRefreshing = false
                                    // Rows from an earlier load are cleared before the first
                                    // page's items are set.
                                    if (adapter!!.itemCount > 0) adapter!!.clearItems()
                                    adapter?.setItems(it.data.list)
                                    // The adapter is attached here, on the first successful
                                    // non-empty page. Before that, the RecyclerView has no
                                    // adapter.
                                    recyclerView.adapter = adapter
                                    // With only one page (lastPage 1), no loading row is added and
                                    // pagination ends at once.
                                    if (currentPage < it.data.paginate.lastPage!!) {
                                        adapter!!.addLoadingItem()
                                        isEndReached = false
                                    } else {
                                        isEndReached = true
                                    }
                                    Log.v(
                                        tag,
                                        " CurrentPage: ${currentPage} TOTAL_PAGES : ${it.data.paginate.total}"
                                    )
                                } else {
                                    // An empty first page clears any old rows and shows the
                                    // no-results text in place of the grid.
                                    if (adapter!!.itemCount > 0) adapter!!.clearItems()
                                    tvNoResults.visibility = View.VISIBLE
                                    layoutNoInternet.visibility = View.GONE
                                    refreshLayout.isRefreshing = false
                                    container.visibility = View.GONE
                                }
                            } ?: Toast.makeText(
                                this@PublicCelebyteListActivity,
                                R.string.str_something_wrong,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else
                            Toast.makeText(
                                this@PublicCelebyteListActivity,
                                it.message,
                                Toast.LENGTH_LONG
                            ).show()
                    } ?: Toast.makeText(
                        this@PublicCelebyteListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }

                // Only the spinner is stopped. The shimmer and progress bar stay in whatever state
                // they were in, and currentPage remains 1.
                override fun onError(code: Int, message: String) {
                    isLoading = false
                    refreshLayout.isRefreshing = false
                    Toast.makeText(
                        this@PublicCelebyteListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
    }

}
