/*
 * One-method callback for a connection that timed out.
 */
package de.blinkt.openvpn.interfaces;

public interface VpnTimeoutListener {
    void onTimeoutConnection();
}
