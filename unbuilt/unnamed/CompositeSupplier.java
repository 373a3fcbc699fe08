/*
 * Creates a new CompositeValue on every get call by pulling one value from each of four providers
 * in a fixed order: app, database, module, config. Nothing is cached, so each call asks all four
 * providers again.
 */
package unnamed;

/** Builds a {@link CompositeValue} from four providers. */
public final class CompositeSupplier implements DependencyProvider {
  public final ValueProvider appProvider;
  public final ValueProvider databaseProvider;
  public final ValueProvider moduleProvider;
  public final ValueProvider configProvider;

  public CompositeSupplier(
      ValueProvider appProvider,
      ValueProvider databaseProvider,
      ValueProvider moduleProvider,
      ValueProvider configProvider) {
    this.appProvider = appProvider;
    this.databaseProvider = databaseProvider;
    this.moduleProvider = moduleProvider;
    this.configProvider = configProvider;
  }

  @Override
  public final Object get() {
    // The first two providers are read through get and cast. The last two are cast to ModuleSource
    // and ConfigSource and read through their own methods, so passing any other provider type
    // there makes get throw ClassCastException.
    return new CompositeValue(
        (AppDependency)appProvider.get(),
        (DatabaseDependency)databaseProvider.get(),
        ((ModuleSource)moduleProvider).provide(),
        ((ConfigSource)configProvider).get());
  }
}
