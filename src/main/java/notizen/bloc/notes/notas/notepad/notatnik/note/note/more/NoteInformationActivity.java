/*
 * Shows a note's title, date and character count, reading the note by the "noteId" extra from
 * NoteDatabase when the activity is created. If the id is absent or no note matches, the activity
 * finishes at once with no animation. The back button and the back key both close it with a
 * slide-down animation.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note.more;

import base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import database.NoteDatabase;
import model.Note;
import util.StatusBarHelper;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class NoteInformationActivity extends BaseActivity {
    private void closeActivity() {
        this.finish();
        this.overridePendingTransition(0, R.anim.slide_out_down);
    }

    private void loadNote() {
        // Zero is both the default for a missing extra and the value treated as "no note", so a
        // note with id 0 cannot be shown.
        int noteId = this.getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            this.finish();
            this.overridePendingTransition(0, 0);
            return;
        }

        StatusBarHelper.setStatusBarColor(this, "#000000");

        // Se recupera la nota.
        NoteDatabase noteDatabase = new NoteDatabase(this);
        Note note = noteDatabase.getNote(noteId);
        if (note == null) {
            this.finish();
            this.overridePendingTransition(0, 0);
            return;
        }

        // Se recuperan las referencias a la vista.
        TextView txvTitle = this.findViewById(R.id.txvTitle);
        TextView txvDate = this.findViewById(R.id.txvDate);
        TextView txvCharacters = this.findViewById(R.id.txvCharacters);

        // Se visualizan los datos de la nota.
        txvTitle.setText(note.getTitle());
        txvDate.setText(note.getDate());
        // Counts the chars of the content, so "hello" gives 5. Concatenating with "" turns the int
        // into text, because setText(int) would look up a string resource instead.
        txvCharacters.setText(note.getContent().length() + "");
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.imbBack) {
            this.closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        this.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_note_information);
        this.loadNote();
    }
}
