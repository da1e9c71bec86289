/*
 * Pages through a product's media in a ViewPager, inflating one page per Media entry and loading
 * its photo or cover image with Glide. Each page view also serves as its own key object. Because
 * of that, isViewFromObject compares by identity and destroyItem removes that same view from the
 * container. Tapping a page opens a photo full screen, or sends any other type to the video player
 * through openVideo.
 */
package com.jalvovex.florasaini.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.ExoplayerView
import com.jalvovex.florasaini.models.Media
import com.jalvovex.florasaini.utils.AppUtils

class WardrobePagerAdapter(
    private val context: Context,
    private val mediaList: List<Media>

) : PagerAdapter() {

    private var inflater: LayoutInflater? = null

    /**
     * Holds only the url chosen for the page being built, and each instantiateItem call overwrites
     * it before loading.
     */
    private var currentUrl: String = ""

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return mediaList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView =
            inflater!!.inflate(R.layout.item_wardrobe_viewpager, null)

        val photo = itemView.findViewById(R.id.rl_vp_photos) as RelativeLayout

        val vpImages = itemView.findViewById(R.id.vp_photos) as ImageView

        val iv_play = itemView.findViewById(R.id.iv_play) as ImageView

        // A "photo" entry shows its url with the play icon hidden; any other type shows its cover
        // with the play icon visible.
        if(mediaList[position].type.equals("photo")) {
            currentUrl = mediaList[position].url
            iv_play.setVisibility(View.GONE)
        }
        else {
            currentUrl = mediaList[position].cover
            iv_play.setVisibility(View.VISIBLE)
        }

        Glide.with(context.applicationContext)
            .load(currentUrl)
            .placeholder(R.drawable.wardrobe_placeholder)
            .into(vpImages)

        photo.setOnClickListener {
            if(mediaList[position].type.equals("photo"))
            {
                AppUtils.showFullScreenImage(context,mediaList[position].url)
            }
            else
            {
                openVideo(position)
            }
        }

        container.addView(itemView, 0)
        // The view is returned as the page key, which matches the identity check in
        // isViewFromObject.
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    /**
     * Plays the video at the given position in the player screen
     */
    private fun openVideo(position: Int) {
        val intent = Intent(
            context,
            ExoplayerView::class.java
        )
        // Needed because context may not be an Activity, and Android requires a new task when an
        // activity is started from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("VIDEO_URL", mediaList[position].url)
        intent.putExtra("COVER_IMG", mediaList[position].cover)
        intent.putExtra("VIDEO_NAME", "Wardrobe video")
        intent.putExtra("VIDEO_ID", "")
        context.startActivity(intent)
    }
}
