/*
 * Drives the main note grid and the screens it opens under Robolectric: adding notes and
 * checklists, sharing text in, searching with highlights, filtering by category, pinning,
 * deleting, the check view and double taps. Most tests put notes straight into NoteDatabase, open
 * MainActivity through the Screens helpers and tap a view. They then check the database and the
 * grid adapter's count or row text. Two tests call an adapter's private setNotes by reflection to
 * hand it the list it already shows.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note;

import static notizen.bloc.notes.notas.notepad.notatnik.note.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;

import database.CategoryDatabase;
import database.ChecklistDatabase;
import database.NoteDatabase;
import model.Note;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.CategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.AddChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.MainActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.search.SearchActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.AddNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.DeleteNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.SelectNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.ConfirmPasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final NoteDatabase db = new NoteDatabase(app());

    private ActivityController<MainActivity> main() {
        return open(MainActivity.class, intent(MainActivity.class));
    }

    /**
     * Counts what the grid adapter shows, as opposed to what the database stores.
     */
    private static int gridSize(ActivityController<MainActivity> main) {
        return ((RecyclerView) main.get().findViewById(R.id.recycler_notes)).getAdapter().getItemCount();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void addsANoteOnceFromTheAddButton() {
        ActivityController<MainActivity> main = main();
        click(main.get(), R.id.btn_add);
        SelectNoteActivity select = next(main.get(), SelectNoteActivity.class);
        click(select, R.id.note_view);
        returnTo(main, select);

        // The add screen gets its own controller, built from the intent main was led to start, so
        // the test can drive its back press and teardown by hand.
        ActivityController<AddNoteActivity> add = open(AddNoteActivity.class,
                shadowOf(main.get()).getNextStartedActivity());
        // With no category chosen on the main screen, the new note is filed under category 0.
        assertEquals(0, add.getIntent().getIntExtra("categoryId", -1));
        ((EditText) add.get().findViewById(R.id.edit_title)).setText("Groceries");
        // Back press and then full teardown: the note must be saved exactly once across both, so
        // the count below is 1 and not 2.
        add.get().onBackPressed();
        add.pause().stop().destroy();
        // Pausing and resuming main gives the grid the chance to reload and show the new note.
        main.pause().resume();

        assertEquals(1, db.getNotes(true, 0).size());
        assertEquals(1, gridSize(main));
    }

    @Test
    public void emptyNoteIsNotSaved() {
        ActivityController<AddNoteActivity> add = open(AddNoteActivity.class, intent(AddNoteActivity.class));
        add.get().onBackPressed();
        add.pause().stop().destroy();
        assertEquals(0, db.getNotes(true, 0).size());
    }

    @Test
    public void fontSizeButtonStepsAndWraps() {
        AddNoteActivity add = start(AddNoteActivity.class, intent(AddNoteActivity.class));
        EditText body = add.findViewById(R.id.edit_body);
        // Each click moves the body font to the next size in dp: up through 24, 28, 33 and 42,
        // then it wraps to 17 after the largest, then 20.
        float[] expected = {24, 28, 33, 42, 17, 20};
        for (float dp : expected) {
            click(add, R.id.btn_change_font_size_note_activity);
            // applyDimension turns each dp size into pixels for the test display's density; the
            // small delta absorbs float rounding.
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    add.getResources().getDisplayMetrics()), body.getTextSize(), 0.01f);
        }
    }

    @Test
    public void yellowDefaultColourDarkensTheText() {
        // commit writes the setting before the add screen reads it; a yellow note gets the dark
        // text #262626.
        app().getSharedPreferences("SETTING", 0).edit().putString("DEFAULT_COLOR", "yellow").commit();
        AddNoteActivity add = start(AddNoteActivity.class, intent(AddNoteActivity.class));
        assertEquals(Color.parseColor("#262626"),
                ((EditText) add.findViewById(R.id.edit_body)).getCurrentTextColor());
    }

    @Test
    public void addsAChecklistFromTheAddButton() {
        ActivityController<MainActivity> main = main();
        click(main.get(), R.id.btn_add);
        SelectNoteActivity select = next(main.get(), SelectNoteActivity.class);
        click(select, R.id.check_view);
        returnTo(main, select);

        AddChecklistActivity add = next(main.get(), AddChecklistActivity.class);
        // Add with an empty title stores no note.
        click(add, R.id.btnAdd);
        assertEquals(0, db.getNotes(true, 0).size());
        add = start(AddChecklistActivity.class, intent(AddChecklistActivity.class));
        ((EditText) add.findViewById(R.id.input_field)).setText("Packing");
        click(add, R.id.btnAdd);

        Note saved = db.getNotes(true, 0).get(0);
        assertEquals("Packing", saved.getTitle());
        assertTrue(saved.isChecklist());
    }

    @Test
    public void sharedTextBecomesANote() {
        // A text share as another app would send it: the subject becomes the title and the text
        // the body.
        Intent share = intent(AddNoteActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Link").putExtra(Intent.EXTRA_TEXT, "http://localhost/");
        ActivityController<AddNoteActivity> add = open(AddNoteActivity.class, share);
        // Pausing and stopping alone, with no back press, is enough for the shared note to be
        // saved.
        add.pause().stop();

        Note saved = db.getNotes(true, 0).get(0);
        assertEquals("Link", saved.getTitle());
        assertEquals("http://localhost/", saved.getContent());
    }

    @Test
    public void searchShowsHighlightsAndOpensMatches() throws InterruptedException {
        // Two of the three notes contain "apple" in some case, one in its title and one as
        // "APPLES" in its body; "Other" matches neither, so the results count 2.
        db.insert("Apple pie", "bake at 180", 0, false, "red");
        db.insert("Shopping", "APPLES and pears", 0, false, "blue");
        db.insert("Other", "nothing here", 0, false, "blue");
        ActivityController<MainActivity> main = main();
        click(main.get(), R.id.btn_search);
        SearchActivity search = next(main.get(), SearchActivity.class);

        ((EditText) search.findViewById(R.id.edit_text_search)).setText("apple");
        idle();
        RecyclerView results = search.findViewById(R.id.recycler_search);
        assertEquals(2, results.getAdapter().getItemCount());
        TextView body = row(search, R.id.recycler_search, 0).findViewById(R.id.txt_row_note_item_body);
        // The highlight arrives after the list, so the test polls up to 200 times at 10 ms, about
        // 2 s, running the main looper each time until the body turns Spanned.
        for (int i = 0; i < 200 && !(body.getText() instanceof Spanned); i++) {
            Thread.sleep(10);
            idle();
        }
        Spanned spanned = (Spanned) body.getText();
        BackgroundColorSpan span = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class)[0];
        // The span covers positions 0 to 5, the letters "APPLE" of "APPLES and pears", so row 0 is
        // the Shopping note and matching ignores case.
        assertEquals(0, spanned.getSpanStart(span));
        assertEquals(5, spanned.getSpanEnd(span));

        // Tapping a result opens the note screen with the query passed on as the "search" extra.
        click(row(search, R.id.recycler_search, 0));
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("apple", opened.getStringExtra("search"));

        ((EditText) search.findViewById(R.id.edit_text_search)).setText("");
        idle();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.lnrClear).getVisibility());
    }

    /** Threads of the executors that java.util.concurrent names "pool-N-thread-M". */
    private static long poolThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("pool-")).count();
    }

    @Test
    public void searchHighlightsOnOneThreadAndOnlyTheRowsOwnText() throws Exception {
        db.insert("Apple pie", "bake at 180", 0, false, "red");
        db.insert("Shopping", "APPLES and pears", 0, false, "blue");
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        // Rebinding the rows for each letter typed starts one highlight thread at the most.
        long threads = poolThreads();
        for (String query : new String[] {"a", "ap", "app", "appl", "apple"}) {
            ((EditText) search.findViewById(R.id.edit_text_search)).setText(query);
            idle();
        }
        // Five queries typed letter by letter may add at most one pool thread in all.
        assertTrue(poolThreads() <= threads + 1);

        // A row bound to one note, then at once to another, never shows the first one's text.
        RecyclerView results = search.findViewById(R.id.recycler_search);
        RecyclerView.Adapter adapter = results.getAdapter();
        // A holder bound first to result 0 and then at once to result 1, as a recycled row would
        // be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(results, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        TextView title = holder.itemView.findViewById(R.id.txt_row_note_item_title);
        // The title after the second bind; every main-thread task run below, including any late
        // highlight meant for result 0, must leave this text as it is. Comparing through toString
        // lets a highlight of the same text pass.
        String shown = text(title);
        for (int i = 0; i < 200 && !(title.getText() instanceof Spanned); i++) {
            Thread.sleep(10);
            // Queued tasks run one at a time so the title is checked after each, not just at the
            // end.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                assertEquals(shown, text(title));
            }
        }

        // The same results handed to the list again keep their notes.
        ArrayList<Note> notes = db.search("apple");
        // setNotes is private, so it is looked up by its exact parameter types and opened by
        // reflection.
        Method setNotes = adapter.getClass().getDeclaredMethod("setNotes", ArrayList.class, String.class);
        setNotes.setAccessible(true);
        // The same list goes in twice; an adapter that kept the list it was given and cleared it
        // before copying would empty the caller's list, and notes would no longer hold 2.
        setNotes.invoke(adapter, notes, "apple");
        setNotes.invoke(adapter, notes, "apple");
        assertEquals(2, notes.size());
    }

    @Test
    public void searchSendsALockedNoteToItsPassword() {
        db.insert("Diary", "private", 0, false, "red");
        // A password on the note makes its search row lead to the password screen instead of the
        // note.
        db.setPassword(db.getLastInsertedId(), "9999");
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("diary");
        idle();
        click(row(search, R.id.recycler_search, 0));
        next(search, ConfirmPasswordActivity.class);
    }

    @Test
    public void categoryButtonFiltersTheGrid() throws Exception {
        CategoryDatabase categories = new CategoryDatabase(app());
        categories.add("Work");
        int work = categories.getCategories().get(0).getId();
        db.insert("Report", "", work, false, "blue");
        db.insert("Loose", "", 0, false, "blue");
        ActivityController<MainActivity> main = main();
        assertEquals(2, gridSize(main));

        click(main.get(), R.id.btn_category);
        CategoryActivity picker = next(main.get(), CategoryActivity.class);
        // Row 0 of the picker is Work, the only category, so the grid narrows to Report.
        click(row(picker, R.id.categoryList, 0));
        returnTo(main, picker);
        assertEquals(1, gridSize(main));
        assertEquals("Report", text(row(main.get(), R.id.recycler_notes, 0)
                .findViewById(R.id.txt_row_note_item_title)));

        click(main.get(), R.id.btn_category);
        picker = next(main.get(), CategoryActivity.class);
        // The uncategorized choice shows only Loose, which was stored under category 0.
        click(picker, R.id.showUncategorizedArea);
        returnTo(main, picker);
        assertEquals("Loose", text(row(main.get(), R.id.recycler_notes, 0)
                .findViewById(R.id.txt_row_note_item_title)));

        click(main.get(), R.id.btn_category);
        picker = next(main.get(), CategoryActivity.class);
        click(picker, R.id.showAllArea);
        returnTo(main, picker);
        assertEquals(2, gridSize(main));

        // The same list handed to the grid again keeps its notes.
        ArrayList<Note> notes = db.getNotes(true, 0);
        RecyclerView.Adapter adapter = ((RecyclerView) main.get().findViewById(R.id.recycler_notes)).getAdapter();
        Method setNotes = adapter.getClass().getDeclaredMethod("setNotes", ArrayList.class);
        setNotes.setAccessible(true);
        setNotes.invoke(adapter, notes);
        // As in the search test, the same list handed over twice must keep both notes in the grid.
        setNotes.invoke(adapter, notes);
        assertEquals(2, gridSize(main));
    }

    @Test
    public void pinMovesANoteFirst() {
        db.insert("Old", "", 0, false, "blue");
        int old = db.getLastInsertedId();
        db.insert("New", "", 0, false, "blue");
        ActivityController<MainActivity> main = main();

        // Old was inserted first and sits at row 1, below New.
        View oldRow = row(main.get(), R.id.recycler_notes, 1);
        click(oldRow.findViewById(R.id.imgNotePin));
        assertTrue(db.getNote(old).isPinned());
        // The pin mark shows on that same row at once, before any reload.
        assertEquals(View.VISIBLE, oldRow.findViewById(R.id.imgRowNoteItemPin).getVisibility());

        // After a reload the pinned note leads the grid although it is older.
        main.pause().resume();
        idle();
        assertEquals("Old", text(row(main.get(), R.id.recycler_notes, 0)
                .findViewById(R.id.txt_row_note_item_title)));
    }

    @Test
    public void longPressDeletesANoteWithItsItems() {
        db.insert("List", "", 0, true, "blue");
        int id = db.getLastInsertedId();
        new ChecklistDatabase(app()).addItem(id, "item");
        ActivityController<MainActivity> main = main();

        row(main.get(), R.id.recycler_notes, 0).performLongClick();
        DeleteNoteActivity delete = next(main.get(), DeleteNoteActivity.class);
        click(delete, R.id.btn_deleting_note_activity);
        returnTo(main, delete);

        assertNull(db.getNote(id));
        // Deleting a checklist note also removes its items from ChecklistDatabase.
        assertEquals(0, new ChecklistDatabase(app()).getItems(id).size());
        assertEquals(0, gridSize(main));
    }

    @Test
    public void checkViewMarksNotesDone() {
        db.insert("Task", "", 0, false, "blue");
        int id = db.getLastInsertedId();
        ActivityController<MainActivity> main = main();

        click(main.get(), R.id.btn_view_type);
        View checkRow = row(main.get(), R.id.recycler_notes, 0);
        assertEquals(View.VISIBLE, checkRow.findViewById(R.id.imgRowNoteItemCheck).getVisibility());
        click(checkRow);
        // The checked state is stored as the strings "true" and "false", and each tap flips it.
        assertEquals("true", db.getNote(id).getChecked());
        click(checkRow);
        assertEquals("false", db.getNote(id).getChecked());
    }

    @Test
    public void quickSecondTapIsDropped() {
        db.insert("Once", "", 0, false, "blue");
        MainActivity main = main().get();
        View note = row(main, R.id.recycler_notes, 0);
        note.performClick();
        note.performClick();
        next(main, NoteActivity.class);
        // Two taps with no time between them: only the first started a screen, and none is queued
        // after it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
