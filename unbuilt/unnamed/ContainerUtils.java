/*
 * Static shortcuts over DependencyContainer. The Class overloads wrap the class with
 * QualifiedType.of and forward to the matching container method, while the QualifiedType overloads
 * use the type as given. getOrNull and getSet go through a provider and read its value at once.
 */
package unnamed;

import java.util.Set;

/**
 * Utility functions for easier use of {@link DependencyContainer}.
 */
public abstract class ContainerUtils {
    public static Object getOrNull(DependencyContainer container, QualifiedType type) {
        LazyProvider provider = container.getProvider(type);
        // A type with no registered provider gives null here instead of calling get.
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    public static Object getValue(DependencyContainer container, Class cls) {
        QualifiedType type = QualifiedType.of(cls);
        return container.get(type);
    }

    public static DeferredProvider getProvider(DependencyContainer container, Class cls) {
        QualifiedType type = QualifiedType.of(cls);
        return container.getDeferred(type);
    }

    public static LazyProvider getProviderOrNull(DependencyContainer container, Class cls) {
        QualifiedType type = QualifiedType.of(cls);
        return container.getProvider(type);
    }

    public static Set getSet(DependencyContainer container, QualifiedType type) {
        // Unlike in getOrNull, the provider is not null-checked, so this relies on setOfProvider
        // returning one.
        LazyProvider provider = container.setOfProvider(type);
        return (Set) provider.get();
    }

    public static Set getSetOf(DependencyContainer container, Class cls) {
        QualifiedType type = QualifiedType.of(cls);
        return container.setOf(type);
    }
}
