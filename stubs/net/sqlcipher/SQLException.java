// Stand-in for SQLCipher's net.sqlcipher.SQLException: the SQLCipher AAR's native library does not load on a JVM,
// so the database is plain android.database.sqlite (see net.sqlcipher.database.SQLiteDatabase here).
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException() {
        super();
    }

    public SQLException(String error) {
        super(error);
    }
}
