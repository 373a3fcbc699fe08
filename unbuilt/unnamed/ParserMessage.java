/*
 * Contract for a serializable message that reports its encoded size, writes itself to a
 * ProtoOutput and creates builders, either empty or seeded from itself. Its nested Builder merges
 * another message in and builds the result.
 */
package unnamed;

/**
 * A serializable message with its builder.
 */
public interface ParserMessage extends MessageView {
  Builder newBuilder();
  int getSerializedSize();
  Builder toBuilder();
  void writeTo(ProtoOutput output);
  interface Builder extends MessageView, Cloneable {
    Builder mergeFrom(
        ParserMessage   other);
    ParserMessage build();
  }
}
