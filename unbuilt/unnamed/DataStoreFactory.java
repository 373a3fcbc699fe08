/*
 * Builds a DataStoreImpl from a serializer, migration list, coroutine scope and file producer
 * after null checks on these four. The corruption handler is optional.
 */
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
    // The caller's list goes through MigrationList.Companion.getInitializer, and ListUtils.listOf
    // builds the list that the store receives.
    List migrations = ListUtils.listOf(MigrationList.Companion.getInitializer(list));
    // the supplied corruption handler is used; a default one only when none is given
    return new DataStoreImpl(produceFile, serializer, migrations,
            handler != null ? handler : new DefaultCorruptionHandler(), parentScope);
  }
}
