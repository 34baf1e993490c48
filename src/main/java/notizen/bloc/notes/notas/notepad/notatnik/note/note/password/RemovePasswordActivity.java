/*
 * Asks whether to remove a note's password and only reports the choice. RESULT_OK is set when the
 * remove button is pressed; otherwise the activity keeps its default result and the caller acts on
 * either outcome. Every exit uses the slide-down animation.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note.password;

import base.BaseActivity;

import android.os.Bundle;
import android.view.View;

import util.ClickGuard;
import util.StatusBarHelper;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class RemovePasswordActivity extends BaseActivity {
    private ClickGuard clickGuard;

    private void closeActivity() {
        this.finish();
        this.overridePendingTransition(0, R.anim.slide_out_down);
    }

    public void btnClick(View view) {
        // The guard is checked before the view is identified, so it applies to all three buttons
        // alike.
        if (this.clickGuard.canClick() == false) {
            return;
        }

        if (view.getId() == R.id.btnRemovePassword) {
            this.setResult(RESULT_OK);
            this.closeActivity();
        } else if (view.getId() == R.id.btnCancel) {
            this.closeActivity();
        } else if (view.getId() == R.id.imbBack) {
            this.closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.clickGuard.canClick() == false) {
            return;
        }

        this.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remove_password);

        StatusBarHelper.setStatusBarColor(this, "#000000");

        // Created in onCreate, and both btnClick and onBackPressed dereference it, so they rely on
        // onCreate having already run.
        this.clickGuard = new ClickGuard();
    }
}
