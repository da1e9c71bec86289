/*
 * Shows a closable list: setupViews fills a RecyclerView through GreetingHistoryAdapter with four
 * copies of the string "Data", and the close control pops the fragment back stack or finishes the
 * activity.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.GreetingHistoryAdapter;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.ArrayList;

public class GreetingHistoryActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "GreetingHistoryActivity";
    private Context context;
    private LinearLayout closeButton;
    private GreetingHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<String> greetings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setupActivity(context);
        setContentView(R.layout.activity_greeting_history);
        setupViews();
    }

    /**
     * Must run after setContentView because every lookup reads the inflated layout;
     * setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it can
     * skip a full relayout on updates.
     */
    private void setupViews() {
        closeButton = findViewById(R.id.imgDialogClose);
        recyclerView = findViewById(R.id.rcv_list);
        greetings = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        greetings.add("Data");
        greetings.add("Data");
        greetings.add("Data");
        greetings.add("Data");
        adapter = new GreetingHistoryAdapter(context, greetings);
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(this);
    }

    /**
     * Close first unwinds fragment transactions on the back stack, one entry per tap; only when
     * the stack is empty does it finish the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDialogClose:
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
        }
    }
}
