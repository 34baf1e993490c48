/*
 * Shows a small menu and reports the choice to the starting activity as a "type" extra of
 * "information" or "send" with RESULT_OK. Tapping title_layout or pressing back closes without
 * setResult, leaving the caller with RESULT_CANCELED.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import base.BaseActivity;

import util.StatusBarHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class SelectNoteMoreActivity extends BaseActivity {

    private void closeWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.note_voice_out_anim);
    }

    /**
     * Checked in order with an early return after each result, so one tap sets at most one result;
     * a tap on title_layout dismisses the menu and any other id is ignored.
     */
    public void btnClick(View view) {
        if (view.getId() == R.id.information_view) {
            Intent intent = new Intent();
            intent.putExtra("type", "information");
            setResult(Activity.RESULT_OK, intent);
            closeWithTransition();
            return;
        }

        if (view.getId()==R.id.send_view) {
            Intent intent = new Intent();
            intent.putExtra("type", "send");
            setResult(Activity.RESULT_OK, intent);
            closeWithTransition();
            return;
        }

        if (view.getId() == R.id.title_layout) {
            closeWithTransition();
        }
    }

    @Override
    public void onBackPressed() {
        closeWithTransition();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_note_more);
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }
}
