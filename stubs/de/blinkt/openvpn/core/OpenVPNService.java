// Stand-in for the OpenVPN core's OpenVPNService (the VPN device): instead of running OpenVPN it opens a
// plain TCP connection to the profile's remote host:port and publishes states and byte counts through
// VpnStatus, on the main thread:
//   CONNECTING  when the connection attempt starts
//   WAIT        once TCP is up, until the server sends its first byte
//   CONNECTED   on the server's first byte (a silent server never gets here: VpnClient's timeout path)
//   NONETWORK   when connecting fails or the server closes the connection
//   AUTH_FAILED when the config has auth-user-pass but no username was given
//   CONFIG_FILE_NOT_FOUND when the started UUID names no saved profile
//   NOPROCESS   after stopVPN
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.VpnProfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    public static final String EXTRA_ACTIVITY_CLASS = "MY_VPN_ACTIVITY_CLASS_NAME";
    private static final String CHANNEL = "openvpn_standin";
    private static final int NOTIFICATION_ID = 1194;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Link link;
    private String activityClass;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            if (Looper.myLooper() == Looper.getMainLooper()) stop(replaceConnection);
            else main.post(() -> stop(replaceConnection));
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) return binder;
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_UUID);
        if (intent != null) activityClass = intent.getStringExtra(EXTRA_ACTIVITY_CLASS);
        VpnProfile profile = ProfileManager.get(this, uuid);
        closeLink();
        if (profile == null) {
            VpnStatus.updateStateString("CONFIG_FILE_NOT_FOUND", "no profile " + uuid, 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf(startId);
        } else if (profile.mAuthUserPass && (profile.mUsername == null || profile.mUsername.isEmpty())) {
            VpnStatus.updateStateString("AUTH_FAILED", "no username", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
            stopSelf(startId);
        } else {
            VpnStatus.setConnectedVPN(profile.getUUIDString());
            ProfileManager.setConnectedVpnProfile(this, profile);
            link = new Link(profile);
            new Thread(link, "openvpn-standin").start();
        }
        return START_NOT_STICKY;
    }

    /** Runs on the main thread. */
    private void stop(boolean replaceConnection) {
        closeLink();
        VpnStatus.updateStateString("NOPROCESS", "stopped", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        if (!replaceConnection) stopSelf();
    }

    private void closeLink() {
        if (link != null) link.close();
        link = null;
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        if (link != null) {
            closeLink();
            VpnStatus.updateStateString("NOPROCESS", "service destroyed", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        super.onDestroy();
    }

    private void showConnected(VpnProfile profile) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW));
        Notification.Builder b = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle("VPN connected")
                .setContentText(profile.mName)
                .setOngoing(true);
        if (activityClass != null) {
            Intent open = new Intent().setClassName(this, activityClass);
            b.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFICATION_ID, b.build());
    }

    /** One connection; the worker thread reads, everything it reports is posted to the main thread. */
    private final class Link implements Runnable {
        private final VpnProfile profile;
        private final Socket socket = new Socket();
        private volatile boolean closed;
        private long in, out;

        Link(VpnProfile profile) {
            this.profile = profile;
        }

        @Override
        public void run() {
            publish("CONNECTING", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, "");
            try {
                socket.connect(new InetSocketAddress(profile.mServerName, profile.mServerPort), 10_000);
                publish("WAIT", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, "");
                byte[] hello = "HELLO\n".getBytes(StandardCharsets.US_ASCII);
                socket.getOutputStream().write(hello);
                out += hello.length;
                bytes(in, out);
                InputStream input = socket.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = input.read(buf)) != -1) {
                    if (in == 0) publish("CONNECTED", ConnectionStatus.LEVEL_CONNECTED, "");
                    in += n;
                    bytes(in, out);
                }
                throw new EOFException("server closed the connection");
            } catch (IOException e) {
                publish("NONETWORK", ConnectionStatus.LEVEL_NONETWORK, String.valueOf(e.getMessage()));
            }
        }

        private void publish(String state, ConnectionStatus level, String msg) {
            main.post(() -> {
                if (closed) return;
                if (level == ConnectionStatus.LEVEL_CONNECTED) showConnected(profile);
                VpnStatus.updateStateString(state, msg, 0, level);
            });
        }

        private void bytes(long in, long out) {
            main.post(() -> {
                if (!closed) VpnStatus.updateByteCount(in, out);
            });
        }

        /** Main thread: later reports of this link are dropped. */
        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
