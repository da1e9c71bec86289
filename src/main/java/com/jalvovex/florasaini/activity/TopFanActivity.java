/*
 * Shows a monthly top-fan leaderboard with one featured fan, two runner-up slots and a scrolling
 * list, all read from CacheManager's TOP_FANS store rather than straight from a response. On
 * create the screen binds only what is already cached. A swipe or the retry button runs
 * refreshData, whose enqueued request writes a 200 response into the cache through loadLeaderboard
 * and then rebinds from that cache. The share button turns the whole window into a JPEG and hands
 * it to AppUtils.shareFile, first asking for storage and camera permissions under request code 777
 * and resuming in onRequestPermissionsResult. Each response branch stops the spinners and picks
 * which of the content, progress and no-internet views to show.
 */
package com.jalvovex.florasaini.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.jalvovex.florasaini.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopFanActivity extends BaseSlideActivity implements View.OnClickListener{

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
    private Typeface typeface;
    /**
     * Set only after a permission result grants access, and kept for the life of this instance, so
     * later share taps go straight to the capture.
     */
    private boolean permissionGranted;
    /**
     * Data block of the latest 200 response; loadLeaderboard reads it right after it is assigned.
     */
    private FansListResponse fansResponse;
    private ArrayList<TopFansLeaderboard> leaderboardList;

    private CircleImageView topFanImage;
    private CircleImageView dieHardImage;
    private CircleImageView loyalImage;

    private TextView topFanName;
    private TextView dieHardName;
    private TextView loyalName;

    private ProgressBar topFanProgress;
    private ProgressBar dieHardProgress;
    private ProgressBar loyalProgress;

    private TextView toolbarTitle;
    private TextView fanOfMonthText;

    /**
     * Target of the most recent capture, reassigned on every share tap.
     */
    private File imageFile = null;
    /**
     * Label passed to AppUtils.sendCrashTest on each resume.
     */
    private String screenName = "Top Fan Leader Board Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        setContentView(R.layout.activity_top_fan_new);
        // initViews binds from the cache only; no request is sent until the user swipes or taps
        // retry.
        initViews();
    }

    /**
     * Find view by ID
     * set type face to text view
     */
    private void initViews() {
        retryButton = findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        errorProgress = findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        // Both error views start hidden; the fetch callbacks turn them on when a request fails.
        errorProgress.setVisibility(View.GONE);
        loadingProgress = findViewById(R.id.loadingProgressBar);
        noInternetLayout = findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        swipeRefresh = findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_text));

        headingText = findViewById(R.id.txtHeading);
        contentLayout = findViewById(R.id.ll_layout);

        typeface = Typeface.createFromAsset(context.getAssets(), "poppins.ttf");
        headingText.setTypeface(typeface);

        shareButton = findViewById(R.id.ivShare);
        backArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);

        recyclerView = findViewById(R.id.rv_leaderboard_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        topFanImage = findViewById(R.id.iv_top_fan);
        dieHardImage = findViewById(R.id.iv_die_hard_fan);
        loyalImage = findViewById(R.id.iv_loyal_fan);

        topFanName = findViewById(R.id.tv_top_fan);
        dieHardName = findViewById(R.id.tv_die_hard_fan);
        loyalName = findViewById(R.id.tv_loyal_fan);

        topFanProgress = findViewById(R.id.pb_top_fan);
        dieHardProgress = findViewById(R.id.pb_die_hard_fan);
        loyalProgress = findViewById(R.id.pb_loyal_fan);

        toolbarTitle = findViewById(R.id.tv_toolbar_title);

        fanOfMonthText = findViewById(R.id.ivFanOfTheMonth);

        // The month label comes from the device clock and default locale, not from the response;
        // MMMM gives the full month name rather than the short form.
        Calendar mcurrentDate = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMMM");
        String monthName = format.format(mcurrentDate.getTime());
        fanOfMonthText.setText(monthName);

        // The extra replaces the layout's title only when it is present and not blank, so a title
        // of spaces keeps the default.
        if (getIntent().hasExtra("title") && !getIntent().getStringExtra("title").trim().isEmpty()) {
            toolbarTitle.setText(getIntent().getStringExtra("title"));
        }

        setListeners();
        // Runs last because it writes into the fan views and the list, which must all be found
        // first.
        bindTopFanProfile();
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
     * Request permission to read storage and use the camera
     * Capture the screen shot of the screen
     */
    private void requestCapturePermissions() {
        // Runtime permission checks exist only from API 23; below that the capture starts at once.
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
            // Only the missing permissions are requested, so the result array holds one or two
            // entries, which onRequestPermissionsResult branches on.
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

    /**
     * Renders the window's root view into a bitmap, writes it as a full-quality JPEG and shares
     * the file; any Throwable, including a failed file create or write, ends in a generic toast.
     */
    private void captureScreenshot() {
        Date now = new Date();
        // hh is the 12-hour hour, so a capture at 15:05:09 gives 03-05-09 in the name, the same as
        // one at 03:05:09.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
            View v1 = TopFanActivity.this.getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only long enough to build the bitmap from it, then
            // switched off again.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            // From Android O the file goes into the app's own pictures directory; below that it
            // goes to the external storage root, named from the formatted date.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imageFile = createImageFile();
            } else {
                imageFile = new File(mPath);
            }
            // On O and above createTempFile has already made an empty file, so it is deleted here
            // and the stream below creates it again; on older versions this clears an earlier
            // capture with the same name.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            // try-with-resources closes the stream even when compress throws, and the exception
            // then reaches the outer catch.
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

    /**
     * Hides the content and shows both progress views before the request; each callback in
     * fetchLeaderboard resets them.
     */
    private void refreshData() {
        contentLayout.setVisibility(View.GONE);
        errorProgress.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        fetchLeaderboard();
    }


    private void fetchLeaderboard() {
        // The call is enqueued, so fetchLeaderboard returns at once and every view change happens
        // later in the handler below.
        MainApiClient.getApiService().getTopFanLeaderboard("5ecbc8786338901abc4ff3b2","android","1.0.6").enqueue(new ApiResponseHandler<TopFanBean>() {
            @Override
            public void onSuccess(retrofit2.Response<TopFanBean> response) {
                loadingProgress.setVisibility(View.GONE);
                if (response.body() != null) {
                    // A body can carry its own status_code; only 200 is treated as data.
                    if(response.body().status_code == 200) {
                        noInternetLayout.setVisibility(View.GONE);
                        errorProgress.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // A 200 with no data shows a toast over the cached views.
                        if (response.body().data != null) {
                            fansResponse = response.body().data;
                            loadLeaderboard();
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        swipeRefresh.setRefreshing(false);
                        errorProgress.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no body, the response message is shown in a dialog and the content
                    // stays hidden.
                    loadingProgress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    errorProgress.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), response.message(), true);
                }

            }

            @Override
            public void onError(int code, String error) {
                // A failed call shows the content again, since it may still hold data bound from
                // the cache earlier.
                swipeRefresh.setRefreshing(false);
                errorProgress.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

                // The no-internet layout is added only when the list has no adapter or no rows,
                // for example on a first load with an empty cache.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)
                    noInternetLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Replaces the TOP_FANS cache with this response: old entries are cleared first so nothing
     * from an earlier fetch mixes in, then the fan of the month (built with true as the last
     * constructor argument) and each leader board user are added, and the screen is rebound from
     * the cache.
     */
    private void loadLeaderboard() {
        CacheManager.getInstance().clearLeaderboard(CacheManager.TOP_FANS);
        // With no fan of the month nothing is cached for it, and bindTopFanProfile reads whatever
        // the cache then returns.
        if (fansResponse.fan_of_the_month != null)
            CacheManager.getInstance().addLeaderboardEntry(CacheManager.TOP_FANS, new TopFansLeaderboard(fansResponse.fan_of_the_month.first_name,
                    fansResponse.fan_of_the_month.last_name,fansResponse.fan_of_the_month.identity,fansResponse.fan_of_the_month.picture,
                    fansResponse.fan_of_the_month.badge.icon, true));
        // An empty user list adds no rows, so the screen is rebound with only the fan of the
        // month in the cache.
        if (fansResponse.leader_board_users.size() > 0) {
            leaderboardList = new ArrayList<>();
            for (FansList fansList : fansResponse.leader_board_users) {
                TopFansLeaderboard leaderboardEntry = new TopFansLeaderboard();
                leaderboardEntry.setFirst_name(fansList.first_name);
                leaderboardEntry.setLast_name(fansList.last_name);
                leaderboardEntry.setIdentity(fansList.identity);
                leaderboardEntry.setPicture(fansList.picture);
                // badge is read for every user, so each user in the response needs one.
                leaderboardEntry.setIcon(fansList.badge.icon);
                leaderboardList.add(leaderboardEntry);
                // Entries are cached one at a time in the server's order, which is the order the
                // list and runner-up slots read back.
                CacheManager.getInstance().addLeaderboardEntry(CacheManager.TOP_FANS,leaderboardEntry);
            }
        }
        bindTopFanProfile();
    }

    /**
     * Fills the featured fan from the cache, then builds the list adapter from the cached list and
     * moves its first two rows into the runner-up slots.
     */
    private void bindTopFanProfile() {
        // refreshData hides the content while it loads; it shows again once bound.
        contentLayout.setVisibility(View.VISIBLE);
        // The try covers only the featured fan, so a failure there is logged and the list below is
        // still bound.
        try {
            TopFansLeaderboard fanOfTheMonth = CacheManager.getInstance().getFanOfTheMonth();
            if (fanOfTheMonth.picture != null)
                ImageLoader.loadUserProfileImage(topFanImage, fanOfTheMonth.picture, topFanProgress, null);
            // Both names null gives the placeholder; otherwise the last name is appended after a
            // space only when present, so first "A" with last "B" shows "A B" and first "A" alone
            // shows "A".
            if (fanOfTheMonth.first_name == null && fanOfTheMonth.last_name== null)
                ViewHelper.setTextOrHide(topFanName, "UserName");
            else
                ViewHelper.setTextOrHide(topFanName, fanOfTheMonth.first_name + (fanOfTheMonth.last_name == null ? "" : " " + fanOfTheMonth.last_name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty cached list leaves any earlier adapter in place and shows the no-internet
        // layout.
        if (CacheManager.getInstance().getLeaderboardList().size() > 0) {
            adapter = new LeaderboardAdapter(context, CacheManager.getInstance().getLeaderboardList());
            recyclerView.setAdapter(adapter);
            // Runs after setAdapter so the rows it removes come out of the adapter the list is
            // showing.
            bindRunnersUp();
        } else {
            loadingProgress.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the first two list rows into the header: row 1 into the loyal slot, then row 0 into
     * the die-hard slot. Removing row 1 before row 0 keeps both positions on their original rows;
     * for [A, B, C, D] loyal gets B, die-hard gets A and the list keeps [C, D]. Taking row 0 first
     * would shift B to position 0, and the second pick would be C.
     */
    private void bindRunnersUp() {

        TopFansLeaderboard fan;

        // A slot is filled only when getItem returns a non-null row; otherwise it keeps what the
        // layout shows.
        if (adapter.getItem(1) != null) {
            fan = adapter.getItem(1);
            adapter.removeItem(1);
            if (fan.picture != null)
                ImageLoader.loadUserProfileImage(loyalImage, fan.picture, loyalProgress, null);
            if (fan.first_name == null && fan.last_name == null) {
                ViewHelper.setTextOrHide(loyalName, "NA");
            } else {
                String name = fan.first_name  + " " + fan.last_name;
                // The trim drops the joining space when a name part is empty, so "A" and "" give
                // "A".
                ViewHelper.setTextOrHide(loyalName, name.trim());
            }
        }

        if (adapter.getItem(0) != null) {
            fan = adapter.getItem(0);
            adapter.removeItem(0);
            if (fan.picture != null)
                ImageLoader.loadUserProfileImage(dieHardImage, fan.picture, dieHardProgress, null);
            if (fan.first_name == null && fan.last_name == null) {
                ViewHelper.setTextOrHide(dieHardName, "NA");
            } else {
                String name = fan.first_name + " " + fan.last_name;
                ViewHelper.setTextOrHide(dieHardName, name.trim());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only on create, with this screen's label.
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 777 is handled here; other codes go to the superclass.
        switch (requestCode) {
            case 777:
                // Two results mean both permissions were asked for; denying either opens the app
                // settings page instead of capturing.
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    AppUtils.openAppSettings(context);
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    AppUtils.openAppSettings(context);
                }
                else if (grantResults.length > 0) {
                    permissionGranted = true;
                    captureScreenshot();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    String photoPath;

    /**
     * Creates a new empty .jpg in the app's external pictures directory with the prefix
     * IMG_<yyyyMMdd_HHmmss>_ and a random part added by createTempFile, so two captures in the
     * same second get different files; a capture at 15:05:09 has a prefix ending in _150509_. The
     * path is also stored in photoPath.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.fans.florasainiapp.R.id.btn_error_retry:
                refreshData();
                break;
            case R.id.ivShare:
                // A tap is ignored whenever AppUtils.isRapidClick returns true.
                if (!AppUtils.isRapidClick()) {
                    if (!permissionGranted) {
                        requestCapturePermissions();
                        // Returns here because requestCapturePermissions either captures itself or
                        // leaves it to onRequestPermissionsResult; going on would capture twice or
                        // before the grant.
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
}
