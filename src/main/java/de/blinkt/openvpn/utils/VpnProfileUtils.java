package de.blinkt.openvpn.utils;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

public class VpnProfileUtils {

    /**
     * The saved profile named profileName. When there is none and useLastConnected is set, the
     * profile last marked connected; otherwise (or if that is gone too) null.
     */
    public static VpnProfile prepareProfile(Context context, String profileName, boolean useLastConnected) {
        if (context == null) return null;
        VpnProfile profile = ProfileManager.getInstance(context).getProfileByName(profileName);
        if (profile == null && useLastConnected) profile = ProfileManager.getLastConnectedVpn(context);
        return profile;
    }
}
