/*
 * Screen for entering a new category name. It opens with the text field focused and the keyboard
 * requested. Enter or the commit button stores non-blank text through CategoryDatabase, sets
 * RESULT_OK and closes. Back, the field's back-key callback and cancel close without saving, and
 * every exit uses the same transition.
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

public class AddCategoryActivity extends BaseActivity {

    private MyEditTextView editText;
    private InputMethodManager imm;
    private ClickGuard guard;
    private CategoryDatabase store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427356);
        initViews();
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
        StatusBarHelper.setStatusBarColor(this, "#000000");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.editText);
        store = new CategoryDatabase(this);
        guard = new ClickGuard();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
    }

    private void saveAndClose() {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Whitespace is stripped only for the blank test: "  " is rejected, while " Work " is
        // stored as typed, spaces included. RESULT_OK is set only when something was added, so the
        // caller can tell whether to reload.
        if (!editText.getText().toString().replaceAll("\\s", "").equals("")) {
            store.add(editText.getText().toString());
            setResult(RESULT_OK);
        }
        finishWithTransition();
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, 2130771982);
    }

    private void setupListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN saves, so one Enter press adds once instead of again on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveAndClose();
                }
                // Returning false leaves the key event unconsumed, so the view's default handling
                // still runs after the save.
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
        // Both buttons go through guard.canClick(), and taps it rejects are dropped without
        // effect.
        if (guard.canClick()) {
            if (view.getId() == R.id.commitBtn) {
                saveAndClose();
            } else if (view.getId() == R.id.cancelBtb) {
                finishWithTransition();
            }
        }
    }

    @Override
    protected boolean useDefaultStyle() { return false; }
}
