/*
 * Works out the device's IP address once, at construction, from whichever network types report as
 * connected. It scans all network infos for a connected Wi-Fi and a connected mobile network. It
 * then reads the address through the Wi-Fi manager or by walking the network interfaces.
 * getIpAddress2() only returns the stored result.
 */
package com.jalvovex.florasaini.livestreaming.rtm.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IpAddressProvider {

    Context context;
    /**
     * Stays null when neither Wi-Fi nor mobile is connected.
     */
    String  ipAddress;

    public IpAddressProvider(Context context) {
        this.context = context;

        detectNetworkType();

    }

    private void detectNetworkType() {

        ConnectivityManager connectivityManager =

                (ConnectivityManager) context

                        .getSystemService(context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfos[] = connectivityManager.getAllNetworkInfo();

        boolean wifiAvailable = false;
        boolean mobileAvailable = false;

        for (NetworkInfo info : networkInfos) {

            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    wifiAvailable = true;
                }

            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    mobileAvailable = true;
                }

            }

        }
        // When both are connected, the mobile lookup runs second and its result replaces the Wi-Fi
        // one.
        if (wifiAvailable == true) {
            ipAddress = getWifiIpAddress();

        }
        if (mobileAvailable == true) {
            ipAddress = getMobileIpAddress();

        }

    }

    /**
     * Returns the host address of the first non-loopback address found, walking interfaces and
     * their addresses in the order the system lists them, which may give an IPv6 address. Any
     * exception is logged and yields null.
     */
    private String getMobileIpAddress() {
        try {

            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {

                NetworkInterface networkInterface = networkInterfaces.nextElement();

                Enumeration<InetAddress> inetAddresses = networkInterface
                        .getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();

                    }
                }
            }

        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    private String getWifiIpAddress() {

        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);

        // Formatter.formatIpAddress turns this IPv4 int into dotted-quad text.
        int ip = wifiManager.getConnectionInfo().getIpAddress();

        return Formatter.formatIpAddress(ip);
    }

    public String getIpAddress2() {
        return ipAddress;
    }

}
