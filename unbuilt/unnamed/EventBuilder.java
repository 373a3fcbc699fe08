/*
 * Builder around a working EventMessage that starts from the default instance. Each setter calls
 * ensureMutable before writing through EventMessage's static setters, then returns the builder so
 * calls can chain.
 */
package unnamed;

/** Builder for {@link EventMessage}. */
public final class EventBuilder
    extends GeneratedBase
    implements MessageContract {
  public EventBuilder(EventBuilderToken token) {
    super(EventMessage.getDefaultInstance());
  }

  public final EventBuilder setPackageName(final String packageName) {
    // ensureMutable comes first in every setter, before instance is cast and written.
    ensureMutable();
    EventMessage.setPackageName((EventMessage) instance, packageName);
    return this;
  }

  public final EventBuilder setSource(
      final SourceBuilder source) {
    ensureMutable();
    // The source builder is built at this call, and the resulting SourceMessage is what gets
    // stored.
    EventMessage.setSource((EventMessage) instance, (SourceMessage) source.build());
    return this;
  }

  /**
   * Always records version 2; the argument is not used.
   */
  public final EventBuilder setVersion(final int value) {
    ensureMutable();
    EventMessage.setVersion((EventMessage) instance, 2);
    return this;
  }
}
