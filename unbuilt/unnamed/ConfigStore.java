/*
 * Interface for a store that reports whether it is enabled, takes a name and accepts any number of
 * ConfigSetting values.
 */
package unnamed;

public interface ConfigStore {
    boolean isEnabled();

    void setName(String name);

    void addTracks(ConfigSetting... configSettings);
}
