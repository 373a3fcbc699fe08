/*
 * Defines a settings message whose shared default instance is created and registered with
 * GeneratedMessage when the class loads. dynamicMethod dispatches on the MethodToInvoke ordinal to
 * return that default instance, a fresh message or builder, message info, the byte 1, or a lazily
 * built parser.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessage implements MessageLite {
  public static final int TYPE_FIVE = 5;
  public static final int TYPE_SIX = 6;
  public static final int TYPE_SEVEN = 7;
  public static final int TYPE_EIGHT = 8;

  private static final SettingsMessage DEFAULT_INSTANCE;
  private static volatile SettingsParser parser;

  private String name_ = "";
  private String description_ = "";
  private int bitField0_;
  private int bitField1_;
  private SettingsDetail settings_;

  static {
    DEFAULT_INSTANCE = new SettingsMessage();
    GeneratedMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
  }

  public static SettingsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    // The ordinals map as follows: 0 gives the byte 1, 2 message info, 3 a new message, 4 a
    // builder, 5 the default instance and 6 the parser. 1 and every other value reach throw null,
    // which raises NullPointerException.
    int ordinal = method.ordinal();
    if (ordinal != 0) {
      if (ordinal != 2) {
        if (ordinal != 3) {
          if (ordinal != 4) {
            if (ordinal != 5) {
              if (ordinal == 6) {
                // Uses double-checked locking: the volatile field is read once without the lock
                // and again under the class lock, so concurrent first calls build only one
                // ParserProxy.
                SettingsParser parser = SettingsMessage.parser;
                if (parser == null) {
                  synchronized (SettingsMessage.class) {
                    parser = SettingsMessage.parser;
                    if (parser == null) {
                      parser = new ParserProxy(DEFAULT_INSTANCE);
                      SettingsMessage.parser = parser;
                    }
                  }
                }
                return parser;
              } else {
                throw null;
              }
            } else {
              return DEFAULT_INSTANCE;
            }
          } else {
            return new SettingsMessageBuilder(null);
          }
        } else {
          return new SettingsMessage();
        }
      } else {
        Object[] objects = new Object[]{
                "",
                "",
                Settings.getVerifier(),
                "",
                "",
                ""
        };
        String info = "";
        return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
    } else {
      return (byte) 1;
    }
  }
}
