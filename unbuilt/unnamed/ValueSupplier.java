/*
 * Shared supplier whose get returns the current ValueSource reading, narrowed to int and boxed as
 * an Integer.
 */
package unnamed;

import java.util.List;

public final class ValueSupplier implements Supplier {
    public static final ValueSupplier INSTANCE = new ValueSupplier();

    @Override // unnamed.Supplier
    public final Object get() {
        List list = SharedLists.VALUES;
        return Integer.valueOf((int) ValueSource.read());
    }
}
