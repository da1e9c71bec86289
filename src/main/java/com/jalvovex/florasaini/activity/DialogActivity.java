/*
 * Shows one profile image in a square whose side is the screen width, as the target of a
 * shared-element image transition. The image is loaded with Picasso from the "image" string extra,
 * or from the default user_profile drawable when that extra is absent or empty. Back plays the
 * transition in reverse before leaving.
 */
package com.jalvovex.florasaini.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.jalvovex.florasaini.R;
import com.squareup.picasso.Picasso;

public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        final TransitionImageView profileImage = (TransitionImageView) findViewById(R.id.iv_profile_dialog);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Setting the height to the screen's pixel width makes the image area square; on a 1080 px
        // wide screen, it is 1080 px tall.
        profileImage.getLayoutParams().height = metrics.widthPixels;


        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            String profileImageUrl = b != null ? b.getString("image") : null;
            // A missing extras bundle or an empty string both fall through to the default
            // drawable.
            if(!TextUtils.isEmpty(profileImageUrl))
                Picasso.get().load(profileImageUrl).into(profileImage);
            else
                Picasso.get().load(R.drawable.user_profile).into(profileImage);
        }

        // The library's default callback is registered so that the entering shared image is
        // handled during the transition.
        setEnterSharedElementCallback(com.appeaser.imagetransitionlibrary.ImageTransitionUtil.DEFAULT_SHARED_ELEMENT_CALLBACK);
    }

    @Override
    public void onBackPressed() {
        // Finishing after the transition lets the image animate back to its source view before the
        // activity closes.
        supportFinishAfterTransition();
        super.onBackPressed();
    }
}
