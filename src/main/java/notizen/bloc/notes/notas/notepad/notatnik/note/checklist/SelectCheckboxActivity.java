/*
 * Offers an action for a checklist item and returns the choice to the caller as the "type" extra,
 * "delete" or "unCheck", with RESULT_OK. Tapping the app bar or pressing back closes without
 * setting a result. Button taps pass clickGuard.canClick() first, and each exit slides the screen
 * down.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import util.ClickGuard;
import util.StatusBarHelper;

public class SelectCheckboxActivity extends BaseActivity {

    private ClickGuard clickGuard;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_checkbox);

        StatusBarHelper.setStatusBarColor(this, "#000000");

        clickGuard = new ClickGuard();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    // ==================== Logic ====================

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    // ==================== Actions ====================

    public void btnClick(View v) {
        // A tap is ignored entirely when the guard refuses it.
        if (clickGuard.canClick()) {
            int id = v.getId();
            if (id == R.id.appBar) {
                finishWithTransition();
            } else if (id == R.id.deleteItemButton) {
                Intent intent = new Intent();

                // Both actions return RESULT_OK, so the caller has to read "type" to tell them
                // apart.
                intent.putExtra("type", "delete");
                setResult(RESULT_OK, intent);
                finishWithTransition();
            } else if (id == R.id.unchecklItemBtn) {
                Intent intent = new Intent();

                intent.putExtra("type", "unCheck");
                setResult(RESULT_OK, intent);
                finishWithTransition();
            }
        }
    }
}
