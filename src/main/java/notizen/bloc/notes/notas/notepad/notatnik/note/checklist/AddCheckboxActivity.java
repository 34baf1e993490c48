/*
 * Adds one item to an existing note's checklist: the note id comes from the "noteId" extra and the
 * typed text is stored through ChecklistDatabase. Enter, the add button, cancel and back all end
 * in closeActivity. RESULT_OK is set only when a non-empty item was saved. The background follows
 * the "color" extra as mapped by ColorUtils, with dark text for yellow. Listeners are attached
 * only once a note id is known.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.BaseActivity;
import util.ClickGuard;
import util.StatusBarHelper;
import database.ChecklistDatabase;
import color.ColorUtils;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;

public class AddCheckboxActivity extends BaseActivity {

    private MyEditTextView inputField;
    private ChecklistDatabase checklistRepository;
    private ClickGuard actionGuard;
    /**
     * Stays 0 until it is read from the intent; 0 means there is no target note.
     */
    private int noteId;

    private void setupViews() {
        // Passing the field as the default means a missing extra yields its initial 0, which
        // triggers the early exit below.
        noteId = getIntent().getIntExtra("noteId", noteId);
        if(noteId == 0){
            finish();
            // A zero-duration transition makes the screen vanish without the slide-out used on a
            // normal close.
            overridePendingTransition(0, 0);
            return;
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
        checklistRepository = new ChecklistDatabase(this);
        inputField = findViewById(R.id.input_field);
        actionGuard = new ClickGuard();
        inputField.requestFocus();
        String color = ColorUtils.getColorHex(getIntent().getStringExtra("color"));
        findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor(color));

        // A yellow background gets "#262626" for both text and hint; every other color keeps the
        // layout's defaults.
        if (getIntent().getStringExtra("color").equals("yellow")) {
            inputField.setTextColor(Color.parseColor("#262626"));
            inputField.setHintTextColor(Color.parseColor("#262626"));
        }
    }

    private void saveItem() {
        String item = inputField.getText().toString();
        // Empty text saves nothing and sets no result, yet the screen still closes, so the caller
        // sees a cancel.
        if (!item.equals("")) {
            checklistRepository.addItem(noteId, item);
            setResult(Activity.RESULT_OK);
        }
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
                        // The guard applies only to Enter. The key is never consumed, because this
                        // listener always returns false.
                        if (!actionGuard.canClick()) return false;
                        saveItem();
                    }
                }
                return false;
            }
        });
        // The back key caught by the edit field closes without saving, the same as onBackPressed.
        inputField.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                closeActivity();
            }
        });
    }

    public void btnClick(View view) {
        // A click the guard rejects is ignored for both buttons, cancel included.
        if (!actionGuard.canClick()) return;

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
        setContentView(R.layout.activity_add_items);
        setupViews();
        // setupViews already finished the activity when no note id was passed
        if (noteId == 0) return;
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
