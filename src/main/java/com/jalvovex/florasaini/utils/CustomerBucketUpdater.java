/*
 * Refreshes the logged-in user's customer bucket from the server when at least a day has passed
 * since the previous check. updateCustomerBucketIfNeeded gates the work: it requires user details
 * in SessionManager and a stale timestamp in UserPrefs. fetchCustomerBucket then sends the request
 * and, on a complete successful reply, hands the bucket to both AnalyticsTracker and
 * SessionManager.
 */
package com.jalvovex.florasaini.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.CustomerBucket;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.SystemApiClient;

import retrofit2.Response;

public class CustomerBucketUpdater {

  private static CustomerBucketUpdater instance;

  private CustomerBucketUpdater() {
  }

  public static CustomerBucketUpdater getInstance() {
    if (instance == null) {
      instance = new CustomerBucketUpdater();
    }
    return instance;
  }

  public void updateCustomerBucketIfNeeded() {
    // isBucketFresh runs only when user details exist, because of the short-circuit, so the stored
    // timestamp is not touched for a user without details.
    if (SessionManager.getInstance().hasUserDetails() && !isBucketFresh()) {
      fetchCustomerBucket();
    }
  }

  // Stores the current time and reports whether the previous check was less than a day ago
  private boolean isBucketFresh() {
    SharedPreferences preferences = UserPrefs.getInstance().getPreferences();
    long bucketTimestamp = preferences
        .getLong("customerBucketUpdatedTimeStamp", 0);
    long currentTimestamp = System.currentTimeMillis();
    preferences.edit().putLong("customerBucketUpdatedTimeStamp",
        currentTimestamp).apply();

    // A day is 86,400,000 ms. With checks at 09:00 and 20:00 the gap is 11 hours, so the bucket
    // counts as fresh. A missing timestamp reads 0 and forces a fetch. Because each check rewrites
    // the stamp, the gap is measured from the previous check, not from the last fetch.
    return bucketTimestamp > 0 &&
        ((currentTimestamp - bucketTimestamp) < 86400000L);
  }

  private void fetchCustomerBucket() {
    // Exceptions raised while reading the session or building the request, such as missing user
    // data, are logged and dropped.
    try {
      String id = SessionManager.getInstance().userData._id;

      SharedPreferences preferences = UserPrefs.getInstance().getPreferences();
      String auth_token = preferences.getString("auth_token", "");
      SystemApiClient.getApiService()
          .getCustomerBucket(id, "YOUR_ARTIST_ID",
              auth_token, "android", "1.0.6")
          .enqueue(new ApiResponseHandler<CustomerBucket>() {
            @Override
            public void onSuccess(Response<CustomerBucket> response) {
              Log.d("CustomerBucketUpdater", response.raw().toString());
              // All five conditions must hold; anything else is only logged, and the stored bucket
              // stays as it was.
              if (response.body() != null
                  && response.body().status_code == 200
                  && !response.body().error && response.body().data != null
                  && response.body().data.bucket != null) {
                AnalyticsTracker.setCustomerBucket(response.body().data.bucket);
                SessionManager.getInstance()
                    .setUserBucket(response.body().data.bucket);
              } else {
                Log.d("CustomerBucketUpdater", "callCustomerBucketApi -> error occurred");
              }
            }

            @Override
            public void onError(int code, String errorMessage) {
              Log.d("CustomerBucketUpdater",
                  "callCustomerBucketApi -> " + errorMessage);
            }
          });
    } catch (Exception e) {
      Log.d("CustomerBucketUpdater", e.getLocalizedMessage());
    }
  }
}
