/*
 * Shows the user's video call requests as a paged, pull-to-refresh list and turns taps in that
 * list into view-model calls. onAttach keeps the host as a MyVideoCallRequestsActivity.
 * onCreateView binds views and listeners, gets the activity-scoped VideoCallViewModel, subscribes
 * to its LiveData and then starts the first load. Network state drives the refresh spinner, the
 * empty text and the no-internet layout, while the paged list and call list feed the adapter.
 * Joining a call requests credentials and opens VideoCallActivity once they arrive, accepting a
 * reschedule reloads the list, and other taps open details or help.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.HelpSupportActivity
import com.jalvovex.florasaini.listeners.OnActionListener
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.PagingState
import com.jalvovex.florasaini.utils.TaskStatus
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2

class VideoCallRequestsFragment : Fragment(), OnActionListener{


    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var vcRequestList: RecyclerView
    private lateinit var noRecordsText: AppCompatTextView
    private lateinit var progressBar: LoadingDialog2
    private lateinit var adapter: VideoCallRequestAdapter
    private lateinit var noInternetLayout: LinearLayout
    private lateinit var retryButton: AppCompatButton
    private lateinit var hostContext: Context
    private lateinit var viewModel: VideoCallViewModel
    /**
     * Same object as hostContext, kept with its concrete type for permission checks and opening
     * inner content.
     */
    private lateinit var activity: MyVideoCallRequestsActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
        // Attaching to any other host makes this cast throw ClassCastException.
        this.activity = context as MyVideoCallRequestsActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_vc_request_list, container, false)

        bindViews(view)
        bindListeners()
        // Must run before refreshData, which does nothing until viewModel has been initialized.
        observeViewModel()

        refreshData()

        return view
    }

    private fun bindListeners() {
        swipeRefresh.setOnRefreshListener { refreshData() }

        retryButton.setOnClickListener {
            refreshData()
        }
    }

    private fun refreshData() {
        // The guard skips refreshing if this runs before observeViewModel has assigned the view
        // model.
        if(this::viewModel.isInitialized) {
            val source = viewModel.dataSourceFactory.dataSourceLiveData.value
            // Invalidating the current paging source makes the paging library drop it and build a
            // new one; if no source exists yet the value is null and only the fetch below runs.
            source?.invalidate()
            viewModel.fetchUpcomingCalls()
        }
    }

    private fun bindViews(view: View) {
        // Created once per view and dismissed in onDestroyView.
        progressBar = LoadingDialog2(hostContext, "")

        swipeRefresh = view.findViewById(R.id.swpVcRequestList)

        vcRequestList = view.findViewById(R.id.rcvVcRequestList)
        noRecordsText = view.findViewById(R.id.tvNoRecordsFound)

        noInternetLayout = view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet)
        retryButton = view.findViewById(com.fans.florasainiapp.R.id.btn_error_retry)

        adapter = VideoCallRequestAdapter(hostContext, this)

        vcRequestList.layoutManager = LinearLayoutManager(hostContext)
        vcRequestList.setHasFixedSize(true)
        vcRequestList.adapter = adapter
    }

    private fun observeViewModel() {
        // Scoped to the activity, so every fragment of the same activity gets this same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(VideoCallViewModel::class.java)

        viewModel.networkState.observe(viewLifecycleOwner, Observer {
            // Only a running first-page load shows the spinner; a running load for a later page
            // falls to the else branch, which stops the spinner and shows the list.
            if (it.content == TaskStatus.RUNNING && it.state == PagingState.FIRSTPAGE) {
                swipeRefresh.visibility = View.VISIBLE
                swipeRefresh.isRefreshing = true
                adapter.setNetworkState(it)
            } else {
                swipeRefresh.isRefreshing = false
                if (it.state == PagingState.NORECORD && it.content == TaskStatus.SUCCESS) {
                    showRecords(false)
                } else if (it.content == TaskStatus.FAILED && it.state == PagingState.FIRSTPAGE) {
                    noInternetLayout.visibility = View.VISIBLE
                    swipeRefresh.visibility = View.GONE
                    noRecordsText.visibility = View.GONE
                    AppUtils.showSuccessToast(hostContext, it.message)
                } else if (it.content == TaskStatus.FAILED) {
                    AppUtils.showSuccessToast(hostContext, it.message)
                } else {
                    showRecords(true)
                }

                // The adapter receives the state in both branches, not only in this one.
                adapter.setNetworkState(it)
            }
        })

        viewModel.pagedCalls.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })

        viewModel.serverTime.observe(viewLifecycleOwner, Observer { serverTime ->
            if (!serverTime.isNullOrEmpty()) {
                adapter.setServerTime(serverTime)
            }
        })

        viewModel.callList.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                noRecordsText.visibility = View.GONE
                vcRequestList.visibility = View.VISIBLE
                adapter.refresh()
                adapter.onItemsSubmitted(it)
            } else {
                vcRequestList.visibility = View.GONE
                noRecordsText.visibility = View.VISIBLE
            }
        })

        viewModel.rescheduleState.observe(viewLifecycleOwner, Observer {
            if (it.content == TaskStatus.RUNNING) {
                    progressBar.show()
            } else if (it.content == TaskStatus.FAILED) {
                progressBar.dismiss()
                var message = it.message
                // A missing or empty message is replaced with the generic error string.
                if (message.isNullOrEmpty())
                    message = getString(R.string.str_something_wrong)
                AppUtils.showMessageByType("info_message", hostContext, "Error", message
                    , false, true)
            } else if (it.content == TaskStatus.SUCCESS) {
                progressBar.dismiss()

                // The safe calls yield null when agoraData is null, which fails the check below
                // and shows the invalid-credentials toast.
                val appId = viewModel.agoraData?.agora_app_id
                val token = viewModel.agoraData?.access_token
                val channel = viewModel.agoraData?.channel
                val customerUid = viewModel.agoraData?.customer_uid
                // The call starts only when all four credentials are non-empty; selectedCall
                // must be non-null here or the !! throws.
                if(!appId.isNullOrEmpty() && !token.isNullOrEmpty() && !channel.isNullOrEmpty() &&
                     !customerUid.isNullOrEmpty() ) {
                    VideoCallActivity.start(
                        hostContext,
                        viewModel.agoraData!!,
                        appId,
                        token,
                        channel,
                        customerUid,
                        viewModel.selectedCall!!
                    )
                }else{
                    AppUtils.showToast(hostContext, "Invalid credentials", 0)
                }
            }
        })

        viewModel.acceptState.observe(viewLifecycleOwner, Observer {
            // A failed accept shows a dialog, and a successful one reloads the whole list.
            if (it.content == TaskStatus.FAILED) {
                var message = it.message
                if (message.isNullOrEmpty())
                    message = getString(R.string.str_something_wrong)
                AppUtils.showMessageByType("info_message", hostContext, "", message
                    , false, true)
            } else if (it.content == TaskStatus.SUCCESS) {
                reload()
            }
        })
    }


    private fun showRecords(show: Boolean) {
        if (show) {
            noRecordsText.visibility = View.GONE
            vcRequestList.visibility = View.VISIBLE
        } else {
            noRecordsText.visibility = View.VISIBLE
            vcRequestList.visibility = View.GONE
        }

        // Both branches hide the no-internet layout and show the swipe layout again, undoing what
        // a failed first page set.
        noInternetLayout.visibility = View.GONE
        swipeRefresh.visibility = View.VISIBLE
    }

    override fun onAction(action: Int, arg: Int, data: Any?, tag: String?) {
        // For action 0 the tag picks join, accept-reschedule or open details; action 1 opens help;
        // any other action is ignored. In every handled case data must be a ContentDetailsPojo, or
        // the cast throws.
        when (action) {
            0 -> {
                if (tag == "join_vc_call") {

                    // Credentials are requested only when checkPermissions returns true.
                    if(activity.checkPermissions(1564)) {
                        // Request video call tokens
                        viewModel.requestAgoraData(data as ContentDetailsPojo)
                    }
                }else if (tag == "accept_vc_reschedule") {
                    viewModel.acceptCall(data as ContentDetailsPojo)
                }else {
                    activity.showInnerContent(data as ContentDetailsPojo)
                }
            }

            1 -> {
                val intent = Intent(hostContext, HelpSupportActivity::class.java)
                // Help is given the call's _id as ORDER_ID and a fixed capture type.
                intent.putExtra("ORDER_ID", (data as ContentDetailsPojo)._id)
                intent.putExtra("CAPTURE_TYPE", "Video Call")
                startActivity(intent)
            }
        }
    }

    /**
     * Public entry point for outside callers and the accept observer to refresh the list.
     */
    fun reload() {
        refreshData()
    }

    override fun onDestroyView() {
        // Dismisses the loading dialog so it is not left showing after the view is gone.
        progressBar.dismiss()
        super.onDestroyView()
    }
}
