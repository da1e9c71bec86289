/*
 * Supplies the pages of a banner ViewPager: each page inflates a layout with one image chosen from
 * a BucketContentsData entry, and a tap on that image hands the entry back through
 * ResultCallback2. instantiateItem adds each page view to the container and returns it as the page
 * key, and destroyItem removes that same view.
 */
package com.jalvovex.florasaini.adapters2;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.utils.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private Context context;
	private List<BucketContentsData> items;
	private ResultCallback2 clickListener;

	public BannerPagerAdapter() {
	}

	/**
	 * The list is held as passed and read by index on every page build and every tap.
	 */
	public BannerPagerAdapter(Context context,List<BucketContentsData> items,ResultCallback2 clickListener) {
		this.context=context;
		this.items=items;
		this.clickListener=clickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key from instantiateItem is the inflated view itself, so a page matches only its own
		// view.
		return view == (RelativeLayout) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_multi_photo, container, false);
		ImageView photoView=view.findViewById(R.id.iv_item_multi_photo);
		ProgressBar progressBar=view.findViewById(R.id.pb_imageLoader);

		// Prefers photo_cover, then photo_thumb_m; an entry with both null or empty hides the
		// image, which leaves that page with nothing to tap.
		if(items.get(position).photo_cover!=null&&items.get(position).photo_cover.length()>0) {
			ImageLoader.loadImage(photoView,items.get(position).photo_cover);
			photoView.setVisibility(View.VISIBLE);
		} else if(items.get(position).photo_thumb_m!=null&&items.get(position).photo_thumb_m.length()>0){
			ImageLoader.loadImage(photoView,items.get(position).photo_thumb_m);
			photoView.setVisibility(View.VISIBLE);
		}else{
			photoView.setVisibility(View.GONE);
		}
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the tapped entry as the extra argument; both int arguments are 0.
				clickListener.onResult(0,0,items.get(position));
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((RelativeLayout) object);

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState below ignores whatever it is
		// given.
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}
}
