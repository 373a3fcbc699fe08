package unnamed;

/** Which player the shown track info came from. */
public final class SongInfoCache {

    private static final SongInfoCache instance = new SongInfoCache();

    /**
     * setCurrentKey stores null as an empty string, so this is never null.
     */
    private volatile String currentKey = "";

    public static SongInfoCache instance() {
        return instance;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public void setCurrentKey(String key) {
        currentKey = key == null ? "" : key;
    }

    /** The key used when a player's package is not known. */
    public String defaultKey() {
        return "default";
    }
}
