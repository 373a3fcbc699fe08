/*
 * Accessors for a bridge, info, session parameters and settings.
 */
package unnamed;

public interface ServiceProvider {
    public BridgeHolder getBridge();
    public InfoHolder getInfo();
    public SessionInfo getParams();
    public SettingsHolder getSettings();
}
