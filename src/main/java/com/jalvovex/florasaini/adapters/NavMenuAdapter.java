/*
 * Builds a navigation drawer from a list of buckets. Ordinary buckets are drawn as menu rows, and
 * a bucket whose code is "shoutout" (in any case) is drawn as an expandable greeting row.
 * getItemViewType picks type 0 or 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and wires its clicks. Clicks that navigate tell the hosting HomeScreen
 * which view was selected through selectNavItem, then report the bucket and a result code to the
 * ResultCallback2. New-feature badges follow flags in UserPrefs and are cleared once the matching
 * entry is tapped.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This must be a HomeScreen, because the click handlers cast it to call selectNavItem. Its
     * application context is also used to load images.
     */
    private Context context;
    private ArrayList<BucketDetails> buckets;
    private ResultCallback2 itemClickListener;
    private int selectedIndex = -1;
    /**
     * While true, the next greeting bind opens its options and selects the Request item, then
     * clears the flag so this happens only once.
     */
    private boolean firstBindPending = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_nav_menu_drawer, parent, false);
            return new MenuViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_nav_request_greetings, parent, false);
            return new GreetingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The bucket is read by bind position and captured by the click listeners set below.
        final BucketDetails bucket = buckets.get(i);
        switch (getItemViewType(i)) {
            case 0:
                final MenuViewHolder holder = (MenuViewHolder) viewHolder;
                String name = buckets.get(i).name;
                // name must be non-null here. Locale.ENGLISH keeps the upper-casing the same
                // whatever the device locale is, for example with the Turkish dotted i.
                holder.menuNameView.setText(name.toUpperCase(Locale.ENGLISH));

                // The icon is shown only when photo.xsmall is a non-empty URL; otherwise it is set
                // to GONE, so a recycled row does not show an older image.
                if (bucket.photo != null && bucket.photo.xsmall != null && !bucket.photo.xsmall.isEmpty()) {
                    holder.menuIcon.setVisibility(View.VISIBLE);
                    loadImage(holder.menuIcon, bucket.photo.xsmall);
                } else
                    holder.menuIcon.setVisibility(View.GONE);

                // For the "ask" bucket the new-feature badge shows until UserPrefs reports the
                // feature as seen. Every other bucket hides it, which also clears the badge on
                // recycled rows.
                if (bucket.code != null && bucket.code.equals("ask")) {
                    if (UserPrefs.getInstance().isAskNewFeature())
                        holder.newFeatureView.setVisibility(View.GONE);
                    else
                        holder.newFeatureView.setVisibility(View.VISIBLE);
                } else
                    holder.newFeatureView.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item view's id is set to the current adapter position, so selectNavItem
                        // receives that index as the id.
                        holder.itemView.setId(holder.getAdapterPosition());
                        // The first tap on "ask" hides the badge and records it in UserPrefs
                        // before navigating.
                        if (bucket.code != null && bucket.code.equals("ask") && !UserPrefs.getInstance().isAskNewFeature()) {
                            holder.newFeatureView.setVisibility(View.GONE);
                            UserPrefs.getInstance().markAskNewFeatureSeen();
                        }
                        ((HomeScreen) context).selectNavItem(holder.itemView.getId());
                        // The position argument is the current adapter position, and the bucket is
                        // the one this row was bound with.
                        itemClickListener.onResult(0, holder.getAdapterPosition(), bucket);
                    }
                });
                break;
            case 1:
                final GreetingViewHolder greetingViewHolder = (GreetingViewHolder) viewHolder;
                greetingViewHolder.labelView.setText(bucket.name);
                // Until the shoutout terms are accepted, the arrow is invisible and set to 0
                // degrees. After that it points to 270 degrees when the options are open and 90
                // when closed, matching the rotations that expandGreetingOptions and
                // collapseGreetingOptions animate to.
                if (UserPrefs.getInstance().isShoutoutTermsAccepted()) {
                    greetingViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                    greetingViewHolder.arrowIcon.setRotation(greetingViewHolder.optionsLayout.getVisibility() == View.VISIBLE ? 270f : 90f);
                } else {
                    greetingViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
                    greetingViewHolder.arrowIcon.setRotation(0f);
                }

                if (bucket.photo != null && bucket.photo.xsmall != null && !bucket.photo.xsmall.isEmpty()) {
                    greetingViewHolder.iconView.setVisibility(View.VISIBLE);
                    loadImage(greetingViewHolder.iconView, bucket.photo.xsmall);
                } else
                    greetingViewHolder.iconView.setVisibility(View.GONE);

                // These listeners capture i and bucket from this bind, not a position read at
                // click time.
                greetingViewHolder.rootLayout.setOnClickListener(view -> this.onGreetingBodyClick(greetingViewHolder, i, bucket, view));
                greetingViewHolder.requestText.setOnClickListener(view -> this.onRequestClick(greetingViewHolder, i, bucket, view));
                greetingViewHolder.myGreetingsText.setOnClickListener(view -> this.onMyGreetingsClick(greetingViewHolder, i, bucket, view));

                if (firstBindPending) {
                    // The options are opened first, then the Request item is selected in
                    // HomeScreen.
                    expandGreetingOptions(greetingViewHolder);
                    ((HomeScreen) context).selectNavItem(greetingViewHolder.requestText.getId());
                    firstBindPending = false;
                }

                // The greeting's new-feature badge shows until UserPrefs reports the shoutout
                // feature as seen.
                if (UserPrefs.getInstance().isShoutoutNewFeature())
                    greetingViewHolder.newFeatureBadge.setVisibility(View.GONE);
                else
                    greetingViewHolder.newFeatureBadge.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onGreetingBodyClick(GreetingViewHolder viewHolder, int index, BucketDetails item, View view) {
        handleGreetingClick(viewHolder, index, item);
    }

    /**
     * Request and My Greetings each select their own text view's id in HomeScreen. They differ
     * only in the result code: 0 for Request and 1 for My Greetings.
     */
    private void onRequestClick(GreetingViewHolder viewHolder, int index, BucketDetails item, View view) {
        ((HomeScreen) context).selectNavItem(viewHolder.requestText.getId());
        itemClickListener.onResult(0, index, item);
    }

    private void onMyGreetingsClick(GreetingViewHolder viewHolder, int index, BucketDetails item, View view) {
        ((HomeScreen) context).selectNavItem(viewHolder.myGreetingsText.getId());
        itemClickListener.onResult(1, index, item);
    }

    private void handleGreetingClick(GreetingViewHolder viewHolder, int index, BucketDetails item) {
        // Once the terms are accepted, a tap on the body only opens or closes the options. Before
        // that, it navigates like a normal entry, selecting rootLayout's id and reporting code 0.
        if (UserPrefs.getInstance().isShoutoutTermsAccepted()) {
            boolean isExpanded = viewHolder.optionsLayout.getVisibility() == View.VISIBLE;
            if (isExpanded)
                collapseGreetingOptions(viewHolder);
            else
                expandGreetingOptions(viewHolder);
        } else {
            ((HomeScreen) context).selectNavItem(viewHolder.rootLayout.getId());
            itemClickListener.onResult(0, index, item);
        }

        // In both cases the shoutout badge is marked as seen and hidden at once, without waiting
        // for a rebind.
        UserPrefs.getInstance().markShoutoutNewFeatureSeen();
        viewHolder.newFeatureBadge.setVisibility(View.GONE);
    }

    private void expandGreetingOptions(GreetingViewHolder viewHolder) {
        animateVisibility(viewHolder.optionsLayout, viewHolder.greetingLayout, true);
        viewHolder.arrowIcon.animate().rotation(270f).start();
    }

    private void collapseGreetingOptions(GreetingViewHolder viewHolder) {
        animateVisibility(viewHolder.optionsLayout, viewHolder.greetingLayout, false);
        viewHolder.arrowIcon.animate().rotation(90f).start();
    }

    /**
     * beginDelayedTransition must run before setVisibility. It records rootLayout's current layout
     * and animates the next change over 600 ms, limited to targetView by addTarget. In the reverse
     * order the change would apply without animation.
     */
    private void animateVisibility(View targetView, ViewGroup rootLayout, boolean shouldShow) {
        androidx.transition.Transition objM = new androidx.transition.AutoTransition();
        objM.setDuration(600L);
        objM.addTarget(targetView);
        androidx.transition.TransitionManager.beginDelayedTransition(rootLayout, objM);
        targetView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the "shoutout" code, in any case, gives type 1; a null code gives type 0.
        if ("shoutout".equalsIgnoreCase(buckets.get(position).code))
            return 1;
        else
            return 0;
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    public NavMenuAdapter(Context context, ArrayList<BucketDetails> buckets, ResultCallback2 itemClickListener) {
        this.context = context;
        this.buckets = buckets;
        this.itemClickListener = itemClickListener;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuIcon;
        private TextView menuNameView, newFeatureView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menuNameView = itemView.findViewById(R.id.tv_menu_name);
            newFeatureView = itemView.findViewById(R.id.tv_new_feature);
            menuIcon = itemView.findViewById(R.id.ivMenu);
        }
    }

    class GreetingViewHolder extends RecyclerView.ViewHolder {

        ImageView arrowIcon;
        View rootLayout, newFeatureBadge;
        ViewGroup optionsLayout, greetingLayout;
        TextView labelView, requestText, myGreetingsText;
        private ImageView iconView;

        public GreetingViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.nav_ll_greeting);
            optionsLayout = itemView.findViewById(R.id.nav_ll_greeting_options);
            greetingLayout = itemView.findViewById(R.id.include_nav_greeting);
            arrowIcon = itemView.findViewById(R.id.nav_iv_greeting);
            iconView = itemView.findViewById(R.id.nav_iv_greeting_icon);
            labelView = itemView.findViewById(R.id.nav_tv_label_greeting);
            requestText = itemView.findViewById(R.id.menu_nav_tv_request_greeting);
            myGreetingsText = itemView.findViewById(R.id.menu_nav_tv_my_greetings);
            newFeatureBadge = itemView.findViewById(R.id.tv_new_feature);
        }
    }

    private void loadImage(ImageView imageView, String url) {
        // Passing the application context to Glide ties the request to the app's lifecycle rather
        // than to an activity or fragment.
        Glide.with(context.getApplicationContext())
                .load(url)
                .into(imageView);
    }

    public List<BucketDetails> getBuckets() {
        // Returns the adapter's own list, so changes made through it need a notify call before
        // they show.
        return buckets;
    }
}
