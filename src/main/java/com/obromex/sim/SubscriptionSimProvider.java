/*
 * Lists SIMs through SubscriptionManager methods that the constructor looks up by reflection:
 * getSubId(int) and getActiveSubIdList both return long arrays. The factory returns null if the
 * helpers or any of these methods are missing. Subscription ids are handled as decimal strings. An
 * id is matched to slot 0 or 1 by comparing it with the first element getSubId returns for that
 * slot. The details then come from the inherited InfoHelper getters keyed by slot. listSims feeds
 * each active subscription id through findSimById and keeps the non-null results.
 */
package com.obromex.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.multisim.info.InfoHelper;
import com.multisim.info.SourceHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionSimProvider extends SimProviderBase {
    static final SimSourceFactory factory = (context, telephonyManager) -> createSubscriptionSource(context, telephonyManager);

    private final String smsSubIdName;

    private final String mmsSubIdName;

    private final Method activeSubCountMethod;
    private final Method defaultSubIdMethod;
    private final Method subIdMethod;
    private final Method activeSubIdListMethod;

    /**
     * Any Throwable during helper setup or construction becomes null, so the caller can fall back
     * to another source.
     */
    private static SimSource createSubscriptionSource(Context context, TelephonyManager telephonyManager) {
        InfoHelper infoHelper;
        SourceHelper sourceHelper;
        try {
            infoHelper = new InfoHelper(context);
            sourceHelper = SourceHelper.getInstance();
        } catch (Throwable e) {
            return null;
        }
        try {
            return new SubscriptionSimProvider(context, infoHelper, sourceHelper);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * getField and getMethod find only public members, so a signature that differs, such as
     * getSubId taking another parameter type, throws NoSuchMethodException. In that case the
     * factory yields null.
     */
    private SubscriptionSimProvider(Context context, InfoHelper infoHelper, SourceHelper sourceHelper)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(context, infoHelper, sourceHelper);
        Class smsClass = Class.forName("android.provider.Telephony$Sms");
        this.smsSubIdName = (String) smsClass.getField("SUB_ID").get(smsClass);
        Class mmsClass = Class.forName("android.provider.Telephony$Mms");
        this.mmsSubIdName = (String) mmsClass.getField("SUB_ID").get(mmsClass);
        this.activeSubCountMethod = SubscriptionManager.class.getMethod("getActiveSubInfoCount");
        this.defaultSubIdMethod = SubscriptionManager.class.getMethod("getDefaultSubId");
        this.subIdMethod = SubscriptionManager.class.getMethod("getSubId", int.class);
        this.activeSubIdListMethod = SubscriptionManager.class.getMethod("getActiveSubIdList");
    }

    @Override
    public SimInfo findSimById(String simId) {
        int slotId;
        try {
            // only the first two slots are matched against the id
            if (String.valueOf(((long[]) this.subIdMethod.invoke(null, 0))[0]).equals(simId)) {
                slotId = 0;
            } else if (String.valueOf(((long[]) this.subIdMethod.invoke(null, 1))[0]).equals(simId)) {
                slotId = 1;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return new SimInfo(slotId, simId,
                getLine1Number(slotId), getOperatorName(slotId),
                getSimOperator(slotId), getSimCountryIso(slotId),
                getSimSerialNumber(slotId),
                getSubscriberId(slotId),
                null,
                isNetworkRoaming(slotId));
    }

    @Override
    public SimInfo findSimBySlot(int slotId) {
        // The "-1" default means a failed reflective call ends in the null return below.
        String simId = "-1";
        try {
            simId = String.valueOf(((long[]) this.subIdMethod.invoke(null, slotId))[0]);
        } catch (Exception e) { //ignore
        }
        // Both "-1" and "-1000" are treated as no subscription for this slot.
        if ("-1".equals(simId) || "-1000".equals(simId)) {
            return null;
        }
        return new SimInfo(slotId, simId,
                getLine1Number(slotId), getOperatorName(slotId),
                getSimOperator(slotId), getSimCountryIso(slotId),
                getSimSerialNumber(slotId),
                getSubscriberId(slotId),
                null,
                isNetworkRoaming(slotId));
    }

    @Override
    public List<SimInfo> listSims() {
        List<SimInfo> simInfos = new ArrayList<>();
        try {
            // Each active id is turned into a string and resolved again. For example, {3, 4}
            // becomes findSimById("3") and findSimById("4"), and ids that fit neither slot 0 nor 1
            // are dropped.
            long[] subscriptionIds = (long[]) this.activeSubIdListMethod.invoke(null);
            if (subscriptionIds != null) {
                for (long subId : subscriptionIds) {
                    SimInfo simInfo = findSimById(String.valueOf(subId));
                    if (simInfo != null) {
                        simInfos.add(simInfo);
                    }
                }
            }
        } catch (Exception e) {
            // reflection failed; keep what was collected
        }
        return simInfos;
    }
}
