package com.jalvovex.florasaini.utils;

import android.content.Context;

import com.jalvovex.florasaini.livestreaming.rtm.session.IpAddressProvider;

/**
 * The device's IP address, as {@link IpAddressProvider} finds it.
 */
public class IpAddressHelper {

    private final IpAddressProvider provider;

    public IpAddressHelper(Context context) {
        provider = new IpAddressProvider(context);
    }

    public String getIpAddress3() {
        return provider.getIpAddress2();
    }
}
