package unnamed;

import android.os.Build;

/** Devices whose loudness enhancer has to follow the player's audio session. */
public final class DeviceQuirks {

    public static final DeviceQuirks INSTANCE = new DeviceQuirks();

    /** The Galaxy S7 edge family, beside the carrier model the controller names itself. */
    public boolean isAffectedModel() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.startsWith("SM-G935");
    }
}
