/*
 * Pages through onboarding images, one inflated layout per page with the image loaded by Picasso.
 * Only the last page shows the skip button. Tapping it clears the "from_gide" preference, opens
 * HomeScreen, finishes the hosting activity and logs that the tutorial is complete. The page state
 * is not saved or restored.
 */
package com.jalvovex.florasaini.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.ImageInfo;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SlidingImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ImageInfo> images;
    /**
     * Both view fields are overwritten by every instantiateItem call, so they refer to the most
     * recently created page.
     */
    private ImageView slideImage;
    private TextView skipButton;

    public SlidingImagePagerAdapter(Context context, List<ImageInfo> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingmages_layout, view, false);

        assert imageLayout != null;
        slideImage = (ImageView) imageLayout.findViewById(R.id.image);
        skipButton = (TextView) imageLayout.findViewById(R.id.tvSkipGuideScreen);

        // The button becomes visible only on the final page, so one image gives it on page 0.
        // Other pages keep the layout's default visibility.
        if(position == images.size() - 1) {
            skipButton.setVisibility(View.VISIBLE);
        }
        // The image is shrunk to fit within 1280×960 while keeping its aspect ratio, and it is
        // never enlarged. The transparent placeholder shows while it loads.
        Picasso.get()
                .load(images.get(position).imageId)
                .placeholder(android.R.color.transparent)
                .resize(1280, 960)
                .onlyScaleDown()
                .centerInside()
                .into(slideImage);

        // Inserting at index 0 puts the new page beneath the existing children in the container.
        view.addView(imageLayout, 0);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.getInstance().getPreferences().edit().putBoolean("from_gide", false).apply();
                Intent mainIntnt = new Intent(context, HomeScreen.class);
                context.startActivity(mainIntnt);
                ((Activity)context).finish();
                AnalyticsLogger.logTutorialComplete();
            }
        });
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the view that instantiateItem returns as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
