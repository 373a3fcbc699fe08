package unnamed;

/** Builds a {@link CompositeValue} from four providers. */
public final class CompositeSupplier implements DependencyProvider {
  public final ValueProvider appProvider;
  public final ValueProvider databaseProvider;
  public final ValueProvider supplier;
  public final ValueProvider provider;

  public CompositeSupplier(
      ValueProvider appProvider,
      ValueProvider databaseProvider,
      ValueProvider supplier,
      ValueProvider provider) {
    this.appProvider = appProvider;
    this.databaseProvider = databaseProvider;
    this.supplier = supplier;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    return new CompositeValue(
        (AppDependency)appProvider.get(),
        (DatabaseDependency)databaseProvider.get(),
        ((ModuleSource)supplier).provide(),
        ((ConfigSource)provider).get());
  }
}
