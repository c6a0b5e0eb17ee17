// Stand-in for SQLCipher's SQLiteException: the SQLCipher AAR's native library does not load on a JVM,
// so the database is plain android.database.sqlite.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException() {
        super();
    }

    public SQLiteException(String error) {
        super(error);
    }
}
