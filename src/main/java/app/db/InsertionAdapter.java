/*
 * Inserts one entity with a shared statement. The subclass binds the entity's values, the insert
 * runs, and release returns the statement even when binding or insertion throws.
 */
package app.db;

import androidx.room.h_2;

import app.sqlite.SqlStatement;

public abstract class InsertionAdapter<T> extends SharedStatement {
    public InsertionAdapter(h_2 database) {
        super(database);
    }

    protected abstract void bind(SqlStatement statement, T entity);

    public final void insert(T entity) {
        final SqlStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
