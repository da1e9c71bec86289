package com.obromex.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Builds a SimSource, or returns null when the device does not support that kind of source.
 */
public interface SimSourceFactory {

    SimSource create(Context context, TelephonyManager telephonyManager);
}
