/*
 * Builds a single SIM record straight from one TelephonyManager, for devices handled without slot
 * mapping. The record always has slot 0 and id "-1". Each permission-guarded getter sits in its
 * own try block, so a SecurityException leaves only that field null while the others are still
 * read.
 */
package com.obromex.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

class SingleSimProvider extends SimSourceBase {

    private final TelephonyManager telephonyManager;

    SingleSimProvider(Context context, TelephonyManager telephonyManager) {
        super(context);
        this.telephonyManager = telephonyManager;
    }

    @Override
    public List<SimInfo> listSims() {
        // The list always holds exactly one element and cannot be modified.
        return Collections.singletonList(buildSimInfo());
    }

    private SimInfo buildSimInfo() {
        String deviceId = null;
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException ignored) {
            //Missing permission
        }
        String serialNumber = null;
        try {
            serialNumber = telephonyManager.getSimSerialNumber();
        } catch (SecurityException ignored) {
            //Missing permission
        }
        String subscriberId = null;
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (SecurityException ignored) {
            //Missing permission
        }
        String lineNumber = null;
        try {
            lineNumber = telephonyManager.getLine1Number();
        } catch (SecurityException ignored) {
            //Missing permission
        }
        // Unlike the InfoHelper-based providers, this record carries the device id. The operator,
        // country and roaming getters are called without a SecurityException guard.
        return new SimInfo(0, "-1",
                lineNumber,
                telephonyManager.getSimOperatorName(),
                telephonyManager.getSimOperator(),
                telephonyManager.getSimCountryIso(),
                serialNumber,
                subscriberId,
                deviceId,
                telephonyManager.isNetworkRoaming());
    }
}
