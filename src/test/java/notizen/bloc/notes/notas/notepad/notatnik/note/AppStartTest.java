/*
 * Robolectric tests that drive whole screens from the point of entry: the launcher, opening a
 * locked note, toggling a checklist item, and switching the notification bar on and off. Each test
 * writes its own rows straight into the databases, starts activities through the static helpers
 * imported from Screens, and then checks both the visible views and the stored data.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note;

import static notizen.bloc.notes.notas.notepad.notatnik.note.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welrilio.sap.SuggestNotibarActivity;

import database.ChecklistDatabase;
import database.NoteDatabase;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.MainActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.ConfirmPasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Built on the application context, so the rows it inserts are the ones the started activities
     * read.
     */
    private final NoteDatabase db = new NoteDatabase(app());

    @Test
    public void launcherStartsOnTheNoteGrid() {
        db.insert("First", "one", 0, false, "blue");
        db.insert("Second", "two", 0, false, "red");

        // The intent comes from the manifest's launcher entry rather than being built by hand, and
        // the null check fails if no launcher entry is declared.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launcher);
        MainActivity main = start(MainActivity.class, launcher);

        RecyclerView grid = main.findViewById(R.id.recycler_notes);
        assertEquals(2, grid.getChildCount());
        // "Second" was inserted last, so newest-first order puts it in row 0, ahead of "First".
        TextView newest = row(main, R.id.recycler_notes, 0).findViewById(R.id.txt_row_note_item_title);
        assertEquals("Second", newest.getText().toString());
    }

    @Test
    public void lockedNoteOpensThroughItsPassword() {
        db.insert("Secret", "hidden text", 0, false, "blue");
        int id = db.getLastInsertedId();
        db.setPassword(id, "1234");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));

        // The non-empty password makes noteIntent route this tap to ConfirmPasswordActivity rather
        // than NoteActivity.
        click(row(main, R.id.recycler_notes, 0));
        ConfirmPasswordActivity confirm = next(main, ConfirmPasswordActivity.class);
        ((EditText) confirm.findViewById(R.id.edtPassword)).setText("1234");
        idle();

        NoteActivity note = next(confirm, NoteActivity.class);
        // The confirm screen must be finishing, so it is no longer on the stack under the opened
        // note.
        assertTrue(confirm.isFinishing());
        assertEquals("hidden text",
                ((TextView) note.findViewById(R.id.txt_note_content)).getText().toString());
    }

    @Test
    public void checklistItemTapStaysToggled() {
        db.insert("Shopping", "", 0, true, "green");
        int id = db.getLastInsertedId();
        new ChecklistDatabase(app()).addItem(id, "Milk");
        Intent open = intent(ChecklistActivity.class).putExtra("noteId", id);

        // The tap lands on the row's appBar view, which is expected to toggle the item.
        click(row(start(ChecklistActivity.class, open), R.id.recycler_items, 0).findViewById(R.id.appBar));

        // The check is made twice, in the database and in a freshly started screen, so it covers
        // the stored value and its redraw.
        assertTrue(new ChecklistDatabase(app()).getItems(id).get(0).isChecked());
        ChecklistActivity reopened = start(ChecklistActivity.class, open);
        assertEquals(R.drawable.checked, shadowOf(((android.widget.ImageView) row(reopened,
                R.id.recycler_items, 0).findViewById(R.id.check_item_img_view)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void notificationBarSwitchesOnAndOff() {
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        SuggestNotibarActivity suggest = start(SuggestNotibarActivity.class,
                intent(SuggestNotibarActivity.class));
        // Just starting the screen is expected to store SUGGEST_HUVLE_CHECK as true.
        assertTrue(app().getSharedPreferences("SETTING", 0).getBoolean("SUGGEST_HUVLE_CHECK", false));

        click(suggest, R.id.btnOn);
        // On posts exactly one notification and returns RESULT_OK; Off on a new instance then
        // clears it.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(suggest).getResultCode());

        click(start(SuggestNotibarActivity.class, intent(SuggestNotibarActivity.class)), R.id.btnOff);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
