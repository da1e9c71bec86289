/*
 * Runs a background timer that, every 10 s, retries server verification of in-app purchases stored
 * in ContentDatabase. The timer starts in onCreate and is cancelled in onDestroy. On each tick,
 * the task stops the service if there is no network or the stored list is empty. Otherwise it
 * fills params from the stored rows and enqueues a verifyInAppOrder call. A confirmed purchase is
 * deleted locally and its price is added to the wallet balance in SessionManager. A 400 error also
 * deletes it, and any other failure leaves it for a later tick.
 */
package com.jalvovex.florasaini.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.models.coinpackages.InAppOrderStatus;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;
import com.jalvovex.florasaini.utils.ContentDatabase;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class UploadingService extends Service {
    private static final String logTag = UploadingService.class.getSimpleName();

    /**
     * Its single thread runs uploadTask; only onDestroy stops it.
     */
    private Timer uploadTimer;
    private HashMap<String, Object> params = new HashMap<>();

    private String transactionPrice;
    private String vendorOrderId;
    /**
     * True from enqueue until a callback runs; while it is set, no further request is sent.
     */
    private boolean isRequesting;
    private List<InAppPurchasePackageData> purchases = new ArrayList<>();
    private TimerTask uploadTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (this) {


                // When offline, the service stops instead of waiting for the next tick.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // An empty result means nothing is left to verify.
                    if (ContentDatabase.getInstance().getPurchases(7) != null && ContentDatabase.getInstance().getPurchases(7).size() == 0) {
                        stopSelf();
                    } else {
                        purchases = ContentDatabase.getInstance().getPurchases(7);
                        try {
                            // The first enqueue sets isRequesting, so at most one request goes out
                            // per tick; later iterations only refill params, transactionPrice and
                            // vendorOrderId.
                            for (int i = 0; i < purchases.size(); i++) {
                                params.clear();
                                params.put("package_id", purchases.get(i).package_id);
                                params.put("transaction_price", purchases.get(i).transaction_price);
                                params.put("currency_code", purchases.get(i).currency_code);
                                // String concatenation turns each value into a String, and a null
                                // becomes "null".
                                params.put("vendor_order_id", "" + purchases.get(i).vendor_order_id);
                                params.put("app_package_name", "" + purchases.get(i).app_package_name);
                                params.put("package_sku", "" + purchases.get(i).package_sku);
                                params.put("purchase_key", "" + purchases.get(i).purchase_key);
                                transactionPrice = purchases.get(i).transaction_price;
                                vendorOrderId = purchases.get(i).vendor_order_id;
                                if (!isRequesting) {
                                    isRequesting = true;
                                    StreamApiClient.getApiService().verifyInAppOrder(SessionManager.getInstance().getAuthToken(), params, "1.0.6")
                                            .enqueue(new ApiResponseHandler<InAppOrderStatus>() {
                                                @Override
                                                public void onSuccess(Response<InAppOrderStatus> response) {
                                                    isRequesting = false;
                                                    // All four conditions must hold; otherwise the
                                                    // stored row stays and is retried on a later tick.
                                                    if (response.body() != null && response.body().status_code == 200 && response.body().data != null && response.body().data.valid_transaction == 1) {
                                                        ContentDatabase.getInstance().deletePurchase(vendorOrderId);
                                                        // The balance is stored as a String and a null
                                                        // balance counts as 0, e.g. balance "50" plus price
                                                        // "20" stores "70".
                                                        SessionManager.getInstance().setWalletBalance(Integer.parseInt(SessionManager.getInstance().getWalletBalance()==null?"0":SessionManager.getInstance().getWalletBalance()) + Integer.parseInt(transactionPrice) + "");
                                                    }
                                                }

                                                @Override
                                                public void onError(int statusCode, String error) {
                                                    isRequesting = false;
                                                    // Only 400 discards the stored purchase; other
                                                    // status codes keep it for retry.
                                                    if (statusCode == 400)
                                                        ContentDatabase.getInstance().deletePurchase(vendorOrderId);

                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    stopSelf();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "Service creating");
        uploadTimer = new Timer("UploadingInAppService");
        try {

            // First run 10 s after creation, then again 10 s after each run starts.
            uploadTimer.schedule(uploadTask, 10000L, 10000L);
        } catch (Exception e) {
            Log.e("UploadingInAppService", "Exception : " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "Service Destroying");
        try {
            // cancel prevents further runs but does not interrupt a run already in progress.
            uploadTimer.purge();
            uploadTimer.cancel();
            uploadTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
