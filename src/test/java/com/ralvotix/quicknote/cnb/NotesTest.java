/*
 * Runs the vault's notes screens under Robolectric: writing a note in AddNoteActivity, opening and
 * changing it, and the list's edit mode, rename, sort, search and delete. Saving a new note with
 * OK leaves AddNoteActivity by starting a fresh NotesListActivyty, so write returns that new list
 * and later steps must use it rather than the list they began with. Stored notes are read back
 * through NotesSelection as well as through the list's bound rows.
 */
package com.ralvotix.quicknote.cnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.database.NotesSelection;
import com.ralvotix.quicknote.activities.vault.models.NotesModel;
import com.ralvotix.quicknote.activities.vault.notes.AddNoteActivity;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Writes a note from the list's add button and confirms with OK; returns the list it opens. */
    private static NotesListActivyty write(Activity list, String title, String text) {
        list.findViewById(R.id.fab_add_contacts_note).performClick();
        // The add button starts AddNoteActivity, which next builds from the intent the list
        // started.
        AddNoteActivity add = TestApp.next(list);
        ((EditText) add.findViewById(R.id.note_title)).setText(title);
        ((EditText) add.findViewById(R.id.note_content)).setText(text);
        // OK saves the note and starts a new list activity, which is taken from add.
        Cnb.menu(add, R.id.item_ok);
        NotesListActivyty next = TestApp.next(add);
        Cnb.later();
        return next;
    }

    private static String title(Activity list, int position) {
        return Cnb.text(Cnb.row(list, position), R.id.note_title);
    }

    @Test
    public void writeSaveOpenAndChange() {
        NotesListActivyty list = write(Cnb.open(2), "Shopping", "Milk");
        assertEquals(1, Cnb.count(list));
        assertEquals("Shopping", title(list, 0));
        assertEquals("Milk", Cnb.text(Cnb.row(list, 0), R.id.note_content));

        Cnb.row(list, 0).performClick();
        AddNoteActivity open = TestApp.next(list);
        assertEquals("Shopping", ((EditText) open.findViewById(R.id.note_title)).getText().toString());
        // An opened note shows its creation time after a "Created: " label.
        assertTrue(((TextView) open.findViewById(R.id.last_created)).getText().toString().startsWith("Created: "));

        // An empty field is refused with the code's message.
        ((EditText) open.findViewById(R.id.note_content)).setText(" ");
        Cnb.menu(open, R.id.item_save);
        // A single space counts as empty, and the error is set on the content field.
        assertEquals("This field is required", ((EditText) open.findViewById(R.id.note_content)).getError().toString());

        ((EditText) open.findViewById(R.id.note_content)).setText("Milk and eggs");
        // Saving over an opened note updates it: still one row, now with the new content.
        Cnb.menu(open, R.id.item_save);
        Cursor notes = NotesSelection.getInstance().getNotesSortedBy();
        assertEquals(1, notes.getCount());
        assertEquals("Milk and eggs", new NotesModel(notes).note_Content);
    }

    @Test
    public void editModeTapSelectsTheTappedNoteNotOneContainingItsTitle() {
        NotesListActivyty list = write(Cnb.open(2), "Shop", "a");
        list = write(list, "Shopping", "b");
        assertEquals("Shop", title(list, 0)); // A to Z
        Cnb.menu(list, R.id.item_edit);
        // In edit mode the tap selects only "Shop", not "Shopping", whose title contains it.
        Cnb.row(list, 0).performClick();
        Cursor selected = NotesSelection.getInstance().getAllSelectedNotes();
        assertEquals(1, selected.getCount());
        assertEquals("Shop", new NotesModel(selected).note_Title);
    }

    @Test
    public void renameSortSearchAndDelete() {
        NotesListActivyty list = write(Cnb.open(2), "Apples", "a");
        list = write(list, "Bananas", "b");
        Cnb.menu(list, R.id.item_edit);
        // Row 0 is Apples; renamed to Cherries, it moves after Bananas in A to Z order.
        Cnb.row(list, 0).performClick();
        list.findViewById(R.id.rename).performClick();
        Cnb.later();
        Cnb.submitDialog("Cherries", null);
        assertEquals("Bananas", title(list, 0));
        assertEquals("Cherries", title(list, 1));

        list.findViewById(R.id.sortBy).performClick();
        Cnb.later();
        TestApp.dialog().findViewById(R.id.name_desc_button).performClick();
        Cnb.later();
        // Sorting by name descending puts Cherries first.
        assertEquals("Cherries", title(list, 0));

        Cnb.menu(list, R.id.item_search);
        ((EditText) list.findViewById(R.id.searchEditText)).setText("ban");
        Cnb.later();
        assertEquals(1, Cnb.count(list));
        assertEquals("Bananas", title(list, 0));
        Cnb.menu(list, R.id.item_delete_search);
        // Clearing the search brings both rows back.
        assertEquals(2, Cnb.count(list));

        Cnb.menu(list, R.id.item_edit);
        Cnb.menu(list, R.id.item_select);
        // After select, delete with confirmation removes every note from the table.
        list.findViewById(R.id.delete).performClick();
        Cnb.confirm();
        assertEquals(0, NotesSelection.getInstance().getNotesSortedBy().getCount());
    }
}
