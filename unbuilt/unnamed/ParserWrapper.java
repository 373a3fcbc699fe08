/*
 * Wraps DefaultSettings' default instance; the constructor ignores its SettingsSource argument.
 */
package unnamed;

public final class ParserWrapper extends GeneratedBase implements MessageLite {
  public ParserWrapper(SettingsSource base) {
    super(DefaultSettings.getDefaultInstance());
  }
}
