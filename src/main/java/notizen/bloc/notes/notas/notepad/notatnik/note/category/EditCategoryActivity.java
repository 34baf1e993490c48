/*
 * Screen that renames one category, whose id arrives as the categoryId extra. It loads the current
 * name into the field as both text and hint. Enter or the edit area saves non-blank text with
 * CategoryDatabase.rename, sets RESULT_OK and closes. Cancel, back and the field's back-key
 * callback close without saving.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.category;

import base.BaseActivity;

import database.CategoryDatabase;

import util.ClickGuard;
import util.StatusBarHelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;

public class EditCategoryActivity extends BaseActivity {

    private MyEditTextView editText;
    private InputMethodManager imm;
    private ClickGuard guard;
    private CategoryDatabase store;
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427367);
        initViews();
        // When no id was passed, initViews has already finished the activity and left the views
        // unset, so setup stops here before the listeners are attached.
        if (isFinishing()) return;
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    private void initViews() {
        categoryId = getIntent().getIntExtra("categoryId", 0);
        // 0 is the default for a missing extra and is refused before any database access.
        if (categoryId == 0) {
            finish();
            // This early exit has no animation, unlike the transition in finishWithTransition.
            overridePendingTransition(0, 0);
            return;
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
        guard = new ClickGuard();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.editText);
        store = new CategoryDatabase(this);

        String categoryName = store.getName(categoryId);
        editText.setHint(categoryName);
        editText.setText(categoryName);
        editText.requestFocus();
        // The cursor is placed after the last character, e.g. "Work" puts it at index 4.
        editText.setSelection(categoryName.length());
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, 2130771982);
    }

    private void saveAndClose() {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // An all-whitespace entry keeps the old name and closes without a result; otherwise the
        // text is saved unchanged, surrounding spaces included.
        if (!editText.getText().toString().replaceAll("\\s", "").equals("")) {
            store.rename(categoryId, editText.getText().toString());
            setResult(RESULT_OK);
        }
        finishWithTransition();
    }

    private void setupListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN saves, so one Enter press renames once. Returning false lets
                // the key go on to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveAndClose();
                }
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

    public void btnClick(View view) {
        if (guard.canClick()) {
            if (view.getId() == R.id.editArea) {
                saveAndClose();
            } else if (view.getId() == R.id.cancelBtb) {
                finishWithTransition();
            }
        }
    }

    @Override
    protected boolean useDefaultStyle() { return false; }
}
