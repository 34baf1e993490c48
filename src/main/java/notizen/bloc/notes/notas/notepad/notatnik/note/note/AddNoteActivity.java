/*
 * Creates a new note from an editor with title and body fields, prefilled from a shared plain-text
 * intent when one arrives. The first stop or exit with any text inserts a row into NoteDatabase
 * and records its id. Later exits update that same row, since isNoteCreated and noteId survive
 * recreation through the instance-state bundle. Leaving by back or a button saves, deletes the row
 * if both fields are now empty, and finishes. A button cycles the shared font-size setting and
 * reapplies it to the body.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import util.ClickGuard;
import util.FontSizeHelper;
import util.StatusBarHelper;

import base.BaseActivity;

import color.ColorUtils;

import database.NoteDatabase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;

public class AddNoteActivity extends BaseActivity {

    private NoteDatabase noteDatabase;
    private MyEditTextView titleEditText, bodyEditText;
    /**
     * Category for the inserted note, taken from the "categoryId" extra, or 0 when the extra is
     * absent.
     */
    private int categoryId;
    private ClickGuard clickGuard;
    private LinearLayout rootLayout;
    /**
     * Color stored with the note and used by applyColorTheme; it comes from the database default.
     */
    private String colorName;
    /**
     * Selects update over insert in saveOnExit; it is restored from the bundle key
     * "isCreatedNote".
     */
    private boolean isNoteCreated = false;
    /**
     * 0 means no row is known yet, so updateExistingNote and deleteIfEmpty do nothing.
     */
    private int noteId = 0;

    /**
     * Inserts only when at least one field has text, for example title "" and body "milk". It then
     * keeps the new row id so later exits update that row instead of inserting again.
     */
    private void saveNote() {
        String title = titleEditText.getText().toString();
        String body = bodyEditText.getText().toString();
        if (!title.equals("") || !body.equals("")) {
            isNoteCreated = true;
            noteDatabase.insert(title, body, categoryId, false, colorName);
            noteDatabase.close();
            noteId = noteDatabase.getLastInsertedId();
        }
    }

    // Steps through the six font sizes, wrapping back to the smallest
    private void cycleFontSize() {
        // A stored value outside 1..6 matches no case and leaves the setting unchanged.
        switch (FontSizeHelper.getFontSize(this)) {
            case 1: FontSizeHelper.setFontSize(this, 2); break;
            case 2: FontSizeHelper.setFontSize(this, 3); break;
            case 3: FontSizeHelper.setFontSize(this, 4); break;
            case 4: FontSizeHelper.setFontSize(this, 5); break;
            case 5: FontSizeHelper.setFontSize(this, 6); break;
            case 6: FontSizeHelper.setFontSize(this, 1); break;
        }
    }

    /**
     * Runs after saveOnExit on explicit exits. If the user cleared both fields after the row was
     * stored, the update has just written empty strings, and this removes that row.
     */
    private void deleteIfEmpty() {
        if (noteId == 0) return;
        String title = titleEditText.getText().toString();
        String body = bodyEditText.getText().toString();
        if (title.equals("") && body.equals("")) {
            noteDatabase.deleteNote(noteId);
        }
    }

    private void finishWithAnimation() {
        finish();
        // Must follow finish(); it gives no enter animation and anim_no_slide as the exit
        // animation.
        overridePendingTransition(0, R.anim.anim_no_slide);
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.add_note_activity);
        StatusBarHelper.setStatusBarColor(this, "#FFFFFF");
        clickGuard = new ClickGuard();
        categoryId = getIntent().getIntExtra("categoryId", 0);
        noteDatabase = new NoteDatabase(this);
        rootLayout = findViewById(R.id.root_add_note_activity);
        titleEditText = findViewById(R.id.edit_title);
        bodyEditText = findViewById(R.id.edit_body);
        titleEditText.requestFocus();
        // Read before applyColorTheme, which depends on it.
        colorName = noteDatabase.getDefaultColor();
        // Restoring these after recreation makes a later exit update the row that an earlier
        // onStop inserted, instead of inserting a second copy.
        if (save != null) {
            noteId = save.getInt("noteId", 0);
            isNoteCreated = save.getBoolean("isCreatedNote", false);
        }
        applyFontSize();
        applyColorTheme();
        handleSharedIntent();
    }

    private void handleSharedIntent() {
        Intent intent = getIntent();
        // Only ACTION_SEND with type text/plain fills the fields: the subject goes to the title
        // and the text goes to the body, each only when present.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            if ("text/plain".equals(intent.getType())) {
                if (intent.getStringExtra(Intent.EXTRA_SUBJECT) != null) {
                    titleEditText.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
                }
                if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    bodyEditText.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                }
            }
        }
    }

    // Inserts the note the first time, afterwards only updates it
    private void saveOnExit() {
        // Called from onStop and from explicit exits, so an exit after a stop updates the row
        // rather than inserting it again.
        if (isNoteCreated) {
            updateExistingNote();
        } else {
            saveNote();
        }
    }

    private void applyColorTheme() {
        // ColorUtils maps the color name to a hex string, and the same value tints the status bar
        // and the root background.
        String color = ColorUtils.getColorHex(colorName);
        StatusBarHelper.setStatusBarColor(this, color);
        rootLayout.setBackgroundColor(Color.parseColor(color));
        // On a yellow note, text and hint colors become #262626 and the hint image is swapped for
        // its yellow variant.
        if (colorName.equals("yellow")) {
            titleEditText.setTextColor(Color.parseColor("#262626"));
            titleEditText.setHintTextColor(Color.parseColor("#262626"));
            bodyEditText.setTextColor(Color.parseColor("#262626"));
            bodyEditText.setHintTextColor(Color.parseColor("#262626"));
            ((ImageView) findViewById(R.id.image_hint_add_note_activity)).setImageResource(R.drawable.hint_yellow);
        }
    }

    /**
     * Maps setting 1..6 to body sizes of 17, 20, 24, 28, 33 and 42 dp; setting 3 gives 24 dp. The
     * title size is left unchanged.
     */
    private void applyFontSize() {
        switch (FontSizeHelper.getFontSize(this)) {
            case 1: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17); break;
            case 2: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); break;
            case 3: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24); break;
            case 4: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28); break;
            case 5: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33); break;
            case 6: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42); break;
        }
    }

    private void updateExistingNote() {
        if (noteId != 0) {
            String title = titleEditText.getText().toString();
            String body = bodyEditText.getText().toString();
            noteDatabase.updateNote(title, body, noteId);
        }
    }

    public void btnClick(View v) {
        // Back and close are guarded so a double tap cannot save and finish twice. Save runs
        // before deleteIfEmpty so that noteId is already set. The font-size button is not guarded.
        if (v.getId() == R.id.btn_back || v.getId() == R.id.btn_close) {
            if (clickGuard.canClick()) {
                saveOnExit();
                deleteIfEmpty();
                finishWithAnimation();
            }
        } else if (v.getId() == R.id.btn_change_font_size_note_activity) {
            cycleFontSize();
            applyFontSize();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putInt("noteId", noteId);
        outState.putBoolean("isCreatedNote", isNoteCreated);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves whenever the screen is hidden, such as on Home, but does not delete an empty note.
        saveOnExit();
    }

    @Override
    public void onBackPressed() {
        // Same save, delete and finish sequence as the back and close buttons, without the click
        // guard.
        saveOnExit();
        deleteIfEmpty();
        finishWithAnimation();
    }

    @Override
    protected boolean isDraftSaveEnabled() {
        // Returns false for BaseActivity's draft-save check; this screen stores text through
        // saveOnExit.
        return false;
    }
}
