// Stand-in for SQLCipher's SQLiteOpenHelper: the SQLCipher AAR's native library does not load on a JVM, so this
// opens a plain android.database.sqlite database at the given name or path (parent folders made), creating or
// upgrading it through onCreate/onUpgrade. The file is NOT encrypted; the password the file was first opened with is
// kept beside it (NAME-key), and another password is refused as SQLCipher refuses it ("file is not a database").
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final android.database.sqlite.SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = name.startsWith(File.separator) ? new File(name) : context.getDatabasePath(name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        checkKey(file, new File(file.getPath() + "-key"), password);
        android.database.sqlite.SQLiteDatabase db =
                android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file.getPath(), factory);
        SQLiteDatabase wrapped = new SQLiteDatabase(db);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(wrapped);
                } else {
                    onUpgrade(wrapped, current, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        database = wrapped;
        return database;
    }

    private static void checkKey(File file, File keyFile, String password) {
        try {
            if (!file.exists() || !keyFile.exists()) {
                java.nio.file.Files.write(keyFile.toPath(), String.valueOf(password).getBytes("UTF-8"));
            } else if (!new String(java.nio.file.Files.readAllBytes(keyFile.toPath()), "UTF-8").equals(String.valueOf(password))) {
                throw new SQLiteException("file is not a database");
            }
        } catch (java.io.IOException e) {
            throw new SQLiteException(e.toString());
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }
}
