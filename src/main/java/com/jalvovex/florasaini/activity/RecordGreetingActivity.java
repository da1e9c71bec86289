/*
 * Shows the greeting screen with one countdown that is displayed in both the greeting and waitlist
 * timer labels, and routes taps to the waitlist request and greeting history screens. onCreate
 * sets the status bar color and the layout, then initViews looks up the views, starts the
 * countdown and registers this activity as the click listener. The running timer is kept in
 * countDownTimer until onDestroy cancels it.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.concurrent.TimeUnit;

public class RecordGreetingActivity extends BaseSlideActivity implements View.OnClickListener {
    private Context context;
    private Button waitlistButton, recordButton;
    private TextView greetingTimerText, waitlistTimerText;
    private TextView coinsPaymentText, celebTermsText, refundPolicyText;
    private LinearLayout closeLayout;
    private ImageView historyIcon;
    /**
     * Kept so onDestroy can cancel it. Without that, ticks would keep writing to the labels after
     * the activity is gone.
     */
    private CountDownTimer countDownTimer;
    private final String TAG = RecordGreetingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        setContentView(R.layout.activity_greeting_screen);

        initViews();
    }

    private void initViews() {
        waitlistButton = findViewById(R.id.btn_waitlist);
        recordButton = findViewById(R.id.btn_record_greeting);
        closeLayout = findViewById(R.id.imgDialogClose);
        greetingTimerText = findViewById(R.id.tvTimerGreeting);
        waitlistTimerText = findViewById(R.id.tvTimerWaitlist);
        historyIcon = findViewById(R.id.iv_history);
        coinsPaymentText = findViewById(R.id.tvCoins_payment);
        celebTermsText = findViewById(R.id.tv_celeb_terms);
        refundPolicyText = findViewById(R.id.tvRefundPolicy);

        // 20,000,000 ms is 20,000 s, which is 5 h 33 min 20 s, so the labels start near 05:33:20.
        startCountdown(20000000);


        closeLayout.setOnClickListener(this);
        waitlistButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        coinsPaymentText.setOnClickListener(this);
        celebTermsText.setOnClickListener(this);
        refundPolicyText.setOnClickListener(this);
    }

    private void startCountdown(final int milliseconds) {
        // Ticks come every 1000 ms, and both labels always get the same text.
        countDownTimer = new CountDownTimer(milliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // Computes whole hours, then minutes and seconds with the larger units removed.
                // For example, 3,725,000 ms gives 01:02:05. Hours are not capped at 24.
                String timerText = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                greetingTimerText.setText("Ends in " + timerText);
                waitlistTimerText.setText("Ends in " + timerText);
            }

            // Both labels switch to the end text together once the full duration has passed.
            public void onFinish() {
                greetingTimerText.setText("TIME'S UP!!");
                waitlistTimerText.setText("TIME'S UP!!");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The field is null only if the activity is destroyed before initViews has started the
        // timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDialogClose:
                {
                    // Closing pops a fragment from the back stack when one exists, and finishes
                    // the activity only when the stack is empty.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.btn_waitlist:
                startActivity(new Intent(context, RequestGreetingActivity.class));
                break;
            case R.id.iv_history:
                startActivity(new Intent(context, GreetingHistoryActivity.class));
                break;
        }
    }
}
