/*
 * Dialog asking what to do with unsaved edits. Save and close both return RESULT_OK, with "type"
 * set to "save" or "close". A background tap or back finish without a result. EditNoteActivity
 * reads the "type" in onActivityResult under request code 1.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import util.StatusBarHelper;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class DialogChangedNoteActivity extends BaseActivity {

    /**
     * Zoom-out exit animation; it must follow finish().
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.anim_zoom_out_content_dialog_deleting_note);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_changed_note_activity);
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    /**
     * Unlike the delete dialog, there is no click guard here.
     */
    public void btnClick(View v) {
        if (v.getId() == R.id.btn_save_dialog_changed_note_activity) {
            Intent intent = new Intent();
            intent.putExtra("type", "save");
            setResult(RESULT_OK, intent);
            finishWithAnimation();
        } else if (v.getId() == R.id.btn_close) {
            Intent intent = new Intent();
            intent.putExtra("type", "close");
            setResult(RESULT_OK, intent);
            finishWithAnimation();
        } else if (v.getId() == R.id.layout_background) {
            finishWithAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }
}
