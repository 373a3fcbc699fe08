package unnamed;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The colours and corner of the preset dialogs; apply() makes them the ones the next dialogs use,
 * build() only makes the style.
 */
public class DialogStyle {

    private static DialogStyle current = new DialogStyle();

    private int background = 0xFF303036;
    private int corner;
    private int stroke = 0xFF3DDC84;
    private int title = 0xFFFFFFFF;
    private int positive = 0xFFAAAAAA;
    private int negative = 0xFFAAAAAA;
    private int hint = 0xFFAAAAAA;

    public DialogStyle background(int color) {
        background = color;
        return this;
    }

    public DialogStyle setBackgroundColor(int color) {
        return background(color);
    }

    public DialogStyle cornerRadius(int radius) {
        corner = radius;
        return this;
    }

    public DialogStyle strokeColor(int color) {
        stroke = color;
        return this;
    }

    public DialogStyle titleColor(int color) {
        title = color;
        return this;
    }

    public DialogStyle setTitleColor(int color) {
        return titleColor(color);
    }

    public DialogStyle buttonColor(int color) {
        positive = color;
        negative = color;
        return this;
    }

    public DialogStyle setPositiveColor(int color) {
        positive = color;
        return this;
    }

    public DialogStyle setNegativeColor(int color) {
        negative = color;
        return this;
    }

    public DialogStyle setHintColor(int color) {
        hint = color;
        return this;
    }

    public DialogStyle build() {
        return this;
    }

    public void apply() {
        current = this;
    }

    /** Colours a dialog that is showing, and the hint of its name field. */
    static void style(Dialog dialog, TextView input) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(current.background);
        shape.setCornerRadius(current.corner);
        shape.setStroke(2, current.stroke);
        dialog.getWindow().setBackgroundDrawable(shape);
        TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (titleView != null) titleView.setTextColor(current.title);
        input.setHintTextColor(current.hint);
        if (dialog instanceof AlertDialog) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) dialog).getButton(which);
                if (b != null) b.setTextColor(which == AlertDialog.BUTTON_NEGATIVE ? current.negative : current.positive);
            }
        }
    }
}
