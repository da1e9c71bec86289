/*
 * Looks up single SIMs through SubscriptionManager rather than by searching a list. Both finders
 * first require READ_PHONE_STATE, then fetch the active SubscriptionInfo and turn it into a
 * SimInfo with toSimInfo. listSims is not implemented here and is left to subclasses.
 */
package com.obromex.sim;

import android.Manifest;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Base of the sources built on the public subscription API. A SIM's id is its subscription id
 * as a decimal string; its details come from a TelephonyManager for that subscription.
 */
public abstract class TelecomSourceBase extends SimSourceBase {

    protected final TelecomManager telecomManager;
    protected final PermissionChecker permissionChecker;

    TelecomSourceBase(Context context, TelecomManager telecomManager) {
        super(context);
        this.telecomManager = telecomManager;
        this.permissionChecker = new PermissionChecker(context);
    }

    /**
     * Null for a non-numeric id, an inactive subscription or without READ_PHONE_STATE.
     */
    @Override
    public SimInfo findSimById(String simId) {
        if (!permissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        int subscriptionId;
        try {
            // An id such as "abc" throws NumberFormatException here and yields null instead of
            // propagating the exception.
            subscriptionId = Integer.parseInt(simId);
        } catch (NumberFormatException e) {
            return null;
        }
        SubscriptionInfo info = SubscriptionManager.from(context)
                .getActiveSubscriptionInfo(subscriptionId);
        return info == null ? null : toSimInfo(info);
    }

    @Override
    public SimInfo findSimBySlot(int slot) {
        if (!permissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        // The slot is the SIM slot index as SubscriptionManager counts it; a slot with no active
        // subscription gives null.
        SubscriptionInfo info = SubscriptionManager.from(context)
                .getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? null : toSimInfo(info);
    }

    private SimInfo toSimInfo(SubscriptionInfo info) {
        // createForSubscriptionId gives a TelephonyManager bound to this SIM, so the calls below
        // read its values rather than those of the default SIM.
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE))
                .createForSubscriptionId(info.getSubscriptionId());
        String serialNumber = null;
        String subscriberId = null;
        // Serial and subscriber id share one try block: if the first call throws, the second is
        // not attempted and both stay null.
        try {
            serialNumber = telephonyManager.getSimSerialNumber();
            subscriberId = telephonyManager.getSubscriberId();
        } catch (SecurityException ignored) {
            // identifiers need a privileged permission on newer systems
        }
        String lineNumber = null;
        try {
            lineNumber = telephonyManager.getLine1Number();
        } catch (SecurityException ignored) {
            //Missing permission
        }
        // getCarrierName returns a CharSequence, and String.valueOf turns a null one into the text
        // "null".
        return new SimInfo(info.getSimSlotIndex(), String.valueOf(info.getSubscriptionId()),
                lineNumber,
                String.valueOf(info.getCarrierName()),
                telephonyManager.getSimOperator(),
                info.getCountryIso(),
                serialNumber,
                subscriberId,
                null,
                telephonyManager.isNetworkRoaming());
    }
}
