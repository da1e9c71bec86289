/*
 * Shows the top-fan leaderboard with one featured fan of the month and a scrolling list, both read
 * from CacheManager's TOP_FANS store. On create it binds only what is already cached. A swipe or
 * the retry button runs refreshData, whose enqueued request passes a 200 response to
 * loadLeaderboard, which rewrites the cache and calls bindTopFan again. The share button captures
 * the window to a JPEG and shares it through AppUtils.shareFile. It first asks for storage and
 * camera permissions under request code 777 and resumes in onRequestPermissionsResult only when
 * every requested permission is granted.
 */
package com.jalvovex.florasaini.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.LeaderboardAdapter;
import com.jalvovex.florasaini.models.FansList;
import com.jalvovex.florasaini.models.FansListResponse;
import com.jalvovex.florasaini.models.TopFanBean;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopFanActivityNew extends BaseSlideActivity implements View.OnClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private LeaderboardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView shareButton;
    private ImageView backArrow;
    private TextView headingText;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noInternetLayout;
    private ProgressBar errorProgress;
    private ProgressBar loadingProgress;
    private Button retryButton;
    private LinearLayout contentLayout;
    /**
     * Becomes true only when all requested permissions come back granted; while false, each share
     * tap goes through the permission check.
     */
    private boolean permissionGranted;
    /**
     * Data block of the latest 200 response, read by loadLeaderboard right after it is set.
     */
    private FansListResponse fansResponse;
    private ArrayList<TopFansLeaderboard> leaderboardList;

    private TextView topFanName;

    private TextView fanOfMonthText;

    private ProgressBar topFanProgress;
    private ImageView topFanImage;

    private TextView titleText;

    /**
     * File of the most recent capture, replaced on each share.
     */
    private File imageFile = null;
    private String screenName = "Top Fan Leader Board Screen";
    private String analyticsLabel = "Top Fan LeaderBoard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        setContentView(R.layout.activity_top_fan_new);
        // initViews ends by binding cached data; no request is sent until a swipe or retry.
        initViews();
    }

    /**
     * Find view by ID
     */
    private void initViews() {
        retryButton = findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        errorProgress = findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        // Both error views start hidden and are shown only by the fetch callbacks.
        errorProgress.setVisibility(View.GONE);
        loadingProgress = findViewById(R.id.loadingProgressBar);
        noInternetLayout = findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        swipeRefresh = findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryLight));

        headingText = findViewById(R.id.txtHeading);
        contentLayout = findViewById(R.id.ll_layout);

        shareButton = findViewById(R.id.ivShare);
        backArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);

        recyclerView = findViewById(R.id.rv_leaderboard_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        topFanImage = findViewById(R.id.iv_top_fan);

        topFanName = findViewById(R.id.tv_top_fan);

        fanOfMonthText = findViewById(R.id.ivFanOfTheMonth);

        topFanProgress = findViewById(R.id.pb_top_fan);

        titleText =  findViewById(R.id.txt_title);

        // The extra sets the title only when it is present and not blank.
        if (getIntent().hasExtra("title") && !getIntent().getStringExtra("title").trim().isEmpty()) {
            titleText.setText(getIntent().getStringExtra("title"));
        }

        setListeners();
        // Called last because it writes into the views found above.
        bindTopFan();
    }

    private void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        retryButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * show top fan
     * show fan of the month
     */
    private void bindTopFan() {
        // refreshData hides the content while it loads; it shows again once bound.
        contentLayout.setVisibility(View.VISIBLE);
        // Everything below sits in one try, so if reading or binding the fan of the month throws,
        // the month label and the list are skipped too and only a stack trace is printed.
        try {
            TopFansLeaderboard fanOfTheMonth = CacheManager.getInstance().getFanOfTheMonth();
            if (fanOfTheMonth.picture != null)
                ImageLoader.loadUserProfileImage(topFanImage, fanOfTheMonth.picture, topFanProgress, null);
            // Placeholder only when both names are null; otherwise the last name follows a space
            // when present, so first "A" with last "B" shows "A B".
            if (fanOfTheMonth.first_name == null && fanOfTheMonth.last_name== null)
                ViewHelper.setTextOrHide(topFanName, "UserName");
            else
                ViewHelper.setTextOrHide(topFanName, fanOfTheMonth.first_name + (fanOfTheMonth.last_name == null ? "" : " " + fanOfTheMonth.last_name));


            // The month name uses the device clock and default locale, not the response.
            Calendar mcurrentDate = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("MMMM");
            String monthName = format.format(mcurrentDate.getTime());
            fanOfMonthText.setText(monthName);
            if (fanOfTheMonth.first_name == null && fanOfTheMonth.last_name== null)
                ViewHelper.setTextOrHide(topFanName, "UserName");
            else
                ViewHelper.setTextOrHide(topFanName, fanOfTheMonth.first_name + (fanOfTheMonth.last_name == null ? "" : " " + fanOfTheMonth.last_name));

            // An empty cached list keeps any earlier adapter and shows the no-internet layout
            // instead.
            if (CacheManager.getInstance().getLeaderboardList().size() > 0) {
                adapter = new LeaderboardAdapter(context, CacheManager.getInstance().getLeaderboardList());
                // Every cached row goes into the list as it is; none are moved into the header.
                recyclerView.setAdapter(adapter);
            } else {
                loadingProgress.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.fans.florasainiapp.R.id.btn_error_retry:
                refreshData();
                break;
            case R.id.ivShare:
                // A tap is dropped whenever AppUtils.isRapidClick returns true.
                if (!AppUtils.isRapidClick()) {
                    if (!permissionGranted) {
                        requestCapturePermissions();
                        // Returns because the capture either already ran inside
                        // requestCapturePermissions or waits for the permission result.
                        return;
                    }
                    captureScreenshot();
                }
                break;
            case com.fans.florasainiapp.R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * get data from server
     */
    private void refreshData() {
        // Hides the content and shows both progress views; whichever callback runs in
        // fetchLeaderboard resets them.
        contentLayout.setVisibility(View.GONE);
        errorProgress.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        fetchLeaderboard();
    }

    /**
     * Request storage and camera permissions
     * then capture the screenshot
     */
    private void requestCapturePermissions() {
        // Runtime checks exist only from API 23; on older versions the capture starts straight
        // away.
        if (Build.VERSION.SDK_INT > 22) {

            List<String> permission = new ArrayList<>();
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);

            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.CAMERA);
            }
            // Only missing permissions are requested; when none are missing the capture runs at
            // once.
            if (!permission.isEmpty()) {
                requestPermissions(permission.toArray(new String[permission.size()]), 777);
            }
            else{
                captureScreenshot();
            }
        }
        else {
            captureScreenshot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass receives every result before this code acts on it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, given when the request is interrupted, is ignored.
        if (requestCode == 777 && grantResults.length > 0) {
            for (int result : grantResults) {
                // Any denial ends silently: no capture is made and the flag stays false, so the
                // next share tap asks again.
                if (result != PackageManager.PERMISSION_GRANTED) return;
            }
            permissionGranted = true;
            captureScreenshot();
        }
    }

    /**
     * take the screenshot of entire activity
     */
    private void captureScreenshot() {
        // Turns the window's root view into a bitmap, saves it as a full-quality JPEG and shares
        // it; any Throwable gives a generic toast.
        Date now = new Date();
        // hh is the 12-hour hour, so 15:05:09 and 03:05:09 both give 03-05-09.
        CharSequence dateText = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + dateText + ".jpg";
            View v1 = TopFanActivityNew.this.getWindow().getDecorView().getRootView();
            // The drawing cache is on only while the bitmap is built from it.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imageFile = createImageFile();
            } else {
                imageFile = new File(mPath);
            }
            // On O and above createTempFile already made the file, so it is deleted and rewritten
            // by the stream; below O this clears an earlier capture with the same name.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            // The stream closes even if compress throws, and that exception reaches the outer
            // catch.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }
            if (imageFile != null) {
                AppUtils.shareFile(imageFile, context);
            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    String photoPath;

    /**
     * Creates an empty .jpg in the app's external pictures directory, prefixed
     * IMG_<yyyyMMdd_HHmmss>_ with a random part from createTempFile, so same-second captures still
     * get different names; the path is kept in photoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Api call to fetch the leaderboard
     */
    private void fetchLeaderboard() {
        // The request is enqueued, so this returns at once and every view change happens in the
        // handler below.
        MainApiClient.getApiService().getTopFanLeaderboard("5ecbc8786338901abc4ff3b2","android","1.0.6").enqueue(new ApiResponseHandler<TopFanBean>() {
            @Override
            public void onSuccess(retrofit2.Response<TopFanBean> response) {
                loadingProgress.setVisibility(View.GONE);
                if (response.body() != null) {
                    // Only a body whose status_code is 200 is treated as data.
                    if(response.body().status_code == 200) {
                        noInternetLayout.setVisibility(View.GONE);
                        errorProgress.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (response.body().data != null) {
                            fansResponse = response.body().data;
                            loadLeaderboard();
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // The content stays hidden from refreshData; the no-internet layout and a
                        // toast report the server error.
                        errorProgress.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no body, the response message is shown in a dialog.
                    loadingProgress.setVisibility(View.GONE);
                    errorProgress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), response.message(), true);
                }

            }

            @Override
            public void onError(int code, String error) {
                // A failed call shows the content again, since it may hold data bound from the
                // cache earlier.
                swipeRefresh.setRefreshing(false);
                errorProgress.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

                // The no-internet layout appears only when the list has no adapter or no rows.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)
                    noInternetLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Add the leader list in array list
     * Store fan of the month and leader board list in the cache
     * show leader in recycler view
     */
    private void loadLeaderboard() {
        // Clears the old TOP_FANS entries before adding new ones, so the cache holds only this
        // response.
        CacheManager.getInstance().clearLeaderboard(CacheManager.TOP_FANS);
        if (fansResponse.fan_of_the_month != null)
            CacheManager.getInstance().addLeaderboardEntry(CacheManager.TOP_FANS, new TopFansLeaderboard(fansResponse.fan_of_the_month.first_name,
                    fansResponse.fan_of_the_month.last_name,fansResponse.fan_of_the_month.identity,fansResponse.fan_of_the_month.picture,
                    fansResponse.fan_of_the_month.badge.icon, true));
        // An empty user list adds no entries but still rebinds.
        if (fansResponse.leader_board_users.size() > 0) {
            leaderboardList = new ArrayList<>();
            for (FansList fansList : fansResponse.leader_board_users) {
                TopFansLeaderboard leaderboardEntry = new TopFansLeaderboard();
                leaderboardEntry.setFirst_name(fansList.first_name);
                leaderboardEntry.setLast_name(fansList.last_name);
                leaderboardEntry.setIdentity(fansList.identity);
                leaderboardEntry.setPicture(fansList.picture);
                // badge is read for every user, so each one in the response needs it.
                leaderboardEntry.setIcon(fansList.badge.icon);
                leaderboardList.add(leaderboardEntry);
                // Users are cached in the server's order, which sets the order of the list.
                CacheManager.getInstance().addLeaderboardEntry(CacheManager.TOP_FANS,leaderboardEntry);
            }
        }
        // Rebinds from the cache just written, so the screen and the cache show the same data.
        bindTopFan();
    }
}
