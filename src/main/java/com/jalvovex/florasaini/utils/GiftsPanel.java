/*
 * Loads the list of gift packs for the direct-line chat and lays them out in a fragment's root
 * view. Up to ten gifts appear as a quick sticker row, and all of them appear in a swipeable pager
 * of twelve-item grids. loadGifts starts the request: the success path builds the views and then
 * fades out the loading overlay, while the error path shows the retry state. Taps from either view
 * go through sendGift, which checks the wallet balance from SessionManager before asking
 * DirectLineFragment to send the gift or offering a recharge.
 */
package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.FragmentStateListPagerAdapter;
import com.jalvovex.florasaini.adapters.StickerAdapter;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.fragments.DirectLineFragment;
import com.jalvovex.florasaini.fragments.GiftGridFragment;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages;
import com.jalvovex.florasaini.models.gifts.GiftsPackItem;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftsPanel {
  private Context     context;
  /**
   * Set only after a non-empty gift list has been drawn; isGiftsLoaded reports it.
   */
  private boolean     giftsLoaded = false;
  private DirectLineFragment fragment;
  private ViewGroup   rootView;

  public GiftsPanel(Context context, DirectLineFragment fragment, ViewGroup rootView) {
    this.context = context;
    this.fragment = fragment;
    this.rootView = rootView;
  }

  public void loadGifts() {
    requestGifts();
  }

  private void requestGifts() {
    MainApiClient.getApiService()
        .getGiftsAllPackages("YOUR_ARTIST_ID", "android", "all",
            "directline", "1.0.6")
        .enqueue(new ApiResponseHandler<GiftsAllPackages>() {
          @Override
          public void onSuccess(Response<GiftsAllPackages> response) {
            if (response.body() != null && response.body().data != null) {
              final ArrayList<GiftsPackItem> gifts = response.body().data.list;
              // An empty list skips building the views, but the overlay is still faded. A null
              // body or null data changes nothing on screen.
              if (gifts != null && gifts.size() > 0) {
                giftsLoaded = true;
                showGiftPacks(gifts);
              }
              showLoadingDelay();
            }
          }

          @Override
          public void onError(int code, String errorMessage) {
            showRetryState();
            Log.d("Call Gift", "onResponseFailure: " + errorMessage);
          }
        });
  }

  private void showGiftPacks(final ArrayList<GiftsPackItem> gifts) {
    rootView.findViewById(R.id.tv_delay).setVisibility(View.GONE);

    // viewpager of gift grids
    final ViewPager giftPager = rootView.findViewById(R.id.vp_gift_grid);
    final CirclePageIndicator pagerIndicator = rootView.findViewById(R.id.pagerIndicator);
    List fragments = new ArrayList<>();
    // The sticker row takes at most the first ten gifts, so 4 gifts give 4 stickers and 25 give
    // 10.
    int sticker_length = gifts.size() > 10 ? 10 : gifts.size();
    Iterator<GiftsPackItem> iterator3 = gifts.iterator();
    List<GridItemsCopy> grid_sticker = new ArrayList<>();
    for (int i = 0; i < sticker_length; i++) {
      GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
      GiftsPackItem giftsPackItem = gifts.get(i);
      goLiveGiftsItem._id = giftsPackItem._id;
      goLiveGiftsItem.coins = giftsPackItem.coins;
      // Each gift needs a non-null photo, since its thumb is read here and again when paging.
      goLiveGiftsItem.thumb = giftsPackItem.photo.thumb;
      goLiveGiftsItem.type = giftsPackItem.type;
      grid_sticker.add(new GridItemsCopy(i, goLiveGiftsItem));
    }
    View ll_stickers = rootView.findViewById(R.id.llStickers);
    if (grid_sticker.size() > 0) {
      StickerAdapter adapter_sticker = new StickerAdapter(context, grid_sticker, goLiveGiftsItem -> onStickerClicked(goLiveGiftsItem));
      final RecyclerView recycler_stickers = rootView.findViewById(R.id.rcv_upfront_sticker);
      recycler_stickers.setAdapter(adapter_sticker);
      ll_stickers.setVisibility(View.VISIBLE);
    } else {
      ll_stickers.setVisibility(View.GONE);
    }
    // Pages the whole list twelve per GiftGridFragment, including the gifts already in the sticker
    // row. 25 gifts make pages of 12, 12 and 1, and the index stored with each item is its slot on
    // its page, 0 to 11.
    while (iterator3.hasNext()) {
      List<GridItemsCopy> grid_copy = new ArrayList<>();
      int forRange = 12;
      for (int i = 0; i < forRange; i++) {
        if (iterator3.hasNext()) {
          final GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
          final GiftsPackItem giftsPackItem = iterator3.next();
          goLiveGiftsItem._id = giftsPackItem._id;
          goLiveGiftsItem.coins = giftsPackItem.coins;
          goLiveGiftsItem.thumb = giftsPackItem.photo.thumb;
          goLiveGiftsItem.type = giftsPackItem.type;
          grid_copy.add(new GridItemsCopy(i, goLiveGiftsItem));
        }
      }
      GridItemsCopy[] grids = grid_copy.toArray(new GridItemsCopy[0]);
      fragments.add(new GiftGridFragment(grids, context, (gift) -> onGiftClicked(gift)));
    }
    FragmentStateListPagerAdapter pagerAdapter = new FragmentStateListPagerAdapter(fragment.getChildFragmentManager(), fragments);
    giftPager.setAdapter(pagerAdapter);
    rootView.findViewById(R.id.iv_stickers).setVisibility(View.VISIBLE);

    // The circle indicator is attached only when there are at least two pages; with twelve gifts
    // or fewer it is hidden.
    if (giftPager.getAdapter().getCount() > 1) {
      pagerIndicator.setViewPager(giftPager);
    } else {
      pagerIndicator.setVisibility(View.GONE);
    }
  }

  private void onStickerClicked(GoLiveGiftsItem giftItem) {
    sendGift(giftItem);
  }

  private void onGiftClicked(GoLiveGiftsItem giftItem) {
    sendGift(giftItem);
  }

  private void sendGift(GoLiveGiftsItem giftItem) {
    final RecyclerView recycler_stickers = rootView.findViewById(R.id.rcv_upfront_sticker);
    // While the sticker row's alpha is exactly 0.4, a request counts as in progress and the tap is
    // refused with a toast.
    if (recycler_stickers.getAlpha() == 0.4f) {
      Toast.makeText(context, "Request is in progress", Toast.LENGTH_SHORT).show();
      return;
    }
    String walletCoins = SessionManager.getInstance().getWalletBalance();
    // An empty balance counts as 0; any other text must parse as an int, or this throws
    // NumberFormatException.
    int coins_wallet_int = walletCoins.isEmpty() ? 0 : Integer.parseInt(walletCoins);

    // A balance equal to the price is enough: 50 coins can send a 50-coin gift, while 49 opens the
    // recharge dialog with the price.
    if (coins_wallet_int >= giftItem.coins) {
      fragment.sendMessage("", giftItem, fragment.getTypeSticker());
    } else {
      AppUtils.showRechargeOptionsDialog(context, String.valueOf(giftItem.coins));
    }
  }

  private void showRetryState() {
    rootView.findViewById(R.id.tv_delay).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.pb_delay).setVisibility(View.GONE);
    // The overlay is made fully opaque and clickable again, with the retry text visible and the
    // spinner hidden.
    rootView.findViewById(R.id.relative_stickers_delay).setAlpha(1f);
    rootView.findViewById(R.id.relative_stickers_delay).setClickable(true);
  }

  private void showLoadingDelay() {
    rootView.findViewById(R.id.relative_stickers_delay).setClickable(true);
    rootView.findViewById(R.id.tv_delay).setVisibility(View.GONE);
    rootView.findViewById(R.id.pb_delay).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.relative_stickers_delay).setAlpha(0.5f);
    // The overlay dims to half opacity, waits one second, fades to invisible over one more second,
    // and only then stops being clickable.
    rootView.findViewById(R.id.relative_stickers_delay).animate().alpha(0f).setDuration(1000).setStartDelay(1000).withEndAction((Runnable) () -> rootView.findViewById(R.id.relative_stickers_delay).setClickable(false)).start();
  }

  public boolean isGiftsLoaded() {
    return giftsLoaded;
  }
}
