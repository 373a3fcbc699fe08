package unnamed;

import android.content.Context;

/** Turns sizes in sp into pixels for the screen. */
public final class DensityUtils {

    public static final DensityUtils SCALER = new DensityUtils();

    public float scale(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
