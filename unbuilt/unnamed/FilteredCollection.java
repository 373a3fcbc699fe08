/*
 * Presents a live view of a backing collection limited to the elements a predicate accepts, with
 * no copy kept. Reads scan the backing collection on each call, and writes go straight to it.
 * Additions must satisfy the predicate, while remove, removeAll and retainAll touch only accepted
 * elements.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class FilteredCollection extends AbstractCollection {
  public final Collection unfiltered;
  public final Predicate predicate;

  public FilteredCollection(Collection unfiltered, Predicate predicate) {
    this.unfiltered = unfiltered;
    this.predicate = predicate;
  }

  @Override
  public final void clear() {
    CollectionUtils.removeIf(this.unfiltered, this.predicate);
  }

  @Override
  public final boolean isEmpty() {
    // Stops at the first accepted element and returns false; it returns true only after scanning
    // the whole backing collection without a match.
    Predicate predicate = this.predicate;
    Iterator iterator = this.unfiltered.iterator();
    Preconditions.checkNotNull(predicate, "predicate");

    // index of the first matching element
    int index = 0;
    boolean empty;
    while (true) {
      if (!iterator.hasNext()) {
        empty = true;
        break;
      }

      Object element = iterator.next();
      if (predicate.zza(element)) {
        empty = index == -1;
        break;
      }

      ++index;
    }

    return empty;
  }

  @Override
  public final Iterator iterator() {
    Iterator iterator = this.unfiltered.iterator();
    // Calling getClass throws NullPointerException if the backing iterator or the predicate is
    // null, before a FilteredIterator is built.
    iterator.getClass();
    Predicate predicate = this.predicate;
    predicate.getClass();
    return new FilteredIterator(iterator, predicate);
  }

  @Override
  public final int size() {
    // Counts with a full scan on every call, so the cost grows with the backing collection, not
    // with the view.
    int count = 0;
    for (Object element : this.unfiltered) {
      if (this.predicate.zza(element)) {
        ++count;
      }
    }

    return count;
  }

  @Override
  public final boolean add(Object element) {
    // A rejected element fails Preconditions.checkArgument before the backing collection is
    // touched.
    Preconditions.checkArgument(this.predicate.zza(element));
    return this.unfiltered.add(element);
  }

  @Override
  public final boolean addAll(Collection collection) {
    // Every element is checked before any is added, so one rejected element leaves the backing
    // collection unchanged.
    for (Object element : collection) {
      Preconditions.checkArgument(this.predicate.zza(element));
    }
    return this.unfiltered.addAll(collection);
  }

  @Override
  public final boolean contains(Object o) {
    boolean contained = false;
    // An object counts only if the backing collection holds it and the predicate accepts it.
    if (CollectionContains.safeContains(this.unfiltered, o)) {
      if (this.predicate.zza(o)) {
        contained = true;
      }
    }

    return contained;
  }

  @Override
  public final boolean containsAll(Collection collection) {
    for (Object element : collection) {
      if (!this.contains(element)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean remove(Object o) {
    boolean removed = false;
    if (this.contains(o)) {
      if (this.unfiltered.remove(o)) {
        removed = true;
      }
    }

    return removed;
  }

  @Override
  public final boolean removeAll(Collection collection) {
    boolean modified = false;
    Iterator iterator = this.unfiltered.iterator();

    while (iterator.hasNext()) {
      Object element = iterator.next();
      if (this.predicate.zza(element) && collection.contains(element)) {
        iterator.remove();
        modified = true;
      }
    }

    return modified;
  }

  @Override
  public final boolean retainAll(Collection collection) {
    boolean modified = false;
    Iterator iterator = this.unfiltered.iterator();

    while (iterator.hasNext()) {
      Object element = iterator.next();
      // Example: backing [1, 2, 3] with an even-number predicate and retainAll of an empty
      // collection removes only 2, leaving [1, 3].
      if (this.predicate.zza(element) && !collection.contains(element)) {
        iterator.remove();
        modified = true;
      }
    }

    return modified;
  }

  @Override
  public final Object[] toArray() {
    // Copies through the filtered iterator, so the array holds only accepted elements, in backing
    // order.
    Iterator iterator = this.iterator();
    ArrayList list = new ArrayList();
    IteratorUtils.addAll(list, iterator);
    return list.toArray();
  }

  @Override
  public final Object[] toArray(Object[] array) {
    Iterator iterator = this.iterator();
    ArrayList list = new ArrayList();
    IteratorUtils.addAll(list, iterator);
    return list.toArray(array);
  }
}
