/*
 * Lets the user pick a kind of entry and reports the pick to the starting activity as a "type"
 * extra of "note" or "checklist" with RESULT_OK. A tap on root_layout or the back button closes
 * without calling setResult, so the caller receives RESULT_CANCELED. Every exit uses the same exit
 * transition, with no enter animation and note_voice_out_anim.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import base.BaseActivity;

import util.StatusBarHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class SelectNoteActivity extends BaseActivity {

    private void closeWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.note_voice_out_anim);
    }

    /**
     * Each matching branch returns after closing, so at most one result is set; taps on other ids
     * do nothing.
     */
    public void btnClick(View view) {
        if (view.getId()==R.id.note_view) {
            Intent intent = new Intent();
            intent.putExtra("type", "note");
            setResult(Activity.RESULT_OK, intent);
            closeWithTransition();
            return;
        }

        if (view.getId() == R.id.check_view) {
            Intent intent = new Intent();
            intent.putExtra("type", "checklist");
            setResult(Activity.RESULT_OK, intent);
            closeWithTransition();
            return;
        }

        if (view.getId() == R.id.root_layout) {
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
        setContentView(R.layout.activity_note_mode);
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }
}
