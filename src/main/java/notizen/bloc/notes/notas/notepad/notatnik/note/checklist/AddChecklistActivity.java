/*
 * Creates a new note from one line of typed text. It goes in the category given by the
 * "categoryId" extra, 0 when absent, and uses the database's default color, which also tints the
 * screen. Enter and the add button save and close; cancel and back close without saving. RESULT_OK
 * is set only when non-empty text was inserted. Repeat saves are stopped by the isFinishing check
 * rather than a ClickGuard.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.BaseActivity;
import util.StatusBarHelper;
import database.NoteDatabase;
import color.ColorUtils;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;

public class AddChecklistActivity extends BaseActivity {

    private MyEditTextView inputField;
    private NoteDatabase noteRepository;
    private int categoryId;
    /**
     * Read once from NoteDatabase and reused at insert time, so the saved note matches the
     * background that was shown.
     */
    private String color;

    private void setupViews() {
        StatusBarHelper.setStatusBarColor(this, "#000000");
        inputField = findViewById(R.id.input_field);
        noteRepository = new NoteDatabase(this);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        inputField.requestFocus();
        color = noteRepository.getDefaultColor();
        findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor(ColorUtils.getColorHex(color)));
    }

    private void saveItem() {
        // A held Enter or a second tap can arrive after the first save has closed the screen.
        if (isFinishing()) {
            return;
        }
        String item = inputField.getText().toString();
        if (!item.equals("")) {
            // The typed text is the first argument and an empty string the second; the category
            // and color come from the fields set in setupViews.
            noteRepository.insert(item, "", categoryId, true, color );
            setResult(Activity.RESULT_OK);
        }
        // Closes even when nothing was inserted, leaving the caller with a cancelled result.
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.vertical_to_bottom_out);
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    private void setupListeners() {
        inputField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        saveItem();
                    }
                }
                // Returning false leaves the Enter event unconsumed, so the edit field still
                // receives it.
                return false;
            }
        });
        inputField.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                closeActivity();
            }
        });
    }

    public void btnClick(View view) {
        // The buttons have no click guard; a second add tap reaches saveItem, where the
        // isFinishing check stops it.
        if (view.getId() == R.id.btnCancel) {
            closeActivity();
            return;
        }

        if (view.getId() == R.id.btnAdd) {
            saveItem();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_checklist);
        setupViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
