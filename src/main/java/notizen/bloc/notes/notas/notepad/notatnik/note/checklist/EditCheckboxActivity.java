/*
 * Edits the text of one checklist item whose id arrives as the "checkboxId" extra, writing it to
 * ChecklistDatabase and reporting RESULT_OK when something was saved. setupViews loads the current
 * text into the field, colours the app bar from the "color" extra and darkens the text for
 * "yellow"; onCreate skips setupListeners when setupViews has already finished. Enter and the done
 * button reach saveText only when clickGuard.canClick() returns true, and each exit slides the
 * screen down.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.BaseActivity;
import color.ColorUtils;
import database.ChecklistDatabase;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;
import util.ClickGuard;
import util.StatusBarHelper;

public class EditCheckboxActivity extends BaseActivity {

    private ClickGuard clickGuard;
    private MyEditTextView editText;
    private int checkboxId;
    private ChecklistDatabase database;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_checkbox);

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
        // The default is the field's own value, still 0 here, so a missing extra reads as 0 and
        // closes the screen.
        checkboxId = getIntent().getIntExtra("checkboxId", checkboxId);
        if (checkboxId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarHelper.setStatusBarColor(this, "#000000");
        database = new ChecklistDatabase(this);

        editText = findViewById(R.id.note_item_entry_widget);

        clickGuard = new ClickGuard();

        // The stored text is both the starting text and the hint, so clearing the field still
        // shows the old text as a hint.
        String text = database.getItemText(checkboxId);
        editText.setText(text);
        editText.setHint(text);
        editText.requestFocus();

        // Puts the cursor after the last character; for "Milk" the selection is 4.
        editText.setSelection(text.length());

        String color = ColorUtils.getColorHex(getIntent().getStringExtra("color"));
        findViewById(R.id.appBar).setBackgroundColor(Color.parseColor(color));

        // Only "yellow" gets the dark #262626 text and hint colour; other colours keep the
        // layout's text colour.
        if (getIntent().getStringExtra("color").equals("yellow")) {
            editText.setTextColor(Color.parseColor("#262626"));
            editText.setHintTextColor(Color.parseColor("#262626"));
        }
    }

    // ==================== Listeners ====================

    private void setupListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key down, and false is returned in every case, so the
                // field's own key handling still runs.
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }

                if (!clickGuard.canClick()) {
                    return false;
                }

                saveText();
                return false;
            }
        });

        editText.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                finishWithTransition();
            }
        });
    }

    // ==================== Logic ====================

    private void saveText() {
        String txt = editText.getText().toString();
        // Empty text is not written and no result is set, so the caller gets RESULT_CANCELED; the
        // screen closes either way.
        if (!txt.equals("")) {
            database.updateItemText(checkboxId, txt);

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
        // Both buttons pass the guard first: done saves, while the toolbar closes without saving.
        if (clickGuard.canClick()) {
            int vId = v.getId();
            if (vId == R.id.done_menu_item) {
                saveText();
            } else if (vId == R.id.maintoolbar) {
                finishWithTransition();
            }
        }
    }
}
