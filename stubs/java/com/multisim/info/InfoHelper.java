// Stand-in for com.multisim.info.InfoHelper (private dual-SIM helper library, not served):
// reads per-slot SIM details from the public SubscriptionManager / TelephonyManager API.
package com.multisim.info;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class InfoHelper {

    private final TelephonyManager telephonyManager;
    private final SubscriptionManager subscriptionManager;

    /**
     * Throws IllegalStateException when the device has no telephony service.
     */
    public InfoHelper(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriptionManager = SubscriptionManager.from(context);
        if (telephonyManager == null) {
            throw new IllegalStateException("no telephony service");
        }
    }

    /** The subscription id of the SIM in slot, or null when the slot is empty or unreadable. */
    public String getSimIdBySlot(int slot) {
        SubscriptionInfo info = subscription(slot);
        return info == null ? null : String.valueOf(info.getSubscriptionId());
    }

    public String getLine1Number(int slot) {
        TelephonyManager tm = forSlot(slot);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getOperatorName(int slot) {
        TelephonyManager tm = forSlot(slot);
        return tm == null ? null : tm.getSimOperatorName();
    }

    public String getSimOperator(int slot) {
        TelephonyManager tm = forSlot(slot);
        return tm == null ? null : tm.getSimOperator();
    }

    public String getSimCountryIso(int slot) {
        TelephonyManager tm = forSlot(slot);
        return tm == null ? null : tm.getSimCountryIso();
    }

    public String getSimSerialNumber(int slot) {
        TelephonyManager tm = forSlot(slot);
        try {
            return tm == null ? null : tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getSubscriberId(int slot) {
        TelephonyManager tm = forSlot(slot);
        try {
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean isNetworkRoaming(int slot) {
        TelephonyManager tm = forSlot(slot);
        return tm != null && tm.isNetworkRoaming();
    }

    private SubscriptionInfo subscription(int slot) {
        try {
            return subscriptionManager == null ? null
                    : subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (SecurityException e) {
            return null;
        }
    }

    private TelephonyManager forSlot(int slot) {
        SubscriptionInfo info = subscription(slot);
        return info == null ? null : telephonyManager.createForSubscriptionId(info.getSubscriptionId());
    }
}
