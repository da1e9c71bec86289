/*
 * Detail screen that wires the views of activity_greeting_history_details to one click handler.
 * Tapping the video frame starts ExoplayerView with a fixed HLS playlist URL, cover image and
 * name. The request icon toggles the report message, which in turn opens HelpSupportActivity when
 * tapped, and the close control pops the fragment back stack or finishes. Only these four views
 * get the listener.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.utils.AppUtils;

public class GreetingHistoryDetailsActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "GreetingHistoryDetailsActivity";
    private Context context;
    private LinearLayout closeLayout;
    private LinearLayout header;
    private ImageView backButton;
    private TextView ticketIdText;
    private FrameLayout frameVideo;
    private ImageView thumbnailView;
    private ImageView playButton;
    private TextView timerText;
    private ImageView shareButton;
    private ImageView downloadButton;
    private TextView detailText;
    private ImageView requestButton;
    private TextView reportMessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setupActivity(context);
        setContentView(R.layout.activity_greeting_history_details);
        bindViews();
    }

    private void bindViews() {
        header = findViewById(R.id.header);
        closeLayout = findViewById(R.id.imgDialogClose);
        requestButton = findViewById(R.id.imgRequest);
        backButton = findViewById(R.id.imgBack);
        ticketIdText = findViewById(R.id.tvTicketId);
        reportMessageText = findViewById(R.id.tvReportMessage);
        frameVideo = findViewById(R.id.frame_video);
        thumbnailView = findViewById(R.id.iv_videos_thumbnail);
        playButton = findViewById(R.id.imgPlay);
        timerText = findViewById(R.id.tvTimer);
        shareButton = findViewById(R.id.imgShare);
        downloadButton = findViewById(R.id.imgDownload);
        detailText = findViewById(R.id.tvDetail);
        frameVideo.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        reportMessageText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_video:
                // The launch goes through the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
                try {
                    Intent intent = new Intent(RazrApplication.getAppContext(), ExoplayerView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isStrechedModeOn", true);
                    // The path ends in .m3u8, so ExoplayerView builds an HLS source; no VIDEO_ID
                    // is sent, so its readiness report gets a null id.
                    intent.putExtra("VIDEO_URL", "https://videos.example/hls/playlist.m3u8");
                    intent.putExtra("COVER_IMG", "https://videos.example/hls/cover.png");
                    intent.putExtra("VIDEO_NAME", "Testing");
                    RazrApplication.getAppContext().startActivity(intent);
                } catch (Throwable t) {
                    Toast.makeText(RazrApplication.getAppContext(), "Something is not right", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgRequest:
                // Each tap flips the message between VISIBLE and GONE; an INVISIBLE message would
                // count as not visible and become VISIBLE.
                if (reportMessageText.getVisibility() == View.VISIBLE) {
                    reportMessageText.setVisibility(View.GONE);
                } else {
                    reportMessageText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgDialogClose:
                // Same close rule as the history list: pop one back stack entry if there is any,
                // otherwise finish.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            case R.id.tvReportMessage:
                startActivity(new Intent(context, HelpSupportActivity.class));
                break;
        }
    }
}
