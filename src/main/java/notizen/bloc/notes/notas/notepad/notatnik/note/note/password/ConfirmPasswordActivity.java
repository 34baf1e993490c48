/*
 * Guards opening a password-protected note. It loads the note from the "noteId" extra, colours the
 * status bar and back button with the note's colour, and waits for input. Typing, the Enter key,
 * the confirm button and a KeyboardHelper success callback all lead to openNote, which starts
 * NoteActivity with the note id and any received search value and then finishes this screen.
 * setupViews must run before setupListeners, because the listeners read note and edtPassword,
 * which setupViews sets.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note.password;

import base.BaseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import color.ColorUtils;
import database.NoteDatabase;
import model.Note;
import util.ClickGuard;
import util.StatusBarHelper;
import keyboard.KeyboardHelper;
import keyboard.KeyboardListener;
import keyboard.KeyboardView;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class ConfirmPasswordActivity extends BaseActivity {
    private MyEditTextView edtPassword;
    private MyTextView txvTitle;
    private Note note;
    private String search;  // Valor de búsqueda recibido; se reenvía al abrir la nota.
    /**
     * One guard is checked before every openNote call made from typing, Enter, the button and the
     * keyboard callback.
     */
    private ClickGuard clickGuard;

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    private void setupViews() {
        StatusBarHelper.setupWindow(this);

        // Se obtiene el id de la nota.
        int noteId = this.getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            this.finish();
            this.overridePendingTransition(0, 0);
            return;
        }

        // Se obtiene la nota.
        NoteDatabase noteDatabase = new NoteDatabase(this);
        this.note = noteDatabase.getNote(noteId);
        if (this.note == null) {
            this.finish();
            this.overridePendingTransition(0, 0);
            return;
        }

        // The extra is read only when present, so search otherwise stays null and is forwarded as
        // null.
        if (this.getIntent().getStringExtra("search") != null) {
            this.search = this.getIntent().getStringExtra("search");
        }

        // Se aplica el color de la nota.
        String color = ColorUtils.getColorHex(this.note.getColor());
        StatusBarHelper.setStatusBarColor(this, color);
        View backButton = this.findViewById(R.id.imbBack);
        backButton.setBackgroundColor(Color.parseColor(color));

        this.clickGuard = new ClickGuard();

        MyTextView txvKeyboard = this.findViewById(R.id.txvKeyboard);
        LinearLayout llKeyboard = this.findViewById(R.id.llKeyboard);
        this.edtPassword = this.findViewById(R.id.edtPassword);
        this.txvTitle = this.findViewById(R.id.txvPasswordMessage);

        this.edtPassword.requestFocus();

        // When KeyboardHelper is unavailable the keyboard row is hidden. When it is available but
        // disabled, the row only shows "Off" and no listener is registered.
        KeyboardHelper.initialize(this);
        if (KeyboardHelper.isAvailable() == true) {
            if (KeyboardHelper.isEnabled() == true) {
                txvKeyboard.setText("On");
                KeyboardHelper.listen(new KeyboardListener() {
                    @Override
                    public void onFailure(KeyboardView view, boolean isCustom, CharSequence message, int icon, int errorCode) {
                        // Failure messages replace the prompt text in place instead of appearing
                        // as a Toast.
                        ConfirmPasswordActivity.this.txvTitle.setText(message);
                    }

                    @Override
                    public void onSuccess(int keyCode) {
                        if (ConfirmPasswordActivity.this.clickGuard.canClick() == false) {
                            return;
                        }

                        // On success the note opens without comparing the typed text to the stored
                        // password.
                        ConfirmPasswordActivity.this.openNote();
                    }
                });
            } else {
                txvKeyboard.setText("Off");
            }
        } else {
            llKeyboard.setVisibility(View.GONE);
        }
    }

    private void closeActivity() {
        this.finish();
        this.overridePendingTransition(0, R.anim.slide_out_up);
    }

    private void checkPassword() {
        // Se verifica el password.
        if (this.note.getPassword().equals(this.edtPassword.getText().toString()) == true) {
            // The guard is consulted only after a match, so wrong attempts never reach it.
            if (this.clickGuard.canClick() == false) {
                return;
            }

            this.openNote();
        } else {
            // Si el password es incorrecto se informa del error.
            this.edtPassword.setText("");
            Toast.makeText(this, this.getString(R.string.error_invalid_password), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListeners() {
        this.edtPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handling only ACTION_UP keeps one Enter press from checking twice. Returning
                // true consumes that key.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        ConfirmPasswordActivity.this.checkPassword();
                        return true;
                    }
                }

                return false;
            }
        });

        this.edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Con cuatro caracteres se verifica el password; con otra longitud la nota
                // se abre solo si el texto ya coincide.
                if (s.length() != 4) {
                    if (ConfirmPasswordActivity.this.edtPassword.getText().toString().equals(ConfirmPasswordActivity.this.note.getPassword()) == true) {
                        if (ConfirmPasswordActivity.this.clickGuard.canClick() == false) {
                            return;
                        }

                        ConfirmPasswordActivity.this.openNote();
                    }
                } else if (s.length() == 4) {
                    ConfirmPasswordActivity.this.checkPassword();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A back press while the soft keyboard is up arrives here through onKeyPreIme, so the
        // screen closes on that single press.
        this.edtPassword.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                ConfirmPasswordActivity.this.closeActivity();
            }
        });
    }

    /**
     * Finishing after startActivity removes this prompt from the back stack, so going back from
     * the note does not return here.
     */
    private void openNote() {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("noteId", this.note.getId());
        intent.putExtra("search", this.search);
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            this.checkPassword();
        }
    }

    @Override
    public void onBackPressed() {
        this.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_confirm_password);
        this.setupViews();
        // setupViews may already have called finish() for a missing id or note, leaving note and
        // edtPassword unset, so the listeners are skipped.
        if (isFinishing()) return;
        this.setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
