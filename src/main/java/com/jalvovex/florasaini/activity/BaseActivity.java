package com.jalvovex.florasaini.activity;

/**
 * The app's base screen: the same as BaseSlideActivity (secure window for outside users,
 * slide transitions, permission request helper).
 */
public class BaseActivity extends BaseSlideActivity {
}
