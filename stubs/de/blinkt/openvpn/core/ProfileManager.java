// Stand-in for the OpenVPN core's ProfileManager: the saved profiles (in memory, persisted as Gson JSON
// in SharedPreferences) and the profile marked as connected.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {
    private static final String PREFS = "openvpn_profiles";
    private static final String KEY_UUIDS = "profile_uuids";
    private static final String KEY_CONNECTED = "connected_profile";
    private static final Gson GSON = new Gson();
    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();
    private boolean loaded;

    /** A null context gives the instance without loading the stored profiles. */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        if (!instance.loaded && context != null) {
            SharedPreferences prefs = prefs(context);
            for (String uuid : prefs.getStringSet(KEY_UUIDS, new HashSet<>())) {
                String json = prefs.getString(uuid, null);
                if (json != null) instance.profiles.put(uuid, GSON.fromJson(json, VpnProfile.class));
            }
            instance.loaded = true;
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Replaces a profile with the same UUID. */
    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public synchronized void saveProfileList(Context context) {
        if (context == null) return;
        prefs(context).edit().putStringSet(KEY_UUIDS, new HashSet<>(profiles.keySet())).apply();
    }

    public void saveProfile(Context context, VpnProfile profile) {
        if (context == null) return;
        // This stub keeps each profile as Gson JSON under its UUID in SharedPreferences, while the
        // OpenVPN core writes each profile to its own file with Java serialization.
        prefs(context).edit().putString(profile.getUUIDString(), GSON.toJson(profile)).apply();
    }

    public synchronized VpnProfile getProfileByName(String name) {
        for (VpnProfile p : profiles.values()) {
            if (p.mName != null && p.mName.equals(name)) return p;
        }
        return null;
    }

    public static VpnProfile get(Context context, String uuid) {
        ProfileManager pm = getInstance(context);
        synchronized (pm) {
            return uuid == null ? null : pm.profiles.get(uuid);
        }
    }

    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(KEY_CONNECTED, profile.getUUIDString()).apply();
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        if (context == null) return;
        prefs(context).edit().remove(KEY_CONNECTED).apply();
    }

    /** The profile marked connected and not yet marked disconnected, or null. */
    public static VpnProfile getLastConnectedVpn(Context context) {
        return get(context, prefs(context).getString(KEY_CONNECTED, null));
    }
}
