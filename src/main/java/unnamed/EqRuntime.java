package unnamed;

/**
 * The equalizer service reports here when it starts and stops. Whether it runs is
 * EQService.runningInstance, which the widgets read; nothing else here needs the report.
 */
public final class EqRuntime {

    public static void setServiceStopped(boolean stopped) {
    }
}
