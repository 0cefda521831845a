package de.blinkt.openvpn.interfaces;

public interface VpnStateListener {
    void onConnected();

    void onDisconnected();

    /** state is the error state's name, for example NONETWORK or AUTH_FAILED. */
    void onError(String state);
}
