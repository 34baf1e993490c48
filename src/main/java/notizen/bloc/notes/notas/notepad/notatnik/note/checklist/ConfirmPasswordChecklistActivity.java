/*
 * Asks for a locked checklist's password and, on a match, opens ChecklistActivity for that note
 * and closes itself. The note id arrives as the "noteId" extra; setupViews loads the note, colours
 * the window from it and, when KeyboardHelper is enabled, wires its success callback into the same
 * checkPassword path that the Enter key, the on-screen button and typed text use. onCreate stops
 * before setupListeners when setupViews has already finished the activity, because the listeners
 * read the note. Each route to the checklist passes accessGuard.canClick() first.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.BaseActivity;
import color.ColorUtils;
import database.NoteDatabase;
import keyboard.KeyboardHelper;
import keyboard.KeyboardListener;
import keyboard.KeyboardView;
import model.Note;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;
import util.ClickGuard;
import util.StatusBarHelper;

public class ConfirmPasswordChecklistActivity extends BaseActivity {

    /**
     * Shared by checkPassword and the text watcher, so both ways of opening the checklist go
     * through one guard.
     */
    private ClickGuard accessGuard;
    private Note note;
    private MyEditTextView passwordField;
    private MyTextView statusText;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_password_checklist);

        setupViews();
        // setupViews finishes the activity on a missing id or note, leaving note null, so the
        // listeners that read it are not attached.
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

    // ==================== Initialization ====================

    private void setupViews() {
        StatusBarHelper.setupWindow(this);
        // 0 is the default when the extra is absent and is treated as no note.
        int id = getIntent().getIntExtra("noteId", 0);

        if (id == 0) {
            finish();
            // Closing with overridePendingTransition(0, 0) leaves without any animation.
            overridePendingTransition(0, 0);
            return;
        }

        NoteDatabase db = new NoteDatabase(this);
        note = db.getNote(id);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // The note's colour is turned into one hex string used for both the status bar and the app
        // bar.
        String color = ColorUtils.getColorHex(note.getColor());
        StatusBarHelper.setStatusBarColor(this, color);

        findViewById(R.id.appBar).setBackgroundColor(Color.parseColor(color));

        accessGuard = new ClickGuard();

        MyTextView choice = findViewById(R.id.choice_layout);
        LinearLayout layout = findViewById(R.id.keyboard_layout);

        passwordField = findViewById(R.id.password_entry);
        statusText = findViewById(R.id.kview_text);

        passwordField.requestFocus();
        // KeyboardHelper is initialised before isAvailable and isEnabled are asked.
        KeyboardHelper.initialize(this);

        // Three cases: unavailable hides keyboard_layout; available but disabled shows "Off" with
        // no callback; enabled shows "On" and listens.
        if (KeyboardHelper.isAvailable()) {
            if (KeyboardHelper.isEnabled()) {
                choice.setText("On");

                KeyboardHelper.listen(new KeyboardListener() {
                    @Override
                    public void onFailure(KeyboardView view, boolean isCustom, CharSequence message, int icon, int errorCode) {
                        // A failure only shows the message; the password field is left as it is.
                        statusText.setText(message);
                    }

                    @Override
                    public void onSuccess(int code) {
                        // Success still runs checkPassword, so the field's text must match the
                        // note's password for the checklist to open.
                        checkPassword();
                    }
                });
            } else {
                choice.setText("Off");
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    // ==================== Listeners ====================

    private void setupListeners() {
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter is handled; other keys return false and keep their
                // normal behaviour, while true consumes the Enter event.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }

                checkPassword();
                return true;
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A four-character entry is checked at once; any other length opens only on a match
                if (s.length() != 4) {
                    // Example: with password "ab", typing "a" matches nothing and shows no toast,
                    // and typing "b" opens the checklist.
                    if (passwordField.getText().toString().equals(note.getPassword())) {
                        if (!accessGuard.canClick()) {
                            return;
                        }

                        openChecklist();
                    }
                } else if (s.length() == 4) {
                    // Example: with password "1234", typing the fourth digit opens the checklist;
                    // with "1235" typed, the field is cleared and the mismatch toast shows.
                    checkPassword();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordField.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                // The back key inside the field closes the screen the same way as the back button.
                finishWithTransition();
            }
        });
    }

    // ==================== Actions ====================

    public void btnClick(View v) {
        int vId = v.getId();

        // Only the keyboard view's back/ok button is handled here.
        if (vId == R.id.keyboard_view_back_ko_btn) {
            checkPassword();
        }
    }

    private void checkPassword() {
        // A mismatch clears the field so the next attempt starts empty; a match still has to pass
        // the guard.
        if (note.getPassword().equals(passwordField.getText().toString())) {
            if (!accessGuard.canClick()) {
                return;
            }

            openChecklist();
        } else {
            passwordField.setText("");
            Toast.makeText(this, getString(R.string.toast_pwd_doesnt_match), Toast.LENGTH_SHORT).show();
        }
    }

    private void openChecklist() {
        Intent i = new Intent(this, ChecklistActivity.class);
        // The note id is passed on, and finishing here means Back from the checklist does not
        // return to this screen.
        i.putExtra("noteId", note.getId());

        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
