package unnamed;

/** Whether the equalizer service has stopped; the widgets show their open-EQ state then. */
public final class EqRuntime {

    private static volatile boolean serviceStopped = true;

    public static boolean isServiceStopped() {
        return serviceStopped;
    }

    public static void setServiceStopped(boolean stopped) {
        serviceStopped = stopped;
    }
}
