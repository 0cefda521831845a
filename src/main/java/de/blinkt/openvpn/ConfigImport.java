package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.VpnStatus;

/** Turns the text of an .ovpn file plus optional credentials into a VpnProfile. */
public class ConfigImport {

    /** The context is accepted for the caller's sake; parsing does not need it and it may be null. */
    public ConfigImport(Context context) {
    }

    /**
     * Returns null for a null or unparseable config (the parse error is logged). Empty login and
     * pass leave the profile without credentials.
     */
    public VpnProfile doImport(String config, String login, String pass) {
        if (config == null) return null;
        try {
            VpnProfile profile = ConfigParser.parse(config);
            if (login != null && !login.isEmpty()) {
                profile.mUsername = login;
                profile.mPassword = pass;
            }
            return profile;
        } catch (ConfigParser.ConfigParseError e) {
            VpnStatus.logException(e);
            return null;
        }
    }
}
