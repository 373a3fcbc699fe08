package unnamed;

/** Switches read while the app runs; diagnostic toasts are off unless turned on. */
public final class RuntimeFlags {

    public static final RuntimeFlags INSTANCE = new RuntimeFlags();

    /**
     * Volatile so a change on one thread is seen by the others; false until set.
     */
    private volatile boolean toastEnabled;

    public RuntimeFlags getInstance() {
        return this;
    }

    public boolean isToastEnabled() {
        return this.toastEnabled;
    }
}
