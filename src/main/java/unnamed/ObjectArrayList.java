/*
 * Growable list backed by an array whose runtime component type is fixed at construction, so every
 * array it allocates (growth, toArray, addAll) has that element type rather than plain Object[].
 * Slots [0, count) hold the live elements, and every slot a removal or clear frees is set back to
 * null. Each change to the size bumps the inherited modCount, which the inner iterator checks on
 * next and remove so it fails fast. The iterator's own remove goes through the static helpers at
 * the end to shrink count and bump modCount on the outer list.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

public final class ObjectArrayList extends AbstractList implements Cloneable, Serializable, RandomAccess {
    /**
     * Live elements sit in [0, count). A growing add replaces this with a larger array, so a
     * reference taken earlier through getBackingArray can go stale.
     */
    public Object[] elements;
    /**
     * Number of live elements. Every path that changes it keeps it at or below elements.length.
     */
    public int count;
    /**
     * Passed to Array.newInstance for every internal array, so storing an element not assignable
     * to this class fails with ArrayStoreException.
     */
    public final Class componentType;

    /**
     * Forward iterator that counts down the elements left instead of storing a cursor. The next
     * position is derived as count - remaining, which stays correct after its own remove because
     * that lowers count and remaining together.
     */
    public class ArrayItr implements Iterator {
        public int remaining;
        /**
         * Index of the element last returned by next, reset to -1 after remove so a second remove
         * without next is rejected.
         */
        public int lastIndex;
        /**
         * Snapshot of the list's modCount. Any other structural change makes next and remove throw
         * ConcurrentModificationException.
         */
        public int expectedModCount;

        public ArrayItr() {
            this.remaining = ObjectArrayList.this.count;
            this.lastIndex = -1;
            this.expectedModCount = ObjectArrayList.this.modCount;
        }

        @Override
        public boolean hasNext() {
            // Looks only at the countdown, so hasNext never throws even after a concurrent change;
            // the check happens in next.
            return this.remaining != 0;
        }

        @Override
        public Object next() {
            ObjectArrayList list = ObjectArrayList.this;
            int left = this.remaining;
            if (list.modCount == this.expectedModCount) {
                if (left != 0) {
                    this.remaining = left - 1;
                    Object[] array = list.elements;
                    // Example: count 5, remaining 5 gives index 0. After remove, count 4 and
                    // remaining 4 give index 0 again, which is the element that was shifted into
                    // the gap.
                    int index = list.count - left;
                    this.lastIndex = index;
                    return array[index];
                }
                throw new NoSuchElementException();
            }
            throw new ConcurrentModificationException();
        }

        @Override
        public void remove() {
            ObjectArrayList list = ObjectArrayList.this;
            int index = this.lastIndex;
            if (list.modCount != this.expectedModCount) {
                throw new ConcurrentModificationException();
            } else if (index >= 0) {
                Object[] array = list.elements;
                // The elements after index number count - 1 - index, which equals remaining once
                // next has decremented it, so exactly the tail is shifted left by one.
                System.arraycopy(array, index + 1, array, index, this.remaining);
                // decrementSize returns the new count, which is the index of the now-duplicated
                // last slot; clearing it keeps the null-tail invariant.
                array[ObjectArrayList.decrementSize(list)] = null;
                this.lastIndex = -1;
                // Re-syncs this iterator with the list so it keeps working while any other open
                // iterator will fail.
                this.expectedModCount = ObjectArrayList.incrementModCount(list);
            } else {
                // Reached when remove is called before any next or twice in a row.
                throw new IllegalStateException();
            }
        }
    }

    /**
     * A capacity of 0 is accepted, and the first add then grows the array to 12. A negative
     * capacity throws before any field is assigned.
     */
    public ObjectArrayList(Class cls, int capacity) {
        if (capacity >= 0) {
            this.componentType = cls;
            this.elements = (Object[]) Array.newInstance(cls, capacity);
            return;
        }
        throw new IllegalArgumentException("capacity < 0: " + capacity);
    }

    /**
     * Always throws. Callers still write a return after the call because the compiler cannot see
     * that it never returns.
     */
    public static void throwIndexOutOfBounds(int index, int size) {
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
    }

    @Override
    public final boolean add(Object obj) {
        Object[] target;
        Object[] current = this.elements;
        int size = this.count;
        if (size == current.length) {
            // Grows by 12 while size is under 6, otherwise by half. For example, 0 becomes 12, 4
            // becomes 16, and 20 becomes 30.
            Object[] grown = (Object[]) Array.newInstance(this.componentType, size + (size < 6 ? 12 : size >> 1));
            System.arraycopy(current, 0, grown, 0, size);
            this.elements = grown;
            target = grown;
        } else {
            target = current;
        }
        target[size] = obj;
        this.count = size + 1;
        this.modCount++;
        return true;
    }

    @Override
    public final void add(int index, Object obj) {
        Object[] target;
        Object[] current = this.elements;
        int size = this.count;
        // index == size is allowed and appends.
        if (index > size || index < 0) {
            throwIndexOutOfBounds(index, size);
        }
        if (size < current.length) {
            // Enough room: the tail moves right by one in place, and arraycopy handles the
            // overlapping ranges.
            System.arraycopy(current, index, current, index + 1, size - index);
            target = current;
        } else {
            Object[] grown = (Object[]) Array.newInstance(this.componentType, size + (size < 6 ? 12 : size >> 1));
            // Growing: the head and tail are copied separately into the new array, leaving the
            // slot at index open for the new element.
            System.arraycopy(current, 0, grown, 0, index);
            System.arraycopy(current, index, grown, index + 1, size - index);
            this.elements = grown;
            target = grown;
        }
        target[index] = obj;
        this.count = size + 1;
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Copies the collection into a componentType array sized to it, then appends. An empty
        // collection yields false with no modCount change, because addElements rejects length 0.
        return addAllFromArray(collection.toArray((Object[]) Array.newInstance(this.componentType, collection.size())));
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        int size = this.count;
        // index == size appends; any other out-of-range index falls through to the throw.
        if (index <= size && index >= 0) {
            Object[] added = collection.toArray((Object[]) Array.newInstance(this.componentType, collection.size()));
            if (added.length == 0) {
                return false;
            }
            Object[] target = this.elements;
            int length = added.length;
            int newSize = length + size;
            if (newSize <= target.length) {
                // The tail moves right by the number of added elements, leaving a gap of that size
                // at index.
                System.arraycopy(target, index, target, length + index, size - index);
            } else {
                int last = newSize - 1;
                // Growth is based on newSize - 1. For example, size 8 plus 5 added gives newSize
                // 13, last 12, and capacity 12 + 6 = 18.
                Object[] grown = (Object[]) Array.newInstance(this.componentType, last + (last < 6 ? 12 : last >> 1));
                System.arraycopy(target, 0, grown, 0, index);
                System.arraycopy(target, index, grown, length + index, size - index);
                this.elements = grown;
                target = grown;
            }
            System.arraycopy(added, 0, target, index, length);
            this.count = newSize;
            this.modCount++;
            return true;
        }
        throwIndexOutOfBounds(index, size);
        return false;
    }

    @Override
    public final void clear() {
        Object[] array = this.elements;
        int size = this.count;
        if (size != 0) {
            // Only live slots are cleared; the array keeps its capacity. An empty list returns
            // without touching modCount.
            Arrays.fill(array, 0, size, null);
            this.count = 0;
            this.modCount++;
        }
    }

    @Override
    public final Object clone() {
        try {
            // super.clone copies count, componentType and modCount by field.
            ObjectArrayList copy = (ObjectArrayList) super.clone();
            // The copy gets its own array, so structural changes on either list do not affect the
            // other, though both share the element objects.
            copy.elements = this.elements.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since the class implements Cloneable.
            throw new AssertionError();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        Object[] array = this.elements;
        int size = this.count;
        // A null target is matched with ==; any other target uses the argument's equals against
        // each element.
        if (obj != null) {
            for (int i = 0; i < size; i++) {
                if (obj.equals(array[i])) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (array[i] == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Follows the List equality contract: any List with equal elements in the same order
        // matches, whatever its class, and a non-List never matches.
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = this.count;
        // Sizes are compared first, so both loops below can read exactly size elements from the
        // other list.
        if (list.size() != size) {
            return false;
        }
        Object[] array = this.elements;
        // RandomAccess lists are read by index; other lists are walked with an iterator to avoid
        // slow get calls.
        if (list instanceof RandomAccess) {
            int i = 0;
            while (i < size) {
                Object own = array[i];
                Object other = list.get(i);
                if (own == null) {
                    if (other != null) {
                        return false;
                    }
                } else if (!own.equals(other)) {
                    return false;
                }
                i++;
            }
            return true;
        }
        Iterator it = list.iterator();
        int i = 0;
        while (i < size) {
            Object own = array[i];
            Object next = it.next();
            if (own == null) {
                if (next != null) {
                    return false;
                }
            } else if (!own.equals(next)) {
                return false;
            }
            i++;
        }
        return true;
    }

    @Override
    public final Object get(int index) {
        int size = this.count;
        // An index below count returns the slot directly. An index of count or more throws with
        // the index and size in the message.
        if (index < size) {
            return this.elements[index];
        }
        throwIndexOutOfBounds(index, size);
        return null;
    }

    @Override
    public final int hashCode() {
        Object[] array = this.elements;
        int size = this.count;
        int hash = 1;
        for (int i = 0; i < size; i++) {
            Object obj = array[i];
            // Same formula as List.hashCode, which keeps it consistent with equals against other
            // List types. For example, [a] hashes to 31 + a.hashCode() and [null] to 31.
            hash = (hash * 31) + (obj == null ? 0 : obj.hashCode());
        }
        return hash;
    }

    @Override
    public final int indexOf(Object obj) {
        Object[] array = this.elements;
        int size = this.count;
        // Returns the first match, using the same null handling as contains.
        if (obj != null) {
            for (int i = 0; i < size; i++) {
                if (obj.equals(array[i])) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = 0; i < size; i++) {
            if (array[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayItr();
    }

    @Override
    public final int lastIndexOf(Object obj) {
        Object[] array = this.elements;
        if (obj != null) {
            // Scans from the end, so the highest matching index is returned; an empty list gives
            // -1.
            for (int i = this.count - 1; i >= 0; i--) {
                if (obj.equals(array[i])) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = this.count - 1; i >= 0; i--) {
            if (array[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int index) {
        Object[] array = this.elements;
        int size = this.count;
        if (index < size) {
            Object removed = array[index];
            int newSize = size - 1;
            // For example, size 5 and index 1 copy the 3 elements at 2..4 down to 1..3; slot 4 is
            // then cleared.
            System.arraycopy(array, index + 1, array, index, newSize - index);
            array[newSize] = null;
            this.count = newSize;
            this.modCount++;
            return removed;
        }
        throwIndexOutOfBounds(index, size);
        return null;
    }

    @Override
    public final boolean remove(Object obj) {
        Object[] array = this.elements;
        int size = this.count;
        // Only the first matching element is removed. The tail is shifted and the last slot
        // cleared, as in remove(int).
        if (obj != null) {
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                } else if (obj.equals(array[i])) {
                    int newSize = size - 1;
                    System.arraycopy(array, i + 1, array, i, newSize - i);
                    array[newSize] = null;
                    this.count = newSize;
                    this.modCount++;
                    return true;
                } else {
                    i++;
                }
            }
        } else {
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                } else if (array[i] == null) {
                    int newSize = size - 1;
                    System.arraycopy(array, i + 1, array, i, newSize - i);
                    array[newSize] = null;
                    this.count = newSize;
                    this.modCount++;
                    return true;
                } else {
                    i++;
                }
            }
        }
        return false;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        // Equal indices return at once without any bounds check. Otherwise fromIndex < size,
        // toIndex <= size and fromIndex <= toIndex are checked, in that order.
        if (fromIndex != toIndex) {
            Object[] array = this.elements;
            int size = this.count;
            if (fromIndex >= size) {
                throw new IndexOutOfBoundsException("fromIndex " + fromIndex + " >= size " + this.count);
            } else if (toIndex <= size) {
                if (fromIndex <= toIndex) {
                    // For example, size 10, from 2 and to 5 copy elements 5..9 to 2..6; newSize is
                    // 7, and slots 7..9 are cleared.
                    System.arraycopy(array, toIndex, array, fromIndex, size - toIndex);
                    int newSize = size - (toIndex - fromIndex);
                    Arrays.fill(array, newSize, size, null);
                    this.count = newSize;
                    this.modCount++;
                    return;
                }
                throw new IndexOutOfBoundsException("fromIndex " + fromIndex + " > toIndex " + toIndex);
            } else {
                throw new IndexOutOfBoundsException("toIndex " + toIndex + " > size " + this.count);
            }
        }
    }

    /**
     * Replacing an element does not change modCount, so open iterators keep working after set.
     */
    @Override
    public final Object set(int index, Object obj) {
        Object[] array = this.elements;
        int size = this.count;
        if (index < size) {
            Object previous = array[index];
            array[index] = obj;
            return previous;
        }
        throwIndexOutOfBounds(index, size);
        return null;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Object[] toArray() {
        int size = this.count;
        // The result's runtime type is componentType[], sized exactly to count.
        Object[] result = (Object[]) Array.newInstance(this.componentType, size);
        System.arraycopy(this.elements, 0, result, 0, size);
        return result;
    }

    @Override
    public final Object[] toArray(Object[] target) {
        Object[] result;
        int size = this.count;
        // A target that is too small is replaced by a new array of the target's own component
        // type. Otherwise the target is filled, and the slot right after the last element is set
        // to null.
        if (target.length < size) {
            result = (Object[]) Array.newInstance(target.getClass().getComponentType(), size);
        } else {
            result = target;
        }
        System.arraycopy(this.elements, 0, result, 0, size);
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }

    public final boolean addAllFromArray(Object[] source) {
        // A null array returns false, as addElements also does.
        return source != null && addElements(source, source.length);
    }

    /**
     * Appends the first length entries of source, so length may be smaller than source.length. A
     * null source or zero length returns false with no modCount change.
     */
    public final boolean addElements(Object[] source, int length) {
        if (source == null || length == 0) {
            return false;
        }
        Object[] target = this.elements;
        int size = this.count;
        int newSize = length + size;
        if (newSize > target.length) {
            int last = newSize - 1;
            Object[] grown = (Object[]) Array.newInstance(this.componentType, last + (last < 6 ? 12 : last >> 1));
            // Only the live prefix is copied; the grown array's remaining slots start out null.
            System.arraycopy(target, 0, grown, 0, size);
            this.elements = grown;
            target = grown;
        }
        System.arraycopy(source, 0, target, size, length);
        this.count = newSize;
        this.modCount++;
        return true;
    }

    /**
     * Returns the live array, not a copy. Writes through it change the list, and slots at or past
     * count are null.
     */
    public final Object[] getBackingArray() {
        return this.elements;
    }

    public static int getModCount(ObjectArrayList list) {
        return list.modCount;
    }

    public static int getModCountForNext(ObjectArrayList list) {
        return list.modCount;
    }

    public static Object[] getArray(ObjectArrayList list) {
        return list.elements;
    }

    public static int getModCountForRemove(ObjectArrayList list) {
        return list.modCount;
    }

    /**
     * Increments modCount and returns the new value, which the iterator stores as its expected
     * count after its own remove.
     */
    public static int incrementModCount(ObjectArrayList list) {
        int modCount = list.modCount + 1;
        list.modCount = modCount;
        return modCount;
    }

    public static int getSize(ObjectArrayList list) {
        return list.count;
    }

    /**
     * Lowers count by one and returns the new value. It does not clear the freed slot, so the
     * caller must null it.
     */
    public static int decrementSize(ObjectArrayList list) {
        int size = list.count - 1;
        list.count = size;
        return size;
    }
}
