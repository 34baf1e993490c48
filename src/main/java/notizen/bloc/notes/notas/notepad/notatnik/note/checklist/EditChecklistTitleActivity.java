/*
 * Edits a checklist note's title: it loads the note named by the "noteId" extra, fills the field
 * with its title, and on Enter or the save button writes a non-empty title with
 * NoteDatabase.updateTitle and returns RESULT_OK. A missing id or note closes the screen without
 * animation before listeners are attached. Saving here does not pass through a click guard.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.BaseActivity;
import color.ColorUtils;
import database.NoteDatabase;
import model.Note;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;
import util.StatusBarHelper;

public class EditChecklistTitleActivity extends BaseActivity {

    private int noteId;
    private NoteDatabase database;
    private MyEditTextView titleField;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_checklist_title);

        setupViews();
        if (isFinishing()) {
            return;
        }
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean isLockEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    // ==================== Setup ====================

    private void setupViews() {
        // 0 is the default when the extra is absent and is treated as no note.
        noteId = getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarHelper.setStatusBarColor(this, "#000000");
        database = new NoteDatabase(this);

        titleField = findViewById(R.id.note_item_entry_widget);

        Note note = database.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // A null title leaves the field empty with no hint and no focus request; otherwise text,
        // hint and a cursor at the end are set.
        if (note.getTitle() != null) {
            titleField.setHint(note.getTitle());
            titleField.setText(note.getTitle());
            titleField.requestFocus();

            titleField.setSelection(note.getTitle().length());
        }

        // The toolbar colour comes from the "color" extra, not from the loaded note.
        String color = ColorUtils.getColorHex(getIntent().getStringExtra("color"));
        findViewById(R.id.maintoolbar).setBackgroundColor(Color.parseColor(color));
    }

    // ==================== Listeners ====================

    private void setupListeners() {
        titleField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key down and false is returned, leaving the event to the
                // field as well.
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }

                saveTitle();
                return false;
            }
        });

        titleField.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                finishWithTransition();
            }
        });
    }

    // ==================== Logic ====================

    private void saveTitle() {
        String txt = titleField.getText().toString();
        // An empty title is not saved and no result is set, so the caller sees RESULT_CANCELED;
        // the screen closes either way.
        if (!txt.equals("")) {
            database.updateTitle(txt, noteId);

            setResult(RESULT_OK);
        }
        finishWithTransition();
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    // ==================== Actions ====================

    public void btnClick(View v) {
        int vId = v.getId();
        // save_title_btn saves; appBar only closes.
        if (vId == R.id.save_title_btn) {
            saveTitle();
        } else if (vId == R.id.appBar) {
            finishWithTransition();
        }
    }
}
