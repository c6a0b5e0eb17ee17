/*
 * Creates or edits one note. With a "noteID" extra it loads that note's title, content and dates
 * into the form; without one the form starts blank. Any typing enables the save menu item. Saving
 * builds a NotesModel from the form and passes it to DBHelper.addNote, keeping the stored creation
 * date for an existing note and generating a UUID for a new one. The ok item saves after an
 * interstitial ad and returns to the notes list, while the up button and the hardware back key
 * open an exit dialog.
 */
package com.ralvotix.quicknote.activities.vault.notes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.DBHelper;
import com.ralvotix.quicknote.activities.vault.database.NotesSelection;
import com.ralvotix.quicknote.activities.vault.models.NotesModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.util.Calendar;
import java.util.UUID;

public class AddNoteActivity extends BaseActivity implements TextWatcher {
    TextInputEditText note_title, note_content;
    TextView last_updated, last_created;

    MenuItem menu_item_save, menu_item_ok;
    Cursor cursor;
    /**
     * Null for a new note until its first save. saveNote then assigns a UUID here, so later saves
     * from this screen pass the same id to addNote again.
     */
    String noteID;
    String timeFormat = "yyyy/MM/dd hh:mm:ss";
    private String TAG = AddNoteActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        // Read before setupViews, which branches on it.
        noteID = getIntent().getStringExtra("noteID");

        // findViews must run first, since setupViews and setHeaderInfo use the views and toolbar
        // it assigns.
        findViews();
        setupViews();
        setHeaderInfo(toolbar, null, getString(R.string.quickNote), false);
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        note_title = findViewById(R.id.note_title);
        note_content = findViewById(R.id.note_content);
        last_updated = findViewById(R.id.last_updated);
        last_created = findViewById(R.id.last_created);
    }

    public void setupViews() {
        if (noteID != null) {
            // The returned cursor is read directly, with no move call, so selectNoteByID must
            // leave it on the matching row.
            cursor = NotesSelection.getInstance().selectNoteByID(noteID);
            note_title.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_title")));
            note_content.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_content")));

            String creation_date = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date")), timeFormat);
            String updated_date = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date")), timeFormat);

            last_created.setText(getString(R.string.created_date, creation_date));
            last_updated.setText(getString(R.string.updated_date, updated_date));

        }

        // Listeners are attached after the setText calls above. Loading an existing note therefore
        // does not fire onTextChanged, and save stays disabled until the user edits.
        note_title.addTextChangedListener(this);
        note_content.addTextChangedListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menu_item_ok = menu.findItem(R.id.item_ok);
        menu_item_save = menu.findItem(R.id.item_save);
        menu_item_ok.setVisible(true);
        menu_item_save.setVisible(true);
        disableSaveIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_save:
                // Title is checked first. With both fields blank only the title gets the error;
                // the content error appears only once the title has text. Saving here keeps the
                // screen open.
                if (note_title.getText().toString().trim().length() != 0) {
                    if (note_content.getText().toString().trim().length() != 0) {
                        saveNote();
                    } else
                        note_content.setError(getString(R.string.field_required));
                } else {
                    note_title.setError(getString(R.string.field_required));
                }
                break;
            case R.id.item_ok:
                // If the title or content is blank, ok leaves through onBackPressed without saving
                // and without the exit dialog.
                if (note_title.getText().toString().trim().length() != 0
                        && note_content.getText().toString().trim().length() != 0) {
                    // Save and navigation run inside the callback given to showInterstitial, so
                    // they happen only when the ad manager invokes it. Any exception there is
                    // logged and swallowed.
                    AdManagerIronSource.getInstance(AddNoteActivity.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveNote();
                                Intent intent = new Intent(AddNoteActivity.this, NotesListActivyty.class);
                                startActivity(intent);
                                // finish removes this editor from the back stack, so going back
                                // from the list does not reopen it.
                                finish();

                            } catch (Exception ex) {
                                Log.d(TAG, ex.toString());
                            }
                        }
                    }, FirebaseEventConstants.ADD_NOTES_ID, FirebaseEventConstants.ADD_NOTES);
                } else {
                    onBackPressed();
                }
                break;
            case android.R.id.home:
                showExitAlertDialog(this, getString(R.string.exit),
                        getString(R.string.exit_confirmation),
                        FirebaseEventConstants.ADD_NOTES_ID,
                        FirebaseEventConstants.ADD_NOTES);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to either field re-enables save, even one that leaves the text blank. The blank
        // checks only run when an item is tapped.
        enableSaveIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void saveNote() {
        // Save is dimmed again and stays off until the next edit.
        disableSaveIcon();
        String title = note_title.getText().toString();
        String txt = note_content.getText().toString();
        long note_updated_date = Calendar.getInstance().getTimeInMillis();
        long creationTime;
        // Every saved note is stored unselected (0).
        int note_Selected = 0;

        // A new note gets a fresh UUID and the current time as its creation time. An existing note
        // reads its creation time back from the database, so only the updated date changes.
        if (noteID == null) {
            noteID = UUID.randomUUID().toString();
            creationTime = Calendar.getInstance().getTimeInMillis();
        } else {
            cursor = NotesSelection.getInstance().selectNoteByID(noteID);
            creationTime = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
        }
        NotesModel notesModel = new NotesModel(noteID, title, txt, creationTime, note_updated_date, note_Selected);

        DBHelper.getInstance().addNote(notesModel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same exit dialog as the up button instead of reaching
        // super.onKeyDown; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitAlertDialog(this, getString(R.string.exit),
                    getString(R.string.exit_confirmation),
                    FirebaseEventConstants.ADD_NOTES_ID,
                    FirebaseEventConstants.ADD_NOTES);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void disableSaveIcon() {
        // menu_item_save stays null until onCreateOptionsMenu runs, so both icon helpers do
        // nothing before then. An alpha of 80 out of 255 dims the icon, and 255 restores it.
        if (menu_item_save != null) {
            menu_item_save.setEnabled(false);
            menu_item_save.getIcon().setAlpha(80);
        }
    }

    public void enableSaveIcon() {
        if (menu_item_save != null) {
            menu_item_save.setEnabled(true);
            menu_item_save.getIcon().setAlpha(255);
        }
    }

}
