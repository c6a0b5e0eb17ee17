/*
 * Launch screen that first stores any files shared in by the launching intent. It then either
 * forwards to the PIN screen with the same extras or, when the back-to-note flag is 1, shows a
 * notes list backed by the QuickNote database. loadNotes rebuilds the note list and the adapter's
 * strings together after every insert or delete, so adapter row i always matches notes.get(i). The
 * database opened for the cover is closed in onDestroy.
 */
package com.ralvotix.quicknote.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.PinActivity;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.database.QuickNote;
import com.ralvotix.quicknote.database.QuickNoteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. It opens the PIN screen and hands on the password extras, which PinActivity
 * reads. With constant_back_to_note = 1 it shows the notes cover instead: the QuickNote notes,
 * and a long press on the cover's title opens the PIN screen again.
 */
public class Start_Activity extends AppCompatActivity {

    /**
     * Opened only on the notes-cover path. It stays null when the activity forwards straight to
     * the PIN screen.
     */
    private QuickNoteDatabase quickNoteDatabase;
    /**
     * Kept parallel to the adapter's rows so a clicked position can be mapped back to its
     * QuickNote.
     */
    private final List<QuickNote> notes = new ArrayList<>();
    private ArrayAdapter<String> notesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Files shared in from other apps are kept by type; the vault home hides them after unlock.
        HomeActivity.keepSharedFiles(this, getIntent());
        // A missing extra reads as 0, so a normal launch goes to the PIN screen.
        if (getIntent().getIntExtra(SharedPref.CONSTANT_BACK_TO_NOTE, 0) == 1) {
            showNotesCover();
            return;
        }
        openPin();
    }

    private void openPin() {
        Intent intent = new Intent(this, PinActivity.class);
        // Copying every extra of the launch intent is how the password extras reach PinActivity.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing here means pressing back on the PIN screen does not return to this blank
        // launcher.
        finish();
    }

    private void showNotesCover() {
        setContentView(R.layout.activity_start);
        quickNoteDatabase = QuickNoteDatabase.open(this);
        final EditText noteTitle = findViewById(R.id.cover_note_title);
        final EditText noteText = findViewById(R.id.cover_note_text);
        ListView list = findViewById(R.id.cover_notes_list);
        notesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(notesAdapter);
        loadNotes();

        findViewById(R.id.cover_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A note is saved when either field has text; only a note with both fields empty
                // is skipped.
                if (TextUtils.isEmpty(noteTitle.getText()) && TextUtils.isEmpty(noteText.getText())) {
                    return;
                }
                QuickNote note = new QuickNote();
                note.title = noteTitle.getText().toString();
                note.description = noteText.getText().toString();
                note.timestamp = System.currentTimeMillis();
                quickNoteDatabase.quickNoteDao().insertNote(note);
                noteTitle.setText("");
                noteText.setText("");
                // Reloading after the insert shows the new note and keeps notes and adapter rows
                // in the same order.
                loadNotes();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because loadNotes adds adapter rows in the same order as notes.
                final QuickNote note = notes.get(position);
                new AlertDialog.Builder(Start_Activity.this)
                        .setTitle(note.title)
                        .setMessage(note.description)
                        .setPositiveButton(R.string.cover_delete_note, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quickNoteDatabase.quickNoteDao().delete(note);
                                // The list is reloaded after deleting, so positions stay aligned
                                // with the remaining notes.
                                loadNotes();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });

        findViewById(R.id.cover_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Unlike openPin, no extras are passed here, so PinActivity starts without the
                // launch intent's extras.
                startActivity(new Intent(Start_Activity.this, PinActivity.class));
                finish();
                return true;
            }
        });
    }

    private void loadNotes() {
        // Both lists are cleared before refilling, so repeated calls never duplicate rows.
        notes.clear();
        notes.addAll(quickNoteDatabase.quickNoteDao().getAll());
        notesAdapter.clear();
        for (QuickNote note : notes) {
            // Each row shows the title and description on two lines.
            notesAdapter.add(note.title + "\n" + note.description);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null on the path that went straight to the PIN screen, so there is nothing to close.
        if (quickNoteDatabase != null) {
            quickNoteDatabase.close();
        }
    }
}
