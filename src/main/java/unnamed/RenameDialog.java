/*
 * Builds the rename dialog on PresetNameDialog's input field and callbacks: Rename sends the
 * trimmed, non-empty name to onRename, Delete sends onDelete, and either one closes the dialog
 * only when the listener reports success.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** Renames or deletes a preset. */
public class RenameDialog extends PresetNameDialog {

    public RenameDialog(Activity activity, String name) {
        super(activity, name);
    }

    @Override
    protected AlertDialog build() {
        // The null button listeners are replaced once the dialog is shown, which stops it from
        // closing by itself on Rename or Delete; Cancel keeps the default behaviour and just
        // closes.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.preset_rename_title)
                .setView(nameInput)
                .setPositiveButton(R.string.preset_rename, null)
                .setNeutralButton(R.string.preset_delete, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // getButton returns the buttons only after the dialog is shown, hence the show listener.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String name = typedName();
                if (name != null) listener.onRename(name, closingCallback());
            });
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> listener.onDelete(closingCallback()));
        });
        return dialog;
    }
}
