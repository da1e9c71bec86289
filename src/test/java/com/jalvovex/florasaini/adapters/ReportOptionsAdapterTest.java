/*
 * Lays out a real RecyclerView of two report reasons so their view holders exist. It then clicks
 * the second reason's radio button and checks what the callback received. Last, it lays out again
 * and checks that the button now shows as checked.
 */
package com.jalvovex.florasaini.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.ReportOptionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportOptionsAdapterTest {

    @Test
    public void bindsReasonsAndReportsTheChosenOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<ReportOptionModel> options = new ArrayList<>();
        for (String label : new String[]{"Spam", "Abuse"}) {
            ReportOptionModel option = new ReportOptionModel();
            option.label = label;
            options.add(option);
        }
        // A lambda can capture only effectively final locals, so the callback writes its arguments
        // into this array's slots.
        final Object[] result = new Object[3];
        ReportOptionsAdapter adapter = new ReportOptionsAdapter(activity, options, (request, position, data) -> {
            result[0] = request;
            result[1] = position;
            result[2] = data;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list needs an attached window and a layout before findViewHolderForAdapterPosition
        // returns holders; otherwise it returns null.
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        ReportOptionsAdapter.ReportOptionViewHolder second =
                (ReportOptionsAdapter.ReportOptionViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Abuse", second.titleText.getText().toString());
        assertFalse(second.optionRadio.isChecked());
        assertEquals(R.id.rb_report_option, second.optionRadio.getId());

        second.optionRadio.performClick();
        // The callback's first argument is expected to be 0 for this adapter.
        assertEquals(0, result[0]);
        assertEquals(1, result[1]);
        // assertSame requires the very option object from the list, not an equal copy.
        assertSame(options.get(1), result[2]);
        // Laying out again lets the list rebind any change the click notified before the holder is
        // read again.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(((ReportOptionsAdapter.ReportOptionViewHolder) list.findViewHolderForAdapterPosition(1)).optionRadio.isChecked());
    }
}
