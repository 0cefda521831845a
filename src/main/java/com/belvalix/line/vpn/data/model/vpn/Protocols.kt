/*
 * Lists connection protocols by their string key; parse maps a key back to its constant or returns
 * null for an unknown key.
 */
package com.belvalix.line.vpn.data.model.vpn

enum class Protocols(val key: String) {
    OpenVpn("openvpn"),
    OpenVpnXor("openvpn_xor"),
    OpenVpnXorTcp("ovpnxortcp"),
    SsV2Ray("shadowsocks_v2ray"),
    Vmess("vmess"),
    Vless("vless");

    companion object {
        /**
         * Only the three OpenVPN-based keys count as supported.
         */
        val SUPPORTED_PROTOCOLS: List<String> =
            listOf(OpenVpn, OpenVpnXor, OpenVpnXorTcp).map { it.key }

        @JvmStatic
        fun parse(protocolName: String): Protocols? {
            return values().firstOrNull {
                it.key == protocolName
            }
        }
    }
}
