// Stand-in for the OpenVPN core's ConfigParser: reads the few .ovpn directives the stand-in needs
// (remote, port, proto, auth-user-pass, inline <ca>/<cert>/<key>/<tls-crypt>) into a VpnProfile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /**
     * The profile's UUID is derived from the config text, so importing the same text again yields
     * the same profile. Only the first remote is used; a config without one is refused.
     */
    public static VpnProfile parse(String config) throws ConfigParseError {
        // The UUID comes from the config text here, whereas the OpenVPN core gives each new
        // VpnProfile a random UUID.
        VpnProfile p = new VpnProfile(UUID.nameUUIDFromBytes(config.getBytes(StandardCharsets.UTF_8)));
        String[] lines = config.split("\\r?\\n");
        String port = null, proto = null, remotePort = null, remoteProto = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.matches("<[a-z-]+>")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                while (true) {
                    if (++i >= lines.length) throw new ConfigParseError("unterminated <" + tag + ">");
                    if (lines[i].trim().equals("</" + tag + ">")) break;
                    body.append(lines[i]).append('\n');
                }
                switch (tag) {
                    case "ca": p.mCaCert = body.toString(); break;
                    case "cert": p.mClientCert = body.toString(); break;
                    case "key": p.mClientKey = body.toString(); break;
                    case "tls-crypt": p.mTlsCrypt = body.toString(); break;
                    // Any other inline block, such as <tls-auth>, is read to its end tag and
                    // dropped in this stub, while the OpenVPN core's parser keeps it in the
                    // profile.
                    default: break;
                }
                continue;
            }
            String[] a = line.split("\\s+");
            switch (a[0]) {
                case "remote":
                    if (p.mServerName == null && a.length > 1) {
                        p.mServerName = a[1];
                        if (a.length > 2) remotePort = a[2];
                        if (a.length > 3) remoteProto = a[3];
                    }
                    break;
                case "port": if (a.length > 1) port = a[1]; break;
                case "proto": if (a.length > 1) proto = a[1]; break;
                case "auth-user-pass": p.mAuthUserPass = true; break;
                default: break;
            }
        }
        if (p.mServerName == null) throw new ConfigParseError("no remote in config");
        String portText = remotePort != null ? remotePort : port;
        if (portText != null) {
            try {
                p.mServerPort = Integer.parseInt(portText);
            } catch (NumberFormatException e) {
                throw new ConfigParseError("bad port " + portText);
            }
            if (p.mServerPort < 1 || p.mServerPort > 65535) throw new ConfigParseError("bad port " + portText);
        }
        String protoText = remoteProto != null ? remoteProto : proto;
        if (protoText != null) p.mUseUdp = protoText.startsWith("udp");
        return p;
    }
}
