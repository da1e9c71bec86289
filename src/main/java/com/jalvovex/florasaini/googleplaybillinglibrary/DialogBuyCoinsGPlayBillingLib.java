/*
 * Bottom-docked, full-width, dialog-styled activity that holds a horizontal list of coin packages.
 * onCreate removes the title bar, inflates the layout, reshapes the window so touches outside do
 * not close it, reads the stored auth token and sets up the list and close button. onResult
 * records the tapped index and package list, logs the click and checks the network, but starts no
 * purchase here. Back is refused while paymentInProgress is true; onCreate sets it false.
 */
package com.jalvovex.florasaini.googleplaybillinglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogBuyCoinsGPlayBillingLib extends AppCompatActivity implements ResultCallback2 {
    private Context context;
    /**
     * The package list from the most recent tap, kept together with selectedIndex.
     */
    private List<InAppPackages> selectedPackages;
    private String authToken;
    private RecyclerView coinList;
    private ImageView closeButton;
    private LinearLayoutManager layoutManager;
    private List<InAppPackages> packageList;
    private HashMap<String, Object> requestParams;
    private int selectedIndex;
    /**
     * Gates onBackPressed so the screen cannot be left mid-transaction.
     */
    private boolean paymentInProgress;
    private LoadingDialog2 mLoadingDialog;
    private String screenName = "Live Buy Coins Screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views so these fields are never null once onCreate returns.
        packageList = new ArrayList<>();
        requestParams = new HashMap<>();
        this.context = this;
        paymentInProgress = false;
        // Must come before setContentView; requesting a window feature after content is set throws
        // AndroidRuntimeException.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_dialog_buy_coins);

        // Runs after setContentView so it adjusts the attributes of the window that now holds the
        // layout.
        configureWindow();
        initViews();
        AnalyticsTracker.trackUiClick(screenName);
    }

    private void configureWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Taps outside the window do not finish the activity; only the close button or back does.
        setFinishOnTouchOutside(false);
    }

    private void initViews() {
        mLoadingDialog = new LoadingDialog2(this, "Loading...");

        SharedPreferences pref = UserPrefs.getInstance().getPreferences();
        // Falls back to an empty token when none has been stored.
        authToken = pref.getString("auth_token", "");

        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        closeButton = findViewById(R.id.ivCloseWindow);
        coinList = (RecyclerView) findViewById(R.id.rvBuyCoinList);
        coinList.setLayoutManager(layoutManager);

        mLoadingDialog.setCancelable(true);

        setupCloseButton();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(this::onCloseClicked);
    }
    void logError(String message) {
        Log.e("DialogBuyCoins", "**** TrivialDrive Error: " + message);
        showErrorDialog("Error: " + message);
    }
    void showErrorDialog(String message) {
        // Unlike the purchase screen, this dialog uses R.style.NativeDialogTheme.
        AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.NativeDialogTheme);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("DialogBuyCoins", "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onResult(int type, int position, Object object) {
        // Only type 0 is handled. The index and list are saved before the network check, so they
        // are updated even when offline.
        if (type == 0) {
            selectedIndex = position;
            selectedPackages  = (ArrayList<InAppPackages>) object;
            AnalyticsTracker.trackUiClick(screenName + "_" + String.valueOf(selectedPackages.get(position).coins) + "_coins_clicked");
            if (AppUtils.isNetworkAvailable(context)) {
                // An empty list leads to an error dialog. A non-empty list does nothing further in
                // this method.
                if (selectedPackages.size() <= 0) {
                    logError("Error launching purchase flow."); // Error purchasing
                }
            } else {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    public void onBackPressed() {
        // While a payment is marked in progress, back only shows a toast and the activity stays
        // open.
        if (paymentInProgress) {
            Toast.makeText(context, "Please wait... transactions is in progress", Toast.LENGTH_SHORT).show();
        } else
            super.onBackPressed();
    }
}
