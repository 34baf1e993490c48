/*
 * Edits an existing note named by the "noteId" extra. loadNote reads the row and checks whether
 * any 1x1 widget shows it, then populateViews fills the fields and places the cursor. Back and
 * close compare the text with the loaded note: unchanged text finishes, changed text opens
 * DialogChangedNoteActivity, whose save or close answer comes back through onActivityResult.
 * onStop saves changed, non-empty text unless finishEditing has cleared shouldSaveOnStop. Each
 * stored change also refreshes the widget when the note is shown there.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import util.ClickGuard;
import util.FontSizeHelper;
import util.StatusBarHelper;

import base.BaseActivity;

import color.ColorUtils;

import database.NoteDatabase;

import model.Note;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;
import notizen.bloc.notes.notas.notepad.notatnik.note.widget.WidgetOneByOne;

public class EditNoteActivity extends BaseActivity {

    private NoteDatabase noteDatabase;
    private MyEditTextView titleEditText, bodyEditText;
    /**
     * selectedPosition is the cursor offset from the intent; it also chooses the exit animation.
     */
    private int noteId, selectedPosition;
    /**
     * Last stored version of the note, used as the baseline for detecting changes.
     */
    private Note note;
    private ClickGuard clickGuard;
    /**
     * Cleared by finishEditing, so the onStop that follows a deliberate exit, including a discard,
     * writes nothing.
     */
    private boolean shouldSaveOnStop = true;
    private boolean isNoteInWidget = false;
    private ImageView editIcon;

    private void loadNote() {
        // Runs before the id checks, so it happens even when the activity finishes at once.
        StatusBarHelper.setupWindow(this);
        Intent intent = getIntent();
        noteId = intent.getIntExtra("noteId", 0);
        // A missing id or missing row finishes with no transition and leaves the views unset;
        // onCreate then checks isFinishing to skip populateViews.
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        clickGuard = new ClickGuard();
        noteDatabase = new NoteDatabase(this);
        note = noteDatabase.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        titleEditText = findViewById(R.id.edit_title);
        bodyEditText = findViewById(R.id.edit_body);
        editIcon = findViewById(R.id.image_edit_edit_note_activity);
        String color = ColorUtils.getColorHex(note.getColor());
        StatusBarHelper.setStatusBarColor(this, color);
        findViewById(R.id.layout_background).setBackgroundColor(Color.parseColor(color));
        // Check whether this note is shown in one of the home screen widgets
        ComponentName widget = new ComponentName(this, WidgetOneByOne.class);
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(widget);
        // Maps widget id strings to note ids. For example, widget "42" holding 7 while this note
        // is 7 sets the flag. The default 0 cannot match, because noteId is nonzero here.
        SharedPreferences pref = getSharedPreferences("widgetNoteId", MODE_PRIVATE);
        for (int id : ids) {
            if (pref.getInt(Integer.toString(id), 0) == noteId) {
                isNoteInWidget = true;
                break;
            }
        }
    }

    private void confirmClose() {
        String title = titleEditText.getText().toString();
        String body = bodyEditText.getText().toString();
        // Unchanged text exits directly; otherwise the dialog opens with request code 1, which
        // onActivityResult matches.
        if (title.equals(note.getTitle()) && body.equals(note.getContent())) {
            finishEditing();
        } else {
            Intent intent = new Intent(this, DialogChangedNoteActivity.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.anim_zoom_in_content_dialog_deleting_note, 0);
        }
    }

    private void finishEditing() {
        shouldSaveOnStop = false;
        finish();
        // A zero cursor position exits with anim_no_slide; any other position exits with no
        // animation.
        if (selectedPosition == 0) {
            overridePendingTransition(0, R.anim.anim_no_slide);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    private void saveChanges() {
        String title = titleEditText.getText().toString();
        String body = bodyEditText.getText().toString();
        // Writes only if some field has text and something changed, and setResult(RESULT_OK) tells
        // the caller. It finishes either way, so clearing both fields and pressing save leaves the
        // stored note untouched.
        if (!title.equals("") || !body.equals("")) {
            if (!title.equals(note.getTitle()) || !body.equals(note.getContent())) {
                noteDatabase.updateNote(title, body, noteId);
                setResult(RESULT_OK);
                if (isNoteInWidget) {
                    notifyWidget();
                }
            }
        }
        finishEditing();
    }

    private void notifyWidget() {
        Intent intent = new Intent("notizen.bloc.notes.notas.notepad.notatnik.note.widget.ACTION_REFRESH_WIDGET_ONE_BY_ONE");
        // The explicit component sends the broadcast only to WidgetOneByOne, carrying the note id.
        intent.setComponent(new ComponentName(this, WidgetOneByOne.class));
        intent.putExtra("noteId", noteId);
        sendBroadcast(intent);
    }

    private void populateViews() {
        applyFontSize();
        // Yellow notes get #262626 text; hint colors are not changed here.
        if (note.getColor().equals("yellow")) {
            titleEditText.setTextColor(Color.parseColor("#262626"));
            bodyEditText.setTextColor(Color.parseColor("#262626"));
        }
        titleEditText.setText(note.getTitle());
        bodyEditText.setText(note.getContent());
        bodyEditText.requestFocus();
        selectedPosition = getIntent().getIntExtra("selectedPosition", 0);
        // The offset is used only if it fits the body. A position of 50 on a 30-character body
        // keeps the default cursor. A nonzero position that fits also swaps in the cursor edit
        // icon.
        if (selectedPosition <= bodyEditText.length()) {
            bodyEditText.setSelection(selectedPosition);
            if (selectedPosition != 0) {
                editIcon.setImageResource(R.drawable.ic_cursor_edit);
            }
        }
    }

    private void applyFontSize() {
        // Same 1..6 to 17–42 dp mapping as the add screen.
        switch (FontSizeHelper.getFontSize(this)) {
            case 1: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17); break;
            case 2: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20); break;
            case 3: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24); break;
            case 4: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28); break;
            case 5: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33); break;
            case 6: bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42); break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.edit_note_activity);
        loadNote();
        // The note could not be loaded, so there is nothing to show
        if (isFinishing()) return;
        populateViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also runs when the app is only hidden, so edits persist without an explicit exit. It
        // applies the same checks as saveChanges but does not set a result or finish.
        if (shouldSaveOnStop) {
            String title = titleEditText.getText().toString();
            String body = bodyEditText.getText().toString();
            if (!title.equals("") || !body.equals("")) {
                if (!title.equals(note.getTitle()) || !body.equals(note.getContent())) {
                    noteDatabase.updateNote(title, body, noteId);
                    // The stored text is now the one to compare against, so a later revert counts
                    // as a change and is saved.
                    note = noteDatabase.getNote(noteId);
                    if (isNoteInWidget) {
                        notifyWidget();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1 with RESULT_OK is handled. A background tap or back on the dialog returns
        // no result, so editing continues.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String type = intent.getStringExtra("type");
            if (type.equals("save")) {
                saveChanges();
            } else if (type.equals("close")) {
                finishEditing();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through confirmClose without the click guard.
        confirmClose();
    }

    @Override
    protected boolean isDraftSaveEnabled() {
        // Returns false for BaseActivity's draft-save check; edits are stored by onStop and
        // saveChanges.
        return false;
    }

    public void btnClick(View v) {
        // The guard covers both the save button and the close button.
        if (!clickGuard.canClick()) return;
        if (v.getId() == R.id.btn_save_edit_activity) {
            saveChanges();
        } else if (v.getId() == R.id.btn_close) {
            confirmClose();
        }
    }
}
