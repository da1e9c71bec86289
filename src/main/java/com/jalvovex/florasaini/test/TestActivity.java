/*
 * Shows the activity_otp layout on a screen that takes all other behavior from BaseSlideActivity.
 */
package com.jalvovex.florasaini.test;

import android.os.Bundle;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.BaseSlideActivity;

public class TestActivity extends BaseSlideActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
    }
}
