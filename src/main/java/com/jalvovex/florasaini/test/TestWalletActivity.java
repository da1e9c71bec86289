/*
 * Shows the user's coin balance and a ledger history on a wallet screen. On create it shows the
 * balance cached in SessionManager, loads LedgerHistoryFragment into the content container, and
 * registers a receiver that only sets a flag when a "balanceUpdated" broadcast arrives. Each
 * onResume fetches the balance from the server until a fetch has returned one, and after that
 * redisplays the cached value. When the flag is set, onResume also fetches again and asks the
 * ledger fragment to reload. A successful fetch writes the balance to both coinsBalance and
 * SessionManager, so showCoinsBalance reads the newest value.
 */
package com.jalvovex.florasaini.test;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ActivityPurchaseCoins;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.fragments.LedgerHistoryFragment;
import com.jalvovex.florasaini.models.coinpackages.Coins;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.List;

import retrofit2.Response;

public class TestWalletActivity extends AppCompatActivity {
    private TextView coinsTextView;
    private View loadingView;
    private String authToken;
    /**
     * Balance from the last fetch that returned coins; it stays null until then, which makes
     * onResume call fetchCoins instead of showing the cached value.
     */
    private String coinsBalance;
    /**
     * Records only that a refresh is due; the refresh itself runs on the next onResume, which
     * clears the flag.
     */
    private boolean isBalanceUpdated = false;
    private BroadcastReceiver balanceReceiver;
    private IntentFilter balanceFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_wallet);
        findViewById(R.id.backLayout).setOnClickListener(this::goBack);
        loadingView = findViewById(R.id.tv_loading);
        coinsTextView = findViewById(R.id.tvXpCount);
        // When no token is stored, an empty string is sent to the server as is.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        // Shows the cached balance before any network call, so the screen has a value even if the
        // fetch in onResume fails.
        showCoinsBalance();

        findViewById(R.id.cv_wallet).setOnClickListener(this::openPurchaseCoins);

        /* codes to show recharge and deduct transaction */
        LedgerHistoryFragment fragment = new LedgerHistoryFragment();
        // updatePurchaseHistory later looks only at the first fragment the manager holds,
        // expecting it to be this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFragment, fragment, fragment.getClass().getSimpleName())
                .commit();

        /*codes to show info dialog in wallet page*/
        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalletInfoDialog();
            }
        });
        registerBalanceReceiver();
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void openPurchaseCoins(View view) {
        AnalyticsTracker.trackUiClick("Wallet_Coins_Tab_GoogleWallet");
        ActivityPurchaseCoins.launch(this);
    }

    private void registerBalanceReceiver() {
        balanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBalanceUpdated = true;
            }
        };
        balanceFilter = new IntentFilter("balanceUpdated");
        // The receiver stays registered from onCreate to onDestroy, not just while resumed, so a
        // broadcast sent while the purchase screen covers this one still sets the flag before the
        // user returns.
        registerReceiver(balanceReceiver, balanceFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each instance registers exactly once.
        unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onResume() {
        // If coinsBalance is still null and the flag is set, fetchCoins runs twice in this call,
        // once here and once below.
        if (coinsBalance == null) {
            fetchCoins();
        } else {
            showCoinsBalance();
        }
        Log.d("TestWalletActivity", "onResume -> isBalanceUpdated : " + isBalanceUpdated);
        if (isBalanceUpdated) {
            isBalanceUpdated = false;
            Log.d("TestWalletActivity", "onResume -> calling callUpdateCoins & updatePurchaseHistory");
            fetchCoins();
            updatePurchaseHistory();
        }
        super.onResume();
    }

    private void updatePurchaseHistory() {
        Log.d("TestWalletActivity", "updatePurchaseHistory called");
        // Only index 0 is checked; if that fragment is not an added LedgerHistoryFragment, the
        // history is not reloaded.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            Log.d("TestWalletActivity", "updatePurchaseHistory -> fragment.size() > 0");
            if (fragments.get(0) != null && fragments.get(0) instanceof LedgerHistoryFragment) {
                if (fragments.get(0).isAdded()) {
                    Log.d("TestWalletActivity", "updatePurchaseHistory -> fragment.get(0) is of FragmentLedgerHistory type");
                    ((LedgerHistoryFragment) fragments.get(0)).loadHistory();
                    Log.d("TestWalletActivity", "updatePurchaseHistory -> ((FragmentLedgerHistory) fragments.get(0)).loadFirstPage() called");
                }
            }
        }
    }

    private void showCoinsBalance() {
        // A non-empty cached balance is shown after a 1200 ms loading spinner; a null or empty one
        // shows "0" at once, with no spinner.
        if (SessionManager.getInstance().getWalletBalance() != null && SessionManager.getInstance().getWalletBalance().length() > 0) {
            loadingView.setVisibility(View.VISIBLE);
            coinsTextView.setVisibility(View.GONE);
            // The runnable reads SessionManager when it fires, not when posted, so a fetch that
            // finishes within the 1200 ms is what gets shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    coinsTextView.setVisibility(View.VISIBLE);
                    ViewHelper.setTextOrHide(coinsTextView, SessionManager.getInstance().getWalletBalance());
                }
            }, 1200);
        } else {
            ViewHelper.setTextOrHide(coinsTextView, "0");
        }
    }

    private void fetchCoins() {
        loadingView.setVisibility(View.VISIBLE);
        Log.d("TestWalletActivity", "onUpdateCoins called");
        StreamApiClient.getInstance().getCoins(authToken, "1.0.6").enqueue(new ApiResponseHandler<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess called");
                loadingView.setVisibility(View.GONE);
                // Only a body with status_code 200, non-null data and non-null coins updates the
                // balance; any other body just hides the spinner and leaves the old value with no
                // message.
                if (response.body() != null) {
                    Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess response.body() != null");
                    if (response.body().status_code == 200) {

                        Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess response.body().status_code == 200");
                        if (response.body().data != null) {
                            Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess response.body().data != null");
                            if (response.body().data.coins != null) {
                                Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess response.body().data.coins != null");
                                coinsBalance = response.body().data.coins;
                                Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess response.body().data.coins : " + coinsBalance);
                                ViewHelper.setTextOrHide(coinsTextView, response.body().data.coins);
                                // Caching here lets showCoinsBalance, on later resumes or after a
                                // failed fetch, show this value.
                                SessionManager.getInstance().setWalletBalance(response.body().data.coins);
                            }
                        }
                    }
                } else {
                    Log.d("TestWalletActivity", "onUpdateCoins -> onResponseSuccess response.body() == null");
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d("TestWalletActivity", "onUpdateCoins -> onResponseFailure");
                loadingView.setVisibility(View.GONE);
                // Falls back to the cached balance, which shows the spinner again for 1200 ms when
                // a cached value exists.
                showCoinsBalance();
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * A new dialog is inflated on each tap; it sets no buttons, so it closes only through the
     * builder's default cancel behavior.
     */
    private void showWalletInfoDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_wallet_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.show();
    }
}
