package notizen.bloc.notes.notas.notepad.notatnik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.NoteDatabase;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsOnTheNoteGrid() {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication());
        db.insert("First", "one", 0, false, "blue");
        db.insert("Second", "two", 0, false, "red");

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("notizen.bloc.notes.notas.notepad.notatnik.note");
        assertNotNull(launcher);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = main.findViewById(R.id.recycler_notes);
        assertEquals(2, grid.getChildCount());
        TextView newest = grid.getChildAt(0).findViewById(R.id.txt_row_note_item_title);
        assertEquals("Second", newest.getText().toString());
    }
}
