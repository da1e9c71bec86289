/*
 * Opens AlbumActivity with the extras BucketFragment passes, waits until its list holds at least
 * two photos, then reports the first photo through its popup menu and its tag dialog. The report
 * is judged only by the toast the screen shows once the backend answers.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** A photo album of the Photos tab, opened as BucketFragment opens it: the album's photos, and reporting one. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void theAlbumListsItsPhotosAndOneIsReported() throws Exception {
        FanSession.signIn(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("TITLE_ALBUM", "Goa trip").putExtra("BUCKET_ID", "b_photos").putExtra("BUCKET_CODE", "photos")
                .putExtra("PARENT_ID", "c8").putExtra("COINS", "0");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView photos = album.findViewById(R.id.rcv_list);
        // The list fills only after the album request returns, so the test waits for the adapter
        // and for two photos.
        idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() >= 2);

        // The report option of the first photo lists the app config's report tags.
        WalletSession.layOut(photos);
        // A RecyclerView has no child views until it is measured and laid out, so the layOut call
        // above is what makes getChildAt(0) non-null.
        photos.getChildAt(0).findViewById(R.id.iv_report).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the popup is taken as the report option, and its listener is called directly
        // rather than through a click.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
        // The first report tag, as the app config lists it, must read Spam.
        assertEquals("Spam", shadowOf(tags).getItems()[0].toString());
        shadowOf(tags).clickOnItem(0);
        // Choosing the tag sends the report, and the test waits for the confirmation toast.
        idleUntil(() -> "Received".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
