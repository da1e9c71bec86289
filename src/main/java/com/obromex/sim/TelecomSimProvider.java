/*
 * Lists SIMs through the public SubscriptionManager API, building on TelecomSourceBase with the
 * system TelecomManager. The factory fetches the telecom service and
 * SubscriptionManager.from(context), and returns null if construction throws. listSims runs only
 * when READ_PHONE_STATE is granted. In that case it resolves each active subscription's id through
 * the inherited findSimById.
 */
package com.obromex.sim;

import android.Manifest;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TelecomSimProvider extends TelecomSourceBase {
    static final SimSourceFactory factory = (context, telephonyManager) -> createTelecomSource(context, telephonyManager);

    private final SubscriptionManager subscriptionManager;

    private static SimSource createTelecomSource(Context context, TelephonyManager telephonyManager) {
        TelecomManager telecomManager =
                (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            return new TelecomSimProvider(context, telecomManager, SubscriptionManager.from(context));
        } catch (Throwable e) {
            return null;
        }
    }

    private TelecomSimProvider(Context context, TelecomManager telecomManager,
                               SubscriptionManager subscriptionManager)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(context, telecomManager);
        this.subscriptionManager = subscriptionManager;
    }

    @Override
    public List<SimInfo> listSims() {
        // Without READ_PHONE_STATE the code returns an immutable empty list rather than querying
        // active subscriptions, which needs that permission.
        if (!permissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return Collections.emptyList();
        } else {
            List<SimInfo> simList = new ArrayList<>();
            // This can be null when no subscription is active, and that case yields an empty list.
            List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    // The numeric subscription id is converted to a string for the inherited
                    // lookup, and a null result is skipped.
                    SimInfo sim = findSimById(String.valueOf(info.getSubscriptionId()));
                    if (sim != null) {
                        simList.add(sim);
                    }
                }
            }
            return simList;
        }
    }
}
