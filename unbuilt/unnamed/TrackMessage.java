/*
 * Lite protocol-buffer message with a priority number, whose presence is bit 0 of zzd, and two
 * repeated fields: items in zzf and entries in zzg. The static setters replace list elements in
 * place, copying a list first when it cannot be modified. dispatchOperation serves the default
 * instance, new instances, builders and schema info by operation number.
 */
package unnamed;

import java.util.List;

/**
 * Message with a priority value and lists of items and entries.
 */
public final class TrackMessage extends LiteMessageBase
    implements LiteMessageContract {
  private static final TrackMessage DEFAULT_INSTANCE = new TrackMessage();
  // Field names below are referenced by the message schema.
  private int zzd;
  private int zze;
  private boolean zzh;
  private boolean zzi;
  private ProtoList zzf = LiteMessageBase.emptyList();
  private ProtoList zzg = LiteMessageBase.emptyList();

  static {
    LiteMessageBase.registerDefaultInstance(TrackMessage.class, DEFAULT_INSTANCE);
  }

  public static TrackMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static void setItem(
      TrackMessage message, int index, TrackItem value) {
    // getClass throws NullPointerException for a null value before the list is touched.
    value.getClass();
    ProtoList itemList = message.zzf;
    // An unmodifiable list is swapped for a mutable copy first, and the write then lands in the
    // copy now held by this message.
    if (!itemList.isModifiable()) {
      message.zzf = LiteMessageBase.mutableCopy(itemList);
    }
    // set replaces an existing element and never appends. Under the List contract, an index
    // outside 0..size-1 throws IndexOutOfBoundsException.
    message.zzf.set(index, value);
  }

  public static void setEntry(
      TrackMessage message, int index, TrackEntry value) {
    value.getClass();
    ProtoList entryList = message.zzg;
    if (!entryList.isModifiable()) {
      message.zzg = LiteMessageBase.mutableCopy(entryList);
    }
    message.zzg.set(index, value);
  }

  @Override
  public final Object dispatchOperation(
      int method,
      Object arg0, Object arg1) {
    // Operations are numbered from 1: method 1 gives the byte 1, 3 the schema info, 4 a new
    // message, 5 a new builder and 6 the default instance. Any other value gives null.
    int operation = method - 1;
    if (operation != 0) {
      if (operation != 2) {
        if (operation != 3) {
          if (operation != 4) {
            if (operation != 5) {
              return null;
            }
            return DEFAULT_INSTANCE;
          }
          return new TrackMessageBuilder(null);
        }
        return new TrackMessage();
      }
      // The class literals in the array are the element types of the item and entry lists.
      Object[] objects = {"", "", "", TrackItem.class, "", TrackEntry.class, "", ""};
      return LiteMessageBase.newMessageInfo(DEFAULT_INSTANCE,
          "",
          objects);
    }
    return (byte) 1;
  }

  public final int getPriority() {
    // Returns 0 when no priority was set; use hasPriority to tell that case apart from an explicit
    // 0.
    return zze;
  }

  public final int getEntryCount() {
    return zzg.size();
  }

  public final int getItemCount() {
    return zzf.size();
  }

  public final TrackEntry getEntry(int index) {
    return (TrackEntry) zzg.get(index);
  }

  public final TrackItem getItem(int index) {
    return (TrackItem) zzf.get(index);
  }

  public final List getEntryList() {
    // The stored list itself is returned, not a copy.
    return zzg;
  }

  public final List getItemList() {
    return zzf;
  }

  public final boolean hasPriority() {
    return (zzd & 1) != 0;
  }
}
