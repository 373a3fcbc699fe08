package unnamed;

import android.graphics.drawable.ColorDrawable;

/** A plain colour fill whose alpha can be faded. */
public class ColorBackgroundDrawable extends ColorDrawable {
    public ColorBackgroundDrawable(int color) {
        super(color);
    }
}
