package com.ralvotix.quicknote.database;

import java.util.List;

/**
 * Data access for the `note` table; QuickNoteDao_Impl implements it. Not annotated, so Room's
 * compiler generates no second implementation.
 */
public interface QuickNoteDao {

    long insertNote(QuickNote quickNote);

    void insertNotes(QuickNote... quickNotes);

    void delete(QuickNote quickNote);

    void unlockAll();

    int getCount();

    List<QuickNote> getAll();

    List<QuickNote> getByNoteState(String[] states);

    List<QuickNote> getNoteByLocked(boolean isLocked);

    List<QuickNote> getNotes(int limit);

    List<QuickNote> getNotes(int offset, int limit);

    QuickNote getByID(int id);
}
