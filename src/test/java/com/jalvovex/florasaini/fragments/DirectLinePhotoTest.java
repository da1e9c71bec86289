/*
 * Signs fan 1 in, turns photo sending on through a remote config default and grants storage
 * permission before Home is built. A DirectLineFragment for a hand-built directline bucket is then
 * added to Home's fragment container. The attachment tap must start a GET_CONTENT gallery intent,
 * which the test answers with a real PNG written to a temp file. It then waits for the preview
 * dialog with its send button and taps send. The balance read through balance must fall by 50
 * coins from the fan's starting coins, and the chat's first row must be bound to
 * ChatAdapter.UserPhotoHolder.
 */
package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.adapters.ChatAdapter;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The direct line's photo: picked in the gallery, previewed, sent, charged and shown. */
@RunWith(RobolectricTestRunner.class)
public class DirectLinePhotoTest {

    @Test
    public void pickedPhotoIsSentAndCharged() throws Exception {
        FanSession fan = FanSession.signIn(1);
        // The artist's remote config turns photos on; the fan allows storage access when asked.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("enable_directline_send_photo", true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The bucket is built by hand with only id, code and name, so the page does not depend on
        // Home's bucket list having loaded.
        BucketDetails bucket = new BucketDetails();
        bucket._id = "b_directline";
        bucket.code = "directline";
        bucket.name = "Direct Line";
        DirectLineFragment directLine = (DirectLineFragment) DirectLineFragment.newInstance(bucket);
        // commitNow attaches the page at once, so its view exists on the next line without idling.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, directLine).commitNow();

        directLine.getView().findViewById(R.id.iv_attachment).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery hands back a real photo.
        File photo = File.createTempFile("photo", ".png");
        // ImageIO writes an actual 640 by 480 PNG, so the picked file decodes as an image when the
        // preview loads it.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", photo);
        // receiveResult answers the intent just started, as the gallery would, with the file's Uri
        // as the result data.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_send) != null);

        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.ll_send).performClick();
        // The send is charged 50 coins: a fan starting with 500 must read 450 before the test goes
        // on.
        idleUntil(() -> balance(fan.token) == fan.coins - 50);
        // The sent photo shows in the chat as the fan's photo row.
        RecyclerView chats = directLine.getView().findViewById(R.id.rcv_chats);
        idleUntil(() -> chats.getAdapter().getItemCount() > 0);
        // Rows exist only after layout, so the list is laid out before its first child's holder is
        // checked.
        WalletSession.layOut(chats);
        assertTrue(chats.getChildViewHolder(chats.getChildAt(0)) instanceof ChatAdapter.UserPhotoHolder);
    }

    /**
     * Reads the fan's balance from the server, turning an IOException into an AssertionError so
     * the idleUntil condition that calls it need not handle a checked exception.
     */
    private static int balance(String token) {
        try {
            return Integer.parseInt(StreamApiClient.getApiService().getCoins(token, "1.0.6").execute().body().data.coins);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
