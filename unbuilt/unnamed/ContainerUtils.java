package unnamed;

import java.util.Set;

/**
 * Utility functions for easier use of {@link DependencyContainer}.
 */
public abstract class ContainerUtils {
    public static Object getOrNull(DependencyContainer $this$getOrNull, QualifiedType kClass) {
        LazyProvider t = $this$getOrNull.getProvider(kClass);
        if (t == null) {
            return null;
        }
        return t.get();
    }

    public static Object getValue(DependencyContainer $this$getValue, Class instance) {
        QualifiedType static_1 = QualifiedType.of(instance);
        return $this$getValue.get(static_1);
    }

    public static DeferredProvider getProvider(DependencyContainer $this$getProvider, Class instance) {
        QualifiedType static_1 = QualifiedType.of(instance);
        return $this$getProvider.getDeferred(static_1);
    }

    public static LazyProvider getProviderOrNull(DependencyContainer $this$getProviderOrNull, Class instance) {
        QualifiedType static_1 = QualifiedType.of(instance);
        return $this$getProviderOrNull.getProvider(static_1);
    }

    public static Set getSet(DependencyContainer $this$getSet, QualifiedType kClass) {
        LazyProvider t = $this$getSet.setOfProvider(kClass);
        return (Set) t.get();
    }

    public static Set getSetOf(DependencyContainer $this$getSetOf, Class instance) {
        QualifiedType static_1 = QualifiedType.of(instance);
        return $this$getSetOf.setOf(static_1);
    }
}
