package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Players whose track info also carries the audio session they play on. */
public final class SupportedPlayers {

    private static final Set<String> packages = new HashSet<>(Arrays.asList(
            "com.samsung.android.app.music.chn",
            "com.google.android.music"));

    public static boolean isSupported(String packageName) {
        // Null counts as unsupported; names must match exactly.
        return packageName != null && packages.contains(packageName);
    }
}
