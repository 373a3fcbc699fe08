package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** Light or dark styling of the notification's views. */
public final class NotificationStyles {

    public static final class Styler {

        public interface StyleCallback {
            void onLightStyle(boolean isLightText);

            void onDarkStyle(boolean isLightText);
        }

        /**
         * Calls back with the style that matches the system's notification background: dark in
         * night mode, light otherwise. The argument asks the callback to set the text colours.
         */
        public static void apply(Context context, int layoutRes, int titleId, StyleCallback callback) {
            // Only the night bits of uiMode are compared.
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Only an explicit night mode gets the dark style; "not night" and "undefined" both
            // get the light one.
            if (night == Configuration.UI_MODE_NIGHT_YES) {
                callback.onDarkStyle(true);
            } else {
                callback.onLightStyle(true);
            }
        }

        /** Draws the drawable into a bitmap, tinted when a colour is given. */
        public static Bitmap loadBitmap(Context context, int drawableRes, Integer tint) {
            // mutate() keeps the tint from reaching other users of the same drawable resource.
            Drawable drawable = ContextColors.getDrawable(context, drawableRes).mutate();
            if (tint != null) drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            // Drawables with no intrinsic size report -1. Clamping to 1 keeps createBitmap from
            // throwing on a zero or negative size.
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Bounds must be set before draw, or nothing is drawn.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
