package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.HomeModel;
import com.jalvovex.florasaini.models.gifts.GiftsPackItem;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The Direct Line page on Home: a sticker tapped in the sticker row is charged and lands in the room. */
@RunWith(RobolectricTestRunner.class)
public class DirectLineFragmentTest {

    /**
     * Home with its Direct Line page. Selecting the tab on Home fails for now ("Fragment already
     * added" from Home's pager), so the page is added to Home as the tab adds it, with its bucket.
     */
    private static DirectLineFragment openDirectLine() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        FanSession.nameNetworks(home);
        idleUntil(() -> SessionManager.getInstance().getBucketByCode("directline") != null);
        DirectLineFragment page = (DirectLineFragment) DirectLineFragment.newInstance(SessionManager.getInstance().getBucketByCode("directline"));
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idleUntil(() -> page.getView() != null);
        return page;
    }

    @Test
    public void aStickerInTheDirectLineIsChargedAndLandsInTheRoom() throws Exception {
        FanSession fan = FanSession.signIn(1);
        // The sign-in screens keep the room of the fan's direct line.
        String room = StreamApiClient.getApiService().getProfile(fan.token, "1.0.6").execute().body().data.metaids.directline_room_id;
        UserPrefs.getInstance().getPreferences().edit().putString("room_id", room).apply();
        DirectLineFragment directLine = openDirectLine();
        // The room has no messages yet, and says so.
        idleUntil(() -> "No messages yet".equals(ShadowToast.getTextOfLatestToast()));

        // The first sticker of the panel's sticker row, tapped.
        GiftsPackItem sticker = MainApiClient.getApiService().getGiftsAllPackages("YOUR_ARTIST_ID", "android", "all", "directline", "1.0.6").execute().body().data.list.get(0);
        RecyclerView stickers = directLine.getView().findViewById(R.id.rcv_upfront_sticker);
        idleUntil(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 0);
        WalletSession.layOut(stickers);
        stickers.getChildAt(0).findViewById(R.id.parentLayout).performClick();
        idleUntil(() -> {
            try {
                return Integer.parseInt(StreamApiClient.getApiService().getCoins(fan.token, "1.0.6").execute().body().data.coins) == 500 - sticker.coins;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        HashMap<String, String> page = new HashMap<>();
        page.put("page", "1");
        HomeModel history = StreamApiClient.getApiService().getDirectLineMessages(room, page).execute().body();
        assertEquals("gift", history.data.list.get(0).type);
        assertTrue(history.data.list.get(0).picture.endsWith("/media/d1.png"));
    }
}
