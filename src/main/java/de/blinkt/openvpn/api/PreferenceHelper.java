/*
 * Stores whether the VPN counts as disconnected as a boolean in the app's default shared
 * preferences, under one fixed key that the setter writes and the getter reads.
 */
package de.blinkt.openvpn.api;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static void setVpnDisconnected(Context context,  boolean isDisconnected) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_my_vpn_disconnected", isDisconnected)
                    .apply();
        }
    }

    /**
     * An unset flag reads as disconnected, but without a context the answer is false.
     */
    public static boolean isVpnDisconnected(Context context) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("is_my_vpn_disconnected", true);
        }
        return false;
    }
}
