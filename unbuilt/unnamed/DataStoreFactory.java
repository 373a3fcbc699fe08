package unnamed;

import java.util.List;

public final class DataStoreFactory {
  public static final DataStoreFactory INSTANCE = new DataStoreFactory();

  public final DataStore create(
          Serializer serializer,
          ReplaceFileCorruptionHandler handler,
          List list,
          CoroutineScope parentScope,
          FileProducer produceFile
  ) {
    NullChecks.checkNotNullParameter(serializer, "serializer");
    NullChecks.checkNotNullParameter(list, "migrations");
    NullChecks.checkNotNullParameter(parentScope, "scope");
    NullChecks.checkNotNullParameter(produceFile, "produceFile");
    // the supplied corruption handler is not used; a default one is always created
    DefaultCorruptionHandler handlerToUse = new DefaultCorruptionHandler();

    List migrations = ListUtils.listOf(MigrationList.Companion.getInitializer(list));
    return new DataStoreImpl(produceFile, serializer, migrations, handlerToUse, parentScope);
  }
}
