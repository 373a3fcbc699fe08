package unnamed;

import java.util.List;

/**
 * Stateless supplier shared through INSTANCE, which returns a new list on each call.
 */
public final class ListSupplier implements qp7 {
    public static final ListSupplier INSTANCE = new ListSupplier();

    @Override
    public final Object zza() {
        // the value read here is not used
        List list = SharedLists.DEFAULT;
        return ListFactory.create();
    }
}
