/*
 * Checks the visibility rules ViewHelper applies to text views and their rows.
 */
package com.jalvovex.florasaini.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    @Test
    public void emptyTextHidesTheViewAndTextNeverShowsItAgain() {
        // Empty text hides the view with GONE. A later non-empty text is set, but setTextOrHide
        // does not restore visibility, so the view stays GONE.
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        ViewHelper.setTextOrHide(text, "");
        assertEquals(View.GONE, text.getVisibility());
        ViewHelper.setTextOrHide(text, "Flora");
        assertEquals("Flora", text.getText().toString());
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void setTextOrHideViewCanLeaveTheSpace() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        View row = new View(RuntimeEnvironment.getApplication());
        // With null text and false as the last argument, the row is made INVISIBLE, which keeps
        // its space in the layout, while the text view stays VISIBLE.
        ViewHelper.setTextOrHideView(text, row, null, false);
        assertEquals(View.INVISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
    }
}
