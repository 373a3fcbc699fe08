/*
 * Protocol-buffer message holding a version number and an optional ClientConfig; bit 0 of zzc
 * records whether the config was set. One shared default instance is registered with
 * ProtoMessageBase when the class loads. dispatch serves builders, new instances, schema info and
 * the parser, chosen by the operation's ordinal.
 */
package unnamed;

/**
 * Protocol Buffer representing a configuration.
 */
public final class ConfigMessage extends ProtoMessageBase
    implements MessageContract {
  private volatile static SettingsParser PARSER;
  /**
   * Created before the static block runs, so the registration below sees a non-null instance.
   */
  private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
  // Field names below are referenced by the message schema.
  private int zzc;
  private int zzd;
  private ClientConfig zze;

  static {
    ProtoMessageBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
  }

  public static ConfigMessageBuilder newBuilder() {
    return (ConfigMessageBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static ConfigMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses a {@link ConfigMessage} from the input.
   */
  public static ConfigMessage parseFrom(
      ProtoInput input,
      ProtoExtensions extensionRegistry)
          throws ProtoParseException {
    return (ConfigMessage) ProtoMessageBase.parseMessage(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static SettingsParser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  /**
   * Sets config to the given value.
   */
  public static void setConfig(ConfigMessage message, ClientConfig config) {
    // getClass on a null config throws NullPointerException before the message is changed, so a
    // failed call leaves no partial state.
    config.getClass();
    message.zze = config;
    // Bit 0 marks the config as present; the other bits of zzc keep their values.
    message.zzc |= 1;
  }

  @Override
  public final Object dispatch(
      ProtoOperation method,
      Object arg0, Object arg1) {
    // Handled ordinals: 0 returns the byte 1, 2 the schema info, 3 a new empty message, 4 a new
    // builder, 5 the shared default and 6 the shared parser.
    int ordinal = method.ordinal();
    if (ordinal != 0) {
      if (ordinal != 2) {
        if (ordinal != 3) {
          if (ordinal != 4) {
            if (ordinal != 5) {
              if (ordinal != 6) {
                throw null;
              }
              // Double-checked creation: the volatile field is read once without the lock and
              // again inside it. Threads racing here therefore create and store only one
              // ParserProxy, and all of them return it.
              SettingsParser parser = PARSER;
              if (parser == null) {
                synchronized (ConfigMessage.class) {
                  parser = PARSER;
                  if (parser == null) {
                    parser = new ParserProxy(DEFAULT_INSTANCE);
                    PARSER = parser;
                  }
                }
              }
              return parser;
            }
            return DEFAULT_INSTANCE;
          }
          return new ConfigMessageBuilder(null);
        }
        return new ConfigMessage();
      }
      Object[] objects = {"", "", ""};
      return ProtoMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
    }
    return (byte) 1;
  }

  public final int getVersion() {
    return zzd;
  }

  public final ClientConfig getConfig() {
    // Never returns null: an unset config reads as ClientConfig's default instance.
    return zze == null ? ClientConfig.getDefaultInstance() : zze;
  }
}
