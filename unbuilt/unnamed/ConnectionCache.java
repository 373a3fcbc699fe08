/*
 * Lazily creates one ConnectionHandle per ConnectionKey and caches it in a HashMap, so lookups
 * rely on the key's equals and hashCode. The options and listener are used only when the first
 * handle for a key is built; later calls return the cached handle and ignore the new arguments.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class ConnectionCache {
    public final HashMap cache = new HashMap();

    public final ConnectionHandle getOrCreate(ConnectionKey connectionKey, Context context, ConnectionOptions connectionOptions, ConnectionListener connectionListener) {
        ConnectionHandle connectionHandle = (ConnectionHandle) this.cache.get(connectionKey);
        if (connectionHandle == null) {
            ConnectionConfig connectionConfig = new ConnectionConfig(ConnectionFactory.create(connectionKey, context));
            ConnectionRequest connectionRequest = new ConnectionRequest(connectionConfig, connectionOptions, connectionListener);
            connectionHandle = new ConnectionHandle(connectionConfig, connectionRequest);
            this.cache.put(connectionKey, connectionHandle);
        }
        return connectionHandle;
    }
}
