/*
 * Shows the user guide as a full-screen pager of images, with a circle indicator and a transparent
 * window background. While the guide is open, the "from_gide" preference is true. Tapping Skip,
 * pressing back, or destroying the activity sets it back to false. Skip also opens HomeScreen,
 * finishes this activity and logs the tutorial as complete. Tutorial begin is logged once per
 * onCreate.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.SlidingImagePagerAdapter;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.ImageInfo;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.jalvovex.florasaini.utils.AppUtils;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AppUserGuideActivity extends BaseActivity {

    private String screenName = "User Guide Screen";
    private Context context;
    private ViewPager pager;
    private List<ImageInfo> images;
    private TextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AppUserGuideActivity.this;
        // FLAG_LAYOUT_NO_LIMITS
        getWindow().setFlags(512, 512);
        setContentView(R.layout.dialog_pager_indicator);
        images = new ArrayList<>();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copying the current window attributes first keeps every other attribute, and only the
        // width and height are widened to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // The flag is written with apply(), so the edit is committed in the background without
        // blocking onCreate.
        UserPrefs.getInstance().getPreferences().edit().putBoolean("from_gide",true).apply();
        skipText = findViewById(R.id.txtSkip);

        pager = findViewById(R.id.pager);
        pager.setAdapter(new SlidingImagePagerAdapter(context,images));
        // Pager index
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Density scales the indicator radius from dp to pixels; on a density of 2.0, a radius of
        // 5 becomes 10 px.
        final float density = context.getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before HomeScreen starts, so the next screen already reads
                // it as false.
                UserPrefs.getInstance().getPreferences().edit().putBoolean("from_gide",false).apply();
                Intent intent = new Intent(AppUserGuideActivity.this, HomeScreen.class);
                startActivity(intent);
                finish();
                AnalyticsLogger.logTutorialComplete();
            }
        });
        AnalyticsLogger.logTutorialBegin();
    }

    @Override
    public void onBackPressed() {
        UserPrefs.getInstance().getPreferences().edit().putBoolean("from_gide",false).apply();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag here as well covers exits that go through neither Skip nor the back
        // key.
        UserPrefs.getInstance().getPreferences().edit().putBoolean("from_gide",false).apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Every time the screen returns to the foreground, its name is passed to
        // AppUtils.sendCrashTest before the base resume runs.
        AppUtils.sendCrashTest(screenName);
        super.onResume();
    }
}
