package unnamed;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** The colours of the preset dialogs; apply() makes them the ones the next dialogs use. */
public class DialogStyle {

    private static DialogStyle current = new DialogStyle();

    private int background = 0xFF303036;
    private int stroke = 0xFF3DDC84;
    private int title = 0xFFFFFFFF;
    private int button = 0xFFAAAAAA;

    public DialogStyle background(int color) {
        background = color;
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

    public DialogStyle buttonColor(int color) {
        button = color;
        return this;
    }

    public void apply() {
        current = this;
    }

    /** Colours a dialog that is showing. */
    static void style(Dialog dialog) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(current.background);
        shape.setStroke(2, current.stroke);
        dialog.getWindow().setBackgroundDrawable(shape);
        TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (titleView != null) titleView.setTextColor(current.title);
        if (dialog instanceof AlertDialog) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) dialog).getButton(which);
                if (b != null) b.setTextColor(current.button);
            }
        }
    }
}
