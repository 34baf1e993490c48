/*
 * Confirmation dialog for deleting a note. The delete button returns RESULT_OK with "type" set to
 * "delete". A background tap, the close button or back only finish, so no result is set. Every
 * button path first passes the click guard.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import util.ClickGuard;
import util.StatusBarHelper;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class DeleteNoteActivity extends BaseActivity {

    private ClickGuard clickGuard;

    private void finishWithAnimation() {
        finish();
        // Zoom-out exit animation; it must follow finish().
        overridePendingTransition(0, R.anim.anim_zoom_out_content_dialog_deleting_note);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.deleting_note_activity);
        StatusBarHelper.setStatusBarColor(this, "#000000");
        clickGuard = new ClickGuard();
    }

    public void btnClick(View v) {
        // Checked before any branch, so a quick second tap on any button is ignored.
        if (!clickGuard.canClick()) return;
        if (v.getId() == R.id.btn_deleting_note_activity) {
            Intent intent = new Intent();
            intent.putExtra("type", "delete");
            setResult(RESULT_OK, intent);
            finishWithAnimation();
        } else if (v.getId() == R.id.layout_background) {
            finishWithAnimation();
        } else if (v.getId() == R.id.btn_close_category_deleting_note_activity) {
            finishWithAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }
}
