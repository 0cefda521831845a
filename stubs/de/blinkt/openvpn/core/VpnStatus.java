// Stand-in for the OpenVPN core's VpnStatus: the process-wide hub where the stand-in service publishes
// connection states and byte counts, and where VpnClient (and the app) listen for them.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    private static final CopyOnWriteArrayList<ByteCountListener> byteListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile String lastConnectedVpn;
    private static long lastIn, lastOut;

    public static void addByteCountListener(ByteCountListener l) {
        byteListeners.addIfAbsent(l);
    }

    public static void removeByteCountListener(ByteCountListener l) {
        byteListeners.remove(l);
    }

    public static void addStateListener(StateListener l) {
        stateListeners.addIfAbsent(l);
    }

    public static void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    /** True while a connection is being set up or is up. */
    public static boolean isVPNActive() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED
                || lastLevel == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
    }

    /** UUID string of the profile the service last started, or null. */
    public static String getLastConnectedVPNProfile() {
        return lastConnectedVpn;
    }

    public static void logException(Exception e) {
        Log.e("VpnStatus", String.valueOf(e.getMessage()), e);
    }

    /** Listeners are called on the caller's thread; state and message must not be null. */
    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        lastLevel = level;
        for (StateListener l : stateListeners) {
            l.updateState(state, msg, resId, level, null);
        }
    }

    public static void setConnectedVPN(String uuid) {
        lastConnectedVpn = uuid;
        for (StateListener l : stateListeners) {
            l.setConnectedVPN(uuid);
        }
    }

    /** Running totals of one connection; a connection starts again from zero. */
    public static void updateByteCount(long in, long out) {
        long diffIn, diffOut;
        synchronized (VpnStatus.class) {
            diffIn = Math.max(0, in - lastIn);
            diffOut = Math.max(0, out - lastOut);
            lastIn = in;
            lastOut = out;
        }
        for (ByteCountListener l : byteListeners) {
            l.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
