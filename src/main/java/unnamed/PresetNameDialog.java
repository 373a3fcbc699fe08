package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/** Asks for a preset's name; the listener stores it and says through the callback if it could. */
public abstract class PresetNameDialog {

    /**
     * The listener calls this when it is done; true closes the dialog, false keeps it open.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    /**
     * Every method does nothing by default, so with no listener set the callback is never called
     * and the dialog stays open.
     */
    public interface Listener {
        default void onRename(String newName, Callback callBack) {
        }

        default void onDelete(Callback callBack) {
        }

        default void onCreate(String newName, Callback callBack) {
        }
    }

    protected final Activity activity;
    protected final EditText nameInput;
    protected AlertDialog dialog;
    protected Listener listener = new Listener() {
    };

    protected PresetNameDialog(Activity activity, String name) {
        this.activity = activity;
        nameInput = new EditText(activity);
        nameInput.setSingleLine(true);
        nameInput.setText(name);
        nameInput.setHint(R.string.preset_name_hint);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    protected abstract AlertDialog build();

    /**
     * A new dialog is built on every call; it is styled after show() because its buttons exist
     * only then.
     */
    public void showDialog() {
        dialog = build();
        dialog.show();
        DialogStyle.style(dialog, nameInput);
    }

    /** The name typed in, or null after telling the user it is empty. */
    protected String typedName() {
        // Spaces at the ends are dropped, so a name of only spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, R.string.preset_name_empty, Toast.LENGTH_SHORT).show();
            return null;
        }
        return name;
    }

    /** Closes the dialog when the listener succeeded; otherwise it stays open with a message. */
    protected Callback closingCallback() {
        return success -> {
            if (success) {
                dismiss();
            } else {
                Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
