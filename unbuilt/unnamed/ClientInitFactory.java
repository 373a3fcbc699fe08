/*
 * Factory that builds a fresh AdapterInitializer on each create call from six injected providers.
 * The first three are cast to supplier types and asked to provide; the last three are asked to
 * create. Each cast assumes the injected provider is of that type, and a mismatch fails with
 * ClassCastException during create. The argument order must match the AdapterInitializer
 * constructor.
 */
package unnamed;

public final class ClientInitFactory implements DependencyProvider {
    public final ValueProvider contextProvider;
    public final ValueProvider configProvider;
    public final ValueProvider versionProvider;
    public final ValueProvider utilProvider;
    public final ValueProvider sessionProvider;
    public final ValueProvider adapterProvider;
    
    public ClientInitFactory(ValueProvider contextProvider, ValueProvider configProvider, ValueProvider versionProvider, ValueProvider utilProvider, ValueProvider sessionProvider, ValueProvider adapterProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.versionProvider = versionProvider;
        this.utilProvider = utilProvider;
        this.sessionProvider = sessionProvider;
        this.adapterProvider = adapterProvider;
    }
    
    @Override
    public final Object create() {
        return new AdapterInitializer(
            ((ContextSupplier) this.contextProvider).provide(),
            ((ConfigSupplier) this.configProvider).provide(),
            ((VersionSupplier) this.versionProvider).provide(),
            ((UtilSupplier) this.utilProvider).create(),
            (SessionComponent) this.sessionProvider.create(),
            (AdapterComponent) this.adapterProvider.create()
        );
    }
}
