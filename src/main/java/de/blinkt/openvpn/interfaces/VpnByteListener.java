/*
 * Callback that receives updated counts of bytes in and bytes out.
 */
package de.blinkt.openvpn.interfaces;

public interface VpnByteListener {

    void onByteCountUpdate(long bytesin, long bytesout);
}
