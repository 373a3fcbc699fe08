package unnamed;

/**
 * Marker interface extending {@link BaseMarker}.
 */
public interface ScopedInterface extends BaseMarker {
}
