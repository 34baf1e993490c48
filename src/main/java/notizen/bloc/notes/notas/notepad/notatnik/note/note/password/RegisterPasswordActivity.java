/*
 * Sets a password for the note given by the "noteId" extra, in two steps. The first entry is held
 * in firstPassword and the field is cleared, then a second entry must equal it. On a match the
 * password is written through NoteDatabase.setPassword and returned to the caller as the
 * "password" extra with RESULT_OK, and the screen slides up and closes. The step field decides
 * which of the two actions Enter and the accept button run.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note.password;

import base.BaseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import color.ColorUtils;
import database.NoteDatabase;
import util.ClickGuard;
import util.StatusBarHelper;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class RegisterPasswordActivity extends BaseActivity {
    private enum Step {
        REGISTER,
        CONFIRM
    }

    /**
     * Starts at REGISTER and only moves forward to CONFIRM. Nothing resets it, so after a mismatch
     * the screen keeps asking for a confirmation against the same first entry.
     */
    private Step step = Step.REGISTER;
    private NoteDatabase noteRepository;
    private int noteId;
    private ClickGuard clickGuard;

    private MyTextView txvTitle;
    private MyEditTextView edtPassword;

    /**
     * Set by submitFirstPassword. It is non-null whenever confirmPassword runs, because step
     * reaches CONFIRM only after this field is assigned.
     */
    private String firstPassword;

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    private void setupViews() {
        StatusBarHelper.setupWindow(this);

        // Se obtiene el id de la nota.
        this.noteId = this.getIntent().getIntExtra("noteId", 0);
        if (this.noteId == 0) {
            this.finish();
            this.overridePendingTransition(0, 0);
            return;
        }

        this.noteRepository = new NoteDatabase(this);
        this.txvTitle = this.findViewById(R.id.txvPasswordTitle);
        this.edtPassword = this.findViewById(R.id.edtPassword);

        this.clickGuard = new ClickGuard();

        // Se aplican los estilos a la actividad.
        this.edtPassword.requestFocus();
        // The note is read here only for its colour. ColorUtils turns that colour into the hex
        // string used by both the status bar and Color.parseColor.
        String color = ColorUtils.getColorHex(this.noteRepository.getNote(this.noteId).getColor());
        StatusBarHelper.setStatusBarColor(this, color);
        View backButton = this.findViewById(R.id.imbBack);
        backButton.setBackgroundColor(Color.parseColor(color));
    }

    private void closeActivity() {
        this.finish();
        this.overridePendingTransition(0, R.anim.slide_out_up);
    }

    private void confirmPassword() {
        // Se compara el password de confirmación con el primer password.
        if (this.firstPassword.equals(this.edtPassword.getText().toString()) == true) {
            // Si ambos password coinciden se almacena.
            if (this.clickGuard.canClick() == false) {
                return;
            }

            // Se almacena el nuevo password.
            this.noteRepository.setPassword(this.noteId, this.edtPassword.getText().toString());

            // Se devuelve el password.
            Intent intent = new Intent();
            intent.putExtra("password", this.edtPassword.getText().toString());
            this.setResult(RESULT_OK, intent);
            this.closeActivity();
        } else {
            // Si los password son distintos se informa del error al usuario.
            Toast.makeText(this, this.getString(R.string.error_invalid_password), Toast.LENGTH_SHORT).show();
        }
    }

    private void submitFirstPassword() {
        this.firstPassword = this.edtPassword.getText().toString();
        // An empty entry is ignored and step stays at REGISTER, although firstPassword has already
        // been overwritten with "".
        if (this.firstPassword.equals("") == true) {
            return;
        }

        // Se actualiza el título.
        this.step = Step.CONFIRM;
        this.txvTitle.setText(this.getString(R.string.content_confirm_password));

        // Se vacía la caja de texto.
        this.edtPassword.setText("");
    }

    private void setupListeners() {
        this.edtPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Enter dispatches by step, so the same key first submits and then
                        // confirms. Only ACTION_UP is handled, and the key is consumed.
                        if (RegisterPasswordActivity.this.step == Step.REGISTER) {
                            RegisterPasswordActivity.this.submitFirstPassword();
                        } else if (RegisterPasswordActivity.this.step == Step.CONFIRM) {
                            RegisterPasswordActivity.this.confirmPassword();
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        this.edtPassword.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                RegisterPasswordActivity.this.closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.closeActivity();
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.btnAccept) {
            if (this.step == Step.REGISTER) {
                this.submitFirstPassword();
            } else if (this.step == Step.CONFIRM) {
                this.confirmPassword();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_password);
        this.setupViews();
        // Skips the listeners when setupViews has finished the screen early because the id was
        // missing.
        if (isFinishing()) return;
        this.setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
