/*
 * Shows the home menu as a list built from the bucket list cached in SessionManager, and lets a
 * swipe refresh replace that cache from the network. initViews shows a loading dialog and calls
 * setupMenuList, which builds a HomeMenuAdapter only when the cached list is non-empty and
 * dismisses the dialog on every path. A pull to refresh checks connectivity and requests the
 * buckets, then saves a non-empty result to SessionManager and rebuilds the list. Every outcome of
 * the request stops the refresh spinner. Adapter taps come back through onResult, which asks the
 * HomeScreen host to select a tab.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.adapters.HomeMenuAdapter;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.MenuBucket2;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import retrofit2.Response;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements View.OnClickListener, ResultCallback2 {

    private RecyclerView recyclerView;
    private HomeMenuAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Integer> selectedItems;
    private SwipeRefreshLayout swipeRefresh;
    private Animation slideDownAnim, slideUpAnim;
    private Context context;
    private LoadingDialog2 loadingDialog;

    private final String TAG = "FragmentMenu";
    private String screenName = "Home Menu Screen";

    public MenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The context is the host activity, taken at view creation; onResult later casts it to
        // HomeScreen.
        context = getActivity();
        Log.d(TAG, "Menu__");

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The dialog is shown before the list is built. setupMenuList dismisses it whether the
        // cached bucket list is null, empty or not.
        loadingDialog = new LoadingDialog2(context, "Loading...");
        loadingDialog.show();

        recyclerView = view.findViewById(R.id.rcv_list);
        swipeRefresh = view.findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        // A fixed size tells the RecyclerView that adapter changes do not alter its own size, so
        // it can skip a relayout for them.
        recyclerView.setHasFixedSize(true);

        setupMenuList();
        slideDownAnim =
                AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnim =
                AnimationUtils.loadAnimation(context, R.anim.slide_up);

    }

    /**
     * Builds a fresh layout manager on each call and, when buckets are cached, a fresh adapter, so
     * a refresh replaces the whole list rather than updating it in place. selectedItems is passed
     * to the adapter as it stands.
     */
    public void setupMenuList() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        if (SessionManager.getInstance().getBuckets() != null)
            if (SessionManager.getInstance().getBuckets().size() > 0) {

                adapter = new HomeMenuAdapter(context,
                        SessionManager.getInstance().getBuckets(),
                        selectedItems, this);
                recyclerView.setAdapter(adapter);
                loadingDialog.dismiss();

            } else {
                loadingDialog.dismiss();
            }
        else
            loadingDialog.dismiss();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener is attached here, after onCreateView has already found
        // swipeRefresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMenu();
            }
        });
    }

    private void refreshMenu() {
        // Without a network the spinner is stopped at once and a toast is shown; no request is
        // made.
        if(AppUtils.isNetworkAvailable(context)) {
            fetchMenuBuckets();
        }
        else {
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchMenuBuckets() {
        // Requests the buckets with fixed id, platform and version arguments. The handler splits
        // the result four ways: a non-empty list on status 200 is saved and shown, an empty list
        // gives a toast, any other status gives a toast, and a missing body gives an alert dialog.
        MainApiClient.getApiService()
                .getMenuBuckets("5ecbc8786338901abc4ff3b2", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<MenuBucket2>() {
                    @Override
                    public void onSuccess(Response<MenuBucket2> response) {
                        // Dismissing here covers the refresh path; setupMenuList dismisses it
                        // again on success, which is harmless to the flow.
                        loadingDialog.dismiss();
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if(response.body().data.list.size()>0){
                                SessionManager.getInstance().saveBuckets(response.body().data.list);
                                // Reads the just-saved buckets back from SessionManager, so the
                                // list shows exactly what was cached.
                                setupMenuList();
                                swipeRefresh.setRefreshing(false);
                                }
                                else {
                                    swipeRefresh.setRefreshing(false);
                                    Toast.makeText(context,
                                            "Data not available",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                swipeRefresh.setRefreshing(false);
                                Toast.makeText(context,
                                        context.getString(R.string.str_something_wrong),
                                        Toast.LENGTH_SHORT).show();
                            }
                            } else {
                            swipeRefresh.setRefreshing(false);
                            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info),
                                    context.getString(R.string.str_something_wrong), true);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        swipeRefresh.setRefreshing(false);
                        loadingDialog.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object extras) {
        // Only request code 0 is handled. resultCode is used as the tab index, and taps that
        // AppUtils.isRapidClick reports as rapid are dropped.
        if (requestCode == 0) {

            BucketDetails bucketDetails = (BucketDetails) extras;
            if (!AppUtils.isRapidClick()) {
                ((HomeScreen) context).selectTab(resultCode);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the screen only when the fragment is visible after its hidden state changes.
        if (isVisible()) {
            AppUtils.sendCrashTest(screenName);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
