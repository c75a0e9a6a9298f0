/*
 * Pools reusable query objects that record typed arguments and later replay them onto a real
 * statement. acquire takes the pooled object with the smallest capacity that fits the argument
 * count, or builds a new one, and init sets the SQL and the count. The bind calls fill 1-based
 * arrays, bindTo copies them onto a target program, and release returns the object to the shared
 * pool, which is guarded by synchronizing on QUERY_POOL. Values from an earlier use stay in the
 * arrays, so every index up to argCount should be bound again before bindTo.
 */
package app.db;

import app.sqlite.SqlProgram;
import app.sqlite.SqlQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledQuery implements SqlQuery, SqlProgram {
    //  Each query taken from the pool is initialized on acquire and returned to the pool on release
    final int capacity;
    /**
     * Keyed by capacity, so it keeps at most one object per capacity; releasing a second object
     * with the same capacity replaces the first.
     */
    static final TreeMap<Integer, PooledQuery> QUERY_POOL = new TreeMap<>();

    private final int[] bindingTypes;
    final long[] longArgs;
    final double[] doubleArgs;
    final String[] stringArgs;
    final byte[][] blobArgs;

    //  Initialized each cycle before being used
    private volatile String query;
    int argCount;

    private PooledQuery(int capacity) {
        this.capacity = capacity;
        // The arrays get one extra slot because bind indexes start at 1; slot 0 is never used.
        int capacityPlusOne = capacity + 1;
        bindingTypes = new int[capacityPlusOne];
        longArgs = new long[capacityPlusOne];
        doubleArgs = new double[capacityPlusOne];
        stringArgs = new String[capacityPlusOne];
        blobArgs = new byte[capacityPlusOne][];
    }

    public static PooledQuery acquire(String query, int argCount) {
        synchronized (QUERY_POOL) {
            // ceilingEntry picks the smallest capacity not below argCount; for example, with
            // capacities 2 and 8 pooled, a request for 3 arguments takes the 8.
            Map.Entry<Integer, PooledQuery> entry = QUERY_POOL.ceilingEntry(argCount);
            if (entry != null) {
                QUERY_POOL.remove(entry.getKey());
                PooledQuery sqLiteQuery = entry.getValue();
                sqLiteQuery.init(query, argCount);
                return sqLiteQuery;
            }
        }
        // Built outside the lock, since a new object touches no shared state.
        PooledQuery sqLiteQuery = new PooledQuery(argCount);
        sqLiteQuery.init(query, argCount);
        return sqLiteQuery;
    }

    void init(String query, int argCount) {
        this.query = query;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (QUERY_POOL) {
            QUERY_POOL.put(capacity, this);
            trimPool();
        }
    }

    private static void trimPool() {
        if (QUERY_POOL.size() > 15) {
            // Past 15 entries the pool is cut back to 10, dropping the largest capacities first;
            // for example, 16 entries lose the top 6.
            int queriesToRemove = QUERY_POOL.size() - 10;
            Iterator<Integer> iterator = QUERY_POOL.descendingKeySet().iterator();
            while (queriesToRemove-- > 0) { // Remove one
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindDouble(int index, double value) {
        bindingTypes[index] = 3;
        doubleArgs[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        bindingTypes[index] = 2;
        longArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bindingTypes[index] = 5;
        blobArgs[index] = value;
    }

    @Override
    public void bindNull(int index) {
        // Only the type code changes; a stale value may stay in the other arrays, but bindTo
        // ignores it.
        bindingTypes[index] = 1;
    }

    @Override
    public void bindString(int index, String value) {
        bindingTypes[index] = 4;
        stringArgs[index] = value;
    }

    @Override
    public void bindTo(SqlProgram statement) {
        // A type code of 0, never set on a fresh object, matches no case and leaves that index
        // unbound on the target.
        for (int index = 1; index <= argCount; ++index) {
            switch (bindingTypes[index]) {
                case 1:
                    statement.bindNull(index);
                    break;
                case 2:
                    statement.bindLong(index, longArgs[index]);
                    break;
                case 3:
                    statement.bindDouble(index, doubleArgs[index]);
                    break;
                case 4:
                    statement.bindString(index, stringArgs[index]);
                    break;
                case 5:
                    statement.bindBlob(index, blobArgs[index]);
                    break;
            }
        }
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void close() {

    }
}
