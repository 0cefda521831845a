/*
 * Formats a byte count as a localized string. SI mode converts to bits with base 1000 and
 * per-second resources. Otherwise it uses bytes with base 1024 and volume resources. Either way
 * the value is scaled to at most the giga unit.
 */
package de.blinkt.openvpn.utils;

import android.content.Context;
import android.content.res.Resources;

import de.blinkt.openvpn.R;

public class ByteUtils {

    public static String humanReadableByteCount(long bytes, boolean si, Context context) {
        return humanReadableByteCount(bytes, si, context.getResources());
    }

    public static String humanReadableByteCount(long bytes, boolean si, Resources res) {
        int unit = si ? 1000 : 1024;

        // SI mode reports bits, so 1500 bytes become 12000 before scaling.
        if (si)
            bytes = 8 * bytes;

        double d_bytes = bytes;
        // Truncated log in the chosen base: 12000 bits gives 1.36, so 1, and prints 12.0 with the
        // kilobit string; 1536 bytes gives 1, so 1.5 kilobytes.
        int exp = (int) (Math.log(d_bytes) / Math.log(unit));

        // For zero the exponent above becomes a huge negative int, and for a negative count NaN
        // becomes 0; both end at 0 here, and anything past giga stays giga.
        exp = Math.max(0, Math.min(exp, 3));


        float unit_value = (float) (d_bytes / Math.pow(unit, exp));

        if (si) {
            switch (exp) {
                default:
                case 0:
                    return res.getString(R.string.bits_per_second, unit_value);
                case 1:
                    return res.getString(R.string.kbits_per_second, unit_value);
                case 2:
                    return res.getString(R.string.mbits_per_second, unit_value);
                case 3:
                    return res.getString(R.string.gbits_per_second, unit_value);
            }
        } else {
            switch (exp) {
                default:
                case 0:
                    return res.getString(R.string.volume_byte, unit_value);
                case 1:
                    return res.getString(R.string.volume_kbyte, unit_value);
                case 2:
                    return res.getString(R.string.volume_mbyte, unit_value);
                case 3:
                    return res.getString(R.string.volume_gbyte, unit_value);
            }
        }
    }
}
