package com.jalvovex.florasaini.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.utils.ImageLoader;

/**
 * Shown after a live stream ends. The optional "Object" extra is the live's BucketInnerContent,
 * whose cover and name are shown; without it only the notice shows. Close leaves the screen.
 */
public class ActivityLiveEnded extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ended);

        ImageView coverImage = findViewById(R.id.iv_live_ended_cover);
        TextView nameText = findViewById(R.id.tv_live_ended_name);
        BucketInnerContent content = getIntent().getParcelableExtra("Object");
        if (content != null && !TextUtils.isEmpty(content.photo_cover)) {
            ImageLoader.loadImage(coverImage, content.photo_cover);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        if (content != null && !TextUtils.isEmpty(content.name)) {
            nameText.setText(content.name);
        } else {
            nameText.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_live_ended_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
