/*
 * Immutable holder of three booleans read from a FlagsConfigBuilder at construction and compared
 * field by field. DEFAULT holds whatever a fresh builder produces.
 */
package unnamed;

/**
 * A set of three boolean flags read from a {@link FlagsConfigBuilder}.
 */
public final class FlagsConfig {
    public static final FlagsConfig DEFAULT = new FlagsConfigBuilder().build();
    
    public final boolean allowLogging;
    public final boolean allowOffline;
    public final boolean allowDebug;

    public FlagsConfig(FlagsConfigBuilder builder, FlagsConfigToken token) {
        
        allowLogging = FlagsConfigBuilder.isLoggingAllowed(builder);
        allowOffline = FlagsConfigBuilder.isOfflineAllowed(builder);
        allowDebug = FlagsConfigBuilder.isDebugAllowed(builder);

    }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        // Because the classes are compared with getClass, only FlagsConfig instances can be equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        FlagsConfig other = (FlagsConfig) o;
        return allowLogging == other.allowLogging
                && allowOffline == other.allowOffline
                && allowDebug == other.allowDebug;

    }
    
    @Override
    public final int hashCode() {
        // Packs the flags into three bits: logging is worth 4, offline 2 and debug 1. With logging
        // and debug on, the result goes 1, then 2, then 5. Each of the eight combinations gets its
        // own hash in 0..7, consistent with equals.
        int result = allowLogging ? 1 : 0;
        result = (result << 1) + (allowOffline ? 1 : 0);
        result = (result << 1) + (allowDebug ? 1 : 0);
        return result;
    }
}
