package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** Saves the current custom levels as a new preset under a name. */
public class CreateDialog extends PresetNameDialog {

    public CreateDialog(Activity activity) {
        super(activity, "");
    }

    @Override
    protected AlertDialog build() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.preset_create_title)
                .setView(nameInput)
                .setPositiveButton(R.string.preset_save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = typedName();
            if (name != null) listener.onCreate(name, closingCallback());
        }));
        return dialog;
    }
}
