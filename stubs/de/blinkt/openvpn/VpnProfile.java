// Stand-in for the OpenVPN core's VpnProfile: the settings of one imported .ovpn config, kept as plain
// fields so ProfileManager can store it with Gson.
package de.blinkt.openvpn;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    public String mName = "";
    public boolean mAllowedAppsVpnAreDisallowed;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();

    public String mServerName;
    public int mServerPort = 1194;
    public boolean mUseUdp = true;
    public String mCaCert;
    public String mClientCert;
    public String mClientKey;
    public String mTlsCrypt;
    /** The config has auth-user-pass, so mUsername/mPassword are needed. */
    public boolean mAuthUserPass;
    public String mUsername;
    public String mPassword;

    private final UUID mUuid;

    public VpnProfile(UUID uuid) {
        mUuid = uuid;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }
}
