// Stand-in for the OpenVPN core's LaunchVPN: the invisible activity that obtains the VPN permission
// and then starts OpenVPNService for the profile UUID it was given.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private static final int REQUEST_VPN_PERMISSION = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the permission dialog is still open
        Intent ask = VpnService.prepare(this);
        if (ask == null) {
            onActivityResult(REQUEST_VPN_PERMISSION, RESULT_OK, null);
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", 0, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            startActivityForResult(ask, REQUEST_VPN_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VPN_PERMISSION) return;
        if (resultCode == RESULT_OK) {
            Intent start = new Intent(this, OpenVPNService.class)
                    .putExtra(OpenVPNService.EXTRA_PROFILE_UUID, getIntent().getStringExtra(EXTRA_KEY))
                    .putExtra(OpenVPNService.EXTRA_ACTIVITY_CLASS,
                            getIntent().getStringExtra(OpenVPNService.EXTRA_ACTIVITY_CLASS));
            startService(start);
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        // Answers VpnClient.setProfile(), which launches this activity for a result.
        setResult(resultCode);
        finish();
    }
}
