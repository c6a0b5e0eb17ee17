/*
 * Implements the note data-access operations on a Room database. Writes go through statements
 * built once in the constructor and filled from a QuickNote's fields. Reads build a
 * RoomSQLiteQuery, run it through DBUtil.query and copy each cursor row into a new QuickNote. Each
 * write runs in its own transaction, which commits only if the statement returns without throwing.
 * Each read closes its cursor and releases its query in a finally block. Every public method
 * asserts it is not running inside a suspending transaction before it touches the database.
 */
package com.ralvotix.quicknote.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class QuickNoteDao_Impl implements QuickNoteDao {
    /**
     * The single database that every adapter, statement and query here is bound to; all
     * transactions begin and end on it.
     */
    private final RoomDatabase __db;
    /**
     * Binds all nine note columns and writes with INSERT OR REPLACE, so a row that conflicts on a
     * unique key is replaced rather than rejected.
     */
    private final EntityInsertionAdapter<QuickNote> __insertionAdapterOfQuickNote;
    /**
     * Only the uid of the passed note is read when deleting; every other field is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<QuickNote> __deletionAdapterOfQuickNote;
    /**
     * One reusable UPDATE statement, acquired at the start of each unlockAll call and released at
     * its end.
     */
    private final SharedSQLiteStatement __preparedStmtOfUnlockAll;

    public QuickNoteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQuickNote = new EntityInsertionAdapter<QuickNote>(__db) {
            public String createQuery() {
                // The column order here fixes the bind indices 1 to 9 used in bind below, so
                // adding or reordering a column means renumbering every bind call.
                return "INSERT OR REPLACE INTO `note` (`uid`,`title`,`description`,`displayTimestamp`,`timestamp`,`color`,`state`,`locked`,`tags`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, QuickNote value) {
                // uid is a boxed value, so a note without an id binds NULL instead of failing on
                // unboxing.
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long)value.uid);
                }

                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }

                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }

                if (value.displayTimestamp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.displayTimestamp);
                }

                // timestamp is bound as a long, which is the column that every list query below
                // sorts on, newest first.
                if (value.timestamp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.timestamp);
                }

                if (value.color == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, (long)value.color);
                }

                if (value.state == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.state);
                }

                // locked is a primitive boolean and is stored as 1 or 0, the encoding that
                // unlockAll and getNoteByLocked also use.
                stmt.bindLong(8, value.locked ? 1L : 0L);
                if (value.tags == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.tags);
                }

            }
        };
        this.__deletionAdapterOfQuickNote = new EntityDeletionOrUpdateAdapter<QuickNote>(__db) {
            public String createQuery() {
                // Deletes at most the rows whose uid equals the bound value.
                return "DELETE FROM `note` WHERE `uid` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, QuickNote value) {
                // With a null uid the comparison uid = NULL is never true in SQL, so the delete
                // removes no row.
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long)value.uid);
                }

            }
        };
        this.__preparedStmtOfUnlockAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // The locked <> 0 condition leaves already-unlocked rows untouched and clears
                // every nonzero flag, not only the value 1.
                return "UPDATE note SET locked=0 WHERE locked <> 0";
            }
        };
    }

    /**
     * Returns the row id that the insertion adapter reports for the written row, after the
     * transaction has been committed.
     */
    public long insertNote(QuickNote quickNote) {
        // The assertion comes before beginTransaction, so a misuse fails before any transaction is
        // opened.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        long insertedId;
        try {
            insertedId = this.__insertionAdapterOfQuickNote.insertAndReturnId(quickNote);
            // The transaction is marked successful only after the insert returns; if the insert
            // throws, endTransaction in the finally block rolls it back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    /**
     * All notes in the array are written in one transaction, so a failure on any note also undoes
     * the earlier ones from the same call.
     */
    public void insertNotes(QuickNote... quickNotes) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // Each note goes through the same INSERT OR REPLACE statement, so duplicates within
            // the array leave the last one written.
            this.__insertionAdapterOfQuickNote.insert(quickNotes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Runs the uid-based delete in its own transaction; a note whose uid matches no row changes
     * nothing and does not throw here.
     */
    public void delete(QuickNote quickNote) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // handle returns the number of affected rows, but the count is discarded and the
            // method gives no signal of whether a row was removed.
            this.__deletionAdapterOfQuickNote.handle(quickNote);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * The shared statement is acquired before the transaction and released after endTransaction,
     * so it goes back to the shared slot even when the update throws.
     */
    public void unlockAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUnlockAll.acquire();
        this.__db.beginTransaction();

        try {
            // The affected-row count from the update is not returned to the caller.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUnlockAll.release(_stmt);
        }

    }

    /**
     * Counts the rows in the note table through a one-argument-free query.
     */
    public int getCount() {
        String _sql = "SELECT count(*) FROM note";
        // RoomSQLiteQuery.acquire takes an instance sized for zero arguments from Room's pool; the
        // release in the finally block hands it back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // false asks for the cursor as returned, without copying it first, and null passes no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        int _result;
        try {
            // count(*) yields exactly one row, so the fallback of 0 below is reached only if the
            // cursor has no first row.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
                return _result;
            }

            _result = 0;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * Returns every note sorted by timestamp, newest first; an empty table gives an empty list,
     * never null.
     */
    public List<QuickNote> getAll() {
        String _sql = "SELECT * FROM note ORDER BY timestamp DESC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<QuickNote> notes;
        try {
            // Column positions are looked up by name once per query, so a renamed or missing
            // column throws here before any row is read.
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfDisplayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimestamp");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            // The list is presized to the cursor's row count, so it does not grow while rows are
            // added.
            List<QuickNote> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                QuickNote _item = new QuickNote();
                // uid, timestamp and color are boxed, so an SQL NULL stays null instead of reading
                // as 0; the string columns take getString's result directly.
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _item.uid = null;
                } else {
                    _item.uid = _cursor.getInt(_cursorIndexOfUid);
                }

                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.displayTimestamp = _cursor.getString(_cursorIndexOfDisplayTimestamp);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }

                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _item.color = null;
                } else {
                    _item.color = _cursor.getInt(_cursorIndexOfColor);
                }

                _item.state = _cursor.getString(_cursorIndexOfState);
                // Any nonzero stored value maps to true, matching the 1/0 encoding used by the
                // insert.
                _item.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _result.add(_item);
            }

            notes = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return notes;
    }

    /**
     * Returns the notes whose state equals any element of the array, newest first; a null array
     * fails at states.length before any query is built.
     */
    public List<QuickNote> getByNoteState(String[] states) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM note WHERE state in (");
        int _inputSize = states.length;
        // One placeholder is appended per element, so states {"a","b"} produce "state in (?,?)"
        // with arguments at indices 1 and 2.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY timestamp DESC");
        String _sql = _stringBuilder.toString();
        // The argument count equals the array length because the IN list holds the only
        // placeholders in this statement.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQL bind indices start at 1, while the array index starts at 0.
        int _argIndex = 1;

        for(int stateIndex = 0; stateIndex < states.length; ++stateIndex) {
            String _item = states[stateIndex];
            // A null element binds NULL, which an IN comparison never matches, so it adds no rows
            // to the result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }

            ++_argIndex;
        }

        // Unlike the fixed queries, the assertion here runs only after the statement has been
        // built and bound.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<QuickNote> notes;
        try {
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfDisplayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimestamp");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            List<QuickNote> _result = new ArrayList<>(_cursor.getCount());

            // Each row is mapped exactly as in getAll, including keeping NULL as null for the
            // boxed uid, timestamp and color.
            while(_cursor.moveToNext()) {
                QuickNote _item_1 = new QuickNote();
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _item_1.uid = null;
                } else {
                    _item_1.uid = _cursor.getInt(_cursorIndexOfUid);
                }

                _item_1.title = _cursor.getString(_cursorIndexOfTitle);
                _item_1.description = _cursor.getString(_cursorIndexOfDescription);
                _item_1.displayTimestamp = _cursor.getString(_cursorIndexOfDisplayTimestamp);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item_1.timestamp = null;
                } else {
                    _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }

                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _item_1.color = null;
                } else {
                    _item_1.color = _cursor.getInt(_cursorIndexOfColor);
                }

                _item_1.state = _cursor.getString(_cursorIndexOfState);
                _item_1.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.tags = _cursor.getString(_cursorIndexOfTags);
                _result.add(_item_1);
            }

            notes = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return notes;
    }

    /**
     * Returns the notes whose locked flag matches isLocked, newest first.
     */
    public List<QuickNote> getNoteByLocked(boolean isLocked) {
        String _sql = "SELECT * FROM note WHERE locked = ? ORDER BY timestamp DESC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The boolean is bound as 1 or 0, so a request for locked notes matches only rows stored
        // as exactly 1.
        _statement.bindLong(1, isLocked ? 1L : 0L);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<QuickNote> notes;
        try {
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfDisplayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimestamp");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            List<QuickNote> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                QuickNote _item = new QuickNote();
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _item.uid = null;
                } else {
                    _item.uid = _cursor.getInt(_cursorIndexOfUid);
                }

                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.displayTimestamp = _cursor.getString(_cursorIndexOfDisplayTimestamp);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }

                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _item.color = null;
                } else {
                    _item.color = _cursor.getInt(_cursorIndexOfColor);
                }

                _item.state = _cursor.getString(_cursorIndexOfState);
                // The flag is read back as nonzero means locked, so every returned note has locked
                // equal to isLocked when rows hold only 0 or 1.
                _item.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _result.add(_item);
            }

            notes = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return notes;
    }

    /**
     * Returns at most limit notes, newest first; a limit larger than the table returns every row.
     */
    public List<QuickNote> getNotes(int limit) {
        String _sql = "SELECT * FROM note ORDER BY timestamp DESC LIMIT ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The limit is the only argument, bound at index 1.
        _statement.bindLong(1, (long)limit);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<QuickNote> notes;
        try {
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfDisplayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimestamp");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            List<QuickNote> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                QuickNote _item = new QuickNote();
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _item.uid = null;
                } else {
                    _item.uid = _cursor.getInt(_cursorIndexOfUid);
                }

                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.displayTimestamp = _cursor.getString(_cursorIndexOfDisplayTimestamp);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }

                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _item.color = null;
                } else {
                    _item.color = _cursor.getInt(_cursorIndexOfColor);
                }

                _item.state = _cursor.getString(_cursorIndexOfState);
                _item.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _result.add(_item);
            }

            notes = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return notes;
    }

    /**
     * Returns one page of notes, newest first, skipping offset rows and returning at most limit
     * rows.
     */
    public List<QuickNote> getNotes(int offset, int limit) {
        String _sql = "SELECT * FROM note ORDER BY timestamp DESC LIMIT ? OFFSET ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The SQL places LIMIT before OFFSET, so limit binds at index 1 and offset at index 2
        // despite the parameter order. For example, offset 20 and limit 10 return the 21st to 30th
        // newest notes.
        _statement.bindLong(1, (long)limit);
        _statement.bindLong(2, (long)offset);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<QuickNote> notes;
        try {
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfDisplayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimestamp");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            List<QuickNote> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                QuickNote _item = new QuickNote();
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _item.uid = null;
                } else {
                    _item.uid = _cursor.getInt(_cursorIndexOfUid);
                }

                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.displayTimestamp = _cursor.getString(_cursorIndexOfDisplayTimestamp);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }

                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _item.color = null;
                } else {
                    _item.color = _cursor.getInt(_cursorIndexOfColor);
                }

                _item.state = _cursor.getString(_cursorIndexOfState);
                _item.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _result.add(_item);
            }

            notes = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return notes;
    }

    /**
     * Returns the note with the given uid, or null when no row matches.
     */
    public QuickNote getByID(int id) {
        // LIMIT 1 together with moveToFirst means at most one row is ever mapped.
        String _sql = "SELECT * FROM note WHERE uid = ? LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, (long)id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        QuickNote _item;
        try {
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfDisplayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimestamp");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            // _result starts as null and is set only when the cursor has a row, so an unknown id
            // leaves it null.
            QuickNote _result = null;
            if (_cursor.moveToFirst()) {
                _item = new QuickNote();
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _item.uid = null;
                } else {
                    _item.uid = _cursor.getInt(_cursorIndexOfUid);
                }

                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.displayTimestamp = _cursor.getString(_cursorIndexOfDisplayTimestamp);
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }

                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _item.color = null;
                } else {
                    _item.color = _cursor.getInt(_cursorIndexOfColor);
                }

                _item.state = _cursor.getString(_cursorIndexOfState);
                _item.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _result = _item;
            }

            // Copying _result into _item makes the method return either the mapped note or null
            // from a single exit point after the cursor is closed.
            _item = _result;
        } finally {
            // The cursor is closed and the query is returned to the pool even when column lookup
            // or mapping throws.
            _cursor.close();
            _statement.release();
        }

        return _item;
    }
}
