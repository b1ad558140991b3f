package org.sydetix.foundation.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * State of the active network, as seen by the socket layer and the crash and payment reports.
 */
public class NetworkUtils {
    /**
     * Country of the servers' home network; outside it the foreign address list is tried first.
     */
    private static final String HOME_COUNTRY = "cn";

    private static volatile String cachedNetworkType = "";

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for an unknown mobile generation, "other", or
     * "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * Re-reads the network type that isSlowNetwork uses.
     */
    public static void refreshNetworkInfo(Context context) {
        cachedNetworkType = getNetworkType(context);
    }

    /**
     * True on a 2G connection, as of the last refreshNetworkInfo.
     */
    public static boolean isSlowNetwork(Context context) {
        if (TextUtils.isEmpty(cachedNetworkType)) {
            refreshNetworkInfo(context);
        }
        return "2g".equals(cachedNetworkType);
    }

    /**
     * True when the mobile network (or else the SIM) belongs to another country than the home
     * country; false when neither is known.
     */
    public static boolean isOverseas(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        String country = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = tm.getSimCountryIso();
        }
        return !TextUtils.isEmpty(country) && !HOME_COUNTRY.equalsIgnoreCase(country);
    }

    /**
     * First IPv4 address of an active, non-loopback interface, or "" when there is none.
     */
    public static String getLocalIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Every active interface with its addresses, e.g. "wlan0[192.168.1.5, fe80::1] ".
     */
    public static String getLocalIpInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                sb.append(networkInterface.getName()).append('[');
                boolean first = true;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    sb.append(first ? "" : ", ").append(address.getHostAddress());
                    first = false;
                }
                sb.append("] ");
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
