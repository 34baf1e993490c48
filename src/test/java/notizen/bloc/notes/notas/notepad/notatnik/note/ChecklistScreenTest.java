/*
 * Drives the checklist screens under Robolectric against the note and checklist databases. Each
 * test starts from a yellow checklist note "Trip" holding the items "Tent" and "Map" and opens
 * ChecklistActivity on its id. It then taps through the add, edit, select, colour, password and
 * guide screens. Every test checks what the database stores, and most also check what the list
 * shows.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note;

import static notizen.bloc.notes.notas.notepad.notatnik.note.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import database.ChecklistDatabase;
import database.NoteDatabase;
import drag.ItemTouchAdapter;
import drag.ItemTouchCallback;
import model.ChecklistItem;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.AddCheckboxActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ChecklistAdapter;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ConfirmPasswordChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.EditCheckboxActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.EditChecklistTitleActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.SelectCheckboxActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.guide.GuideActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.common.changeNoteColor.ChangeColorActivity;

@RunWith(RobolectricTestRunner.class)
public class ChecklistScreenTest {

    /**
     * JUnit builds a new instance for each test, so these fields and the note made in
     * openChecklist are fresh every time.
     */
    private final NoteDatabase db = new NoteDatabase(app());
    private final ChecklistDatabase items = new ChecklistDatabase(app());
    private int id;
    private ActivityController<ChecklistActivity> checklist;

    @Before
    public void openChecklist() {
        // The true argument makes this a checklist note, and "yellow" is the colour the add screen
        // is expected to receive.
        db.insert("Trip", "", 0, true, "yellow");
        id = db.getLastInsertedId();
        // Tent is added first, so it is item 0 and Map item 1 in the order getItems returns; later
        // tests rely on those positions.
        items.addItem(id, "Tent");
        items.addItem(id, "Map");
        checklist = open(ChecklistActivity.class, intent(ChecklistActivity.class).putExtra("noteId", id));
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Counts what the adapter holds, not what is stored, so a test can check that the list and the
     * store agree.
     */
    private int shownItems() {
        return ((RecyclerView) checklist.get().findViewById(R.id.recycler_items)).getAdapter().getItemCount();
    }

    /**
     * Item texts in store order; comparing its toString with strings such as "[Map, Tent]" checks
     * content and order at once.
     */
    private ArrayList<String> stored() {
        ArrayList<String> texts = new ArrayList<>();
        for (ChecklistItem item : items.getItems(id)) {
            texts.add(item.getText());
        }
        return texts;
    }

    @Test
    public void addsItemsAtTheEnd() {
        click(checklist.get(), R.id.btn_add_item);
        AddCheckboxActivity add = next(checklist.get(), AddCheckboxActivity.class);
        assertEquals("yellow", add.getIntent().getStringExtra("color"));
        type(add, R.id.input_field, "Torch");
        click(add, R.id.btnAdd);
        returnTo(checklist, add);
        // Index 2 means the new item went after Tent and Map, at the end.
        assertEquals("Torch", stored().get(2));
        assertEquals(3, shownItems());

        // A fresh add screen from the same intent has an empty input; pressing add then stores
        // nothing, so the count stays 3.
        add = start(AddCheckboxActivity.class, add.getIntent());
        click(add, R.id.btnAdd);
        assertEquals(3, stored().size());
        // Without a noteId extra the add screen finishes at once.
        assertTrue(start(AddCheckboxActivity.class, intent(AddCheckboxActivity.class)).isFinishing());

        ChecklistAdapter adapter = (ChecklistAdapter) ((RecyclerView) checklist.get()
                .findViewById(R.id.recycler_items)).getAdapter();
        // Handing the adapter the very list it already holds must not lose rows; clearing its own
        // list before copying the argument would empty it and this count would fall to 0.
        adapter.setItems(adapter.getItems());
        assertEquals(3, shownItems());
    }

    @Test
    public void titleTapRenamesButNeverBlanks() {
        click(checklist.get(), R.id.txt_note_title);
        EditChecklistTitleActivity title = next(checklist.get(), EditChecklistTitleActivity.class);
        // An empty title is refused and the note keeps "Trip".
        type(title, R.id.note_item_entry_widget, "");
        click(title, R.id.save_title_btn);
        assertEquals("Trip", db.getNote(id).getTitle());

        title = start(EditChecklistTitleActivity.class, title.getIntent());
        type(title, R.id.note_item_entry_widget, "Holiday");
        click(title, R.id.save_title_btn);
        returnTo(checklist, title);
        assertEquals("Holiday", ((TextView) checklist.get().findViewById(R.id.txt_note_title)).getText().toString());
    }

    @Test
    public void rowIconOffersDeleteAndUncheck() {
        // Marks Map checked straight in the store; pausing and resuming the checklist lets the
        // list pick up that state.
        items.updateItemChecked(items.getItems(id).get(1).getId(), true);
        checklist.pause().resume();
        idle();

        // Row 1 is Map; its icon opens the select screen, whose uncheck button clears the flag.
        click(row(checklist.get(), R.id.recycler_items, 1).findViewById(R.id.deleteIcon));
        SelectCheckboxActivity select = next(checklist.get(), SelectCheckboxActivity.class);
        click(select, R.id.unchecklItemBtn);
        returnTo(checklist, select);
        assertFalse(items.getItems(id).get(1).isChecked());

        // Row 0 is Tent; deleting it leaves only Map in both the store and the list.
        click(row(checklist.get(), R.id.recycler_items, 0).findViewById(R.id.deleteIcon));
        select = next(checklist.get(), SelectCheckboxActivity.class);
        click(select, R.id.deleteItemButton);
        returnTo(checklist, select);
        assertEquals("[Map]", stored().toString());
        assertEquals(1, shownItems());
    }

    @Test
    public void dragReordersAndSwipeDeletes() {
        RecyclerView list = checklist.get().findViewById(R.id.recycler_items);
        // The callback is built on the list's adapter and called directly, so moves and swipes run
        // without a touch gesture.
        ItemTouchCallback callback = new ItemTouchCallback((ItemTouchAdapter) list.getAdapter());
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("[Map, Tent]", stored().toString());

        // After the move Map sits at row 0, so the swipe removes Map and leaves Tent.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        assertEquals("[Tent]", stored().toString());
    }

    @Test
    public void itemTextEditsWhenNotEmpty() {
        int item = items.getItems(id).get(0).getId();
        EditCheckboxActivity edit = start(EditCheckboxActivity.class, intent(EditCheckboxActivity.class)
                .putExtra("checkboxId", item).putExtra("color", "blue"));
        assertEquals("Tent", ((EditText) edit.findViewById(R.id.note_item_entry_widget)).getText().toString());
        // Clearing the text and pressing done keeps the stored text.
        type(edit, R.id.note_item_entry_widget, "");
        click(edit, R.id.done_menu_item);
        assertEquals("Tent", items.getItemText(item));

        edit = start(EditCheckboxActivity.class, edit.getIntent());
        type(edit, R.id.note_item_entry_widget, "Big tent");
        click(edit, R.id.done_menu_item);
        assertEquals("Big tent", items.getItemText(item));
        // Without a checkboxId extra the edit screen finishes at once.
        assertTrue(start(EditCheckboxActivity.class, intent(EditCheckboxActivity.class)).isFinishing());
    }

    @Test
    public void sharesTheNoteScreenColour() {
        click(checklist.get(), R.id.btn_color);
        ChangeColorActivity colors = next(checklist.get(), ChangeColorActivity.class);
        click(row(colors, R.id.rcvList, 0));
        returnTo(checklist, colors);
        assertEquals("red", db.getNote(id).getColor());
    }

    @Test
    public void lockedChecklistOpensOnItsPassword() {
        db.setPassword(id, "4321");
        ConfirmPasswordChecklistActivity confirm = start(ConfirmPasswordChecklistActivity.class,
                intent(ConfirmPasswordChecklistActivity.class).putExtra("noteId", id));
        assertEquals(View.GONE, confirm.findViewById(R.id.keyboard_layout).getVisibility());
        // Four wrong digits are checked as soon as they are typed, with no button: the field is
        // cleared and the mismatch toast shown.
        type(confirm, R.id.password_entry, "1111");
        assertEquals("", ((EditText) confirm.findViewById(R.id.password_entry)).getText().toString());
        assertEquals(app().getString(R.string.toast_pwd_doesnt_match), ShadowToast.getTextOfLatestToast());

        type(confirm, R.id.password_entry, "4321");
        // 0 is only the fallback getIntExtra returns when noteId is missing.
        assertEquals(id, next(confirm, ChecklistActivity.class).getIntent().getIntExtra("noteId", 0));
    }

    @Test
    public void guideRowsMoveAndGoAndCloseCloses() {
        GuideActivity guide = start(GuideActivity.class, intent(GuideActivity.class));
        RecyclerView list = guide.findViewById(R.id.rcvList);
        String[] steps = guide.getResources().getStringArray(R.array.guide_steps);
        ItemTouchAdapter adapter = (ItemTouchAdapter) list.getAdapter();

        // Moving step 0 to position 1 puts the second step on the first row; idle lets the list
        // lay out before row 0 is read.
        adapter.onMove(0, 1);
        idle();
        assertEquals(steps[1], ((TextView) row(guide, R.id.rcvList, 0)
                .findViewById(R.id.txt_guide_text)).getText().toString());
        adapter.onDelete(0);
        assertEquals(steps.length - 1, list.getAdapter().getItemCount());

        click(guide, R.id.btn_close_guide);
        assertTrue(guide.isFinishing());
    }
}
