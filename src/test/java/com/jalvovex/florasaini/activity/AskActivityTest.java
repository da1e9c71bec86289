/*
 * Signs a fan in, opens AskActivity, goes through its ask buttons, types a question and sends it,
 * then waits until the status line shows the sent message. The question is then read back from the
 * main API's list to prove the backend stored it as the first entry.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.AskPojo;
import com.jalvovex.florasaini.network.MainApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking the artist a question, as the drawer's "ask" item opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class AskActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void questionIsSentAndListed() throws Exception {
        FanSession.signIn(0);
        AskActivity screen = Robolectric.buildActivity(AskActivity.class).setup().get();
        // The status and message ids are taken from com.fans.florasainiapp.R, not from the app's
        // own R.
        TextView status = screen.findViewById(com.fans.florasainiapp.R.id.tv_status);

        // The title button and then the ask-now button are tapped before typing, in the order a
        // user reaches the form.
        screen.findViewById(R.id.tv_title_ask_btn).performClick();
        screen.findViewById(R.id.bt_ask_now).performClick();
        ((EditText) screen.findViewById(com.fans.florasainiapp.R.id.et_write_message)).setText("Which song is next?");
        screen.findViewById(R.id.bt_send).performClick();
        // Sending is asynchronous; the wait ends once the status line is rewritten to begin with
        // the fan's first name.
        idleUntil(() -> status.getText().toString().startsWith("Mira "));

        assertTrue(status.getText().toString().contains("your question has been sent"));
        // The first page of the question list is fetched, and the new question is expected as its
        // first entry.
        AskPojo listed = MainApiClient.getApiService().getQuestionList("5ecbc8786338901abc4ff3b2", "android", 1, "1.0.6").execute().body();
        assertEquals("Which song is next?", listed.data.list.get(0).question);
    }
}
