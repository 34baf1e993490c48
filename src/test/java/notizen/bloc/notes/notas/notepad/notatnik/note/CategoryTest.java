/*
 * Tests the category list, its edit mode, the add and rename screens, and the category picker used
 * from a note. Before each test two categories are stored, "Work" then "Home", along with one note
 * filed under Work and one under category 0, and then CategoryActivity is opened. Each test acts
 * on rows or buttons and compares the screen, the stored categories and notes, and the result
 * handed back to the caller.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note;

import static notizen.bloc.notes.notas.notepad.notatnik.note.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import database.CategoryDatabase;
import database.NoteDatabase;
import drag.ItemTouchCallback;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.AddCategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.CategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.CategoryAdapter;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.EditCategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.selectCategory.SelectCategoryActivity;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private final CategoryDatabase categories = new CategoryDatabase(app());
    private final NoteDatabase notes = new NoteDatabase(app());
    /**
     * Kept as a controller rather than the activity, so the tests can pass it to returnTo after a
     * child screen finishes.
     */
    private ActivityController<CategoryActivity> screen;

    @Before
    public void openCategories() {
        categories.add("Work");
        categories.add("Home");
        // get(0) is Work, the first category added, as listsCategoriesUnderTheNoteCount confirms.
        notes.insert("Filed", "", categories.getCategories().get(0).getId(), false, "blue");
        notes.insert("Loose", "", 0, false, "blue");
        screen = open(CategoryActivity.class, intent(CategoryActivity.class));
    }

    private String name(int position) {
        return ((TextView) row(screen.get(), R.id.categoryList, position)
                .findViewById(R.id.txt_category_name)).getText().toString();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
    }

    @Test
    public void listsCategoriesUnderTheNoteCount() {
        assertEquals("Work", name(0));
        assertEquals("Home", name(1));
        // The total is 2: both the filed note and the note in category 0 are counted.
        assertEquals(app().getString(R.string.label_all_notes) + " (2)",
                ((TextView) screen.get().findViewById(R.id.categoryTotalNumber)).getText().toString());
    }

    @Test
    public void tapSelectsACategory() {
        click(row(screen.get(), R.id.categoryList, 1));
        Intent result = shadowOf(screen.get()).getResultIntent();
        // The result carries isAllNotes false and the chosen category's id, the extras
        // MainActivity reads under REQUEST_CATEGORY.
        assertFalse(result.getBooleanExtra("isAllNotes", true));
        assertEquals(categories.getCategories().get(1).getId(), result.getIntExtra("categoryId", 0));
    }

    @Test
    public void editModeDeletesAndReordersThenBackReturnsAllNotes() {
        CategoryActivity activity = screen.get();
        // A long press is expected to switch to edit mode, which hides the add area and changes
        // the title.
        row(activity, R.id.categoryList, 0).performLongClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.addArea).getVisibility());
        assertEquals(app().getString(R.string.title_edit_categories),
                ((TextView) activity.findViewById(R.id.titleText)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.categoryList);
        // The drag callback's onMove is called directly instead of a touch gesture; moving row 0
        // onto row 1 must also reorder the stored categories.
        new ItemTouchCallback((CategoryAdapter) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("Home", categories.getCategories().get(0).getName());

        // After the swap Work sits at index 1, so its id is saved before it is deleted.
        int work = categories.getCategories().get(1).getId();
        click(row(activity, R.id.categoryList, 1).findViewById(R.id.btn_category_delete));
        assertEquals(1, categories.getCategories().size());
        // Both notes are expected under category 0 afterwards, so deleting Work moves its note out
        // rather than deleting it, and none remain under Work's id.
        assertEquals(2, notes.getNotes(false, 0).size());
        assertEquals(0, notes.getNotes(false, work).size());

        // The first back press leaves edit mode without finishing; the second finishes with
        // isAllNotes true.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addArea).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isAllNotes", false));
    }

    @Test
    public void addsACategoryButNotABlankOne() {
        click(screen.get(), R.id.addArea);
        AddCategoryActivity add = next(screen.get(), AddCategoryActivity.class);
        // A name of only spaces and a tab must be rejected, leaving the count at 2.
        type(add, "  \t");
        click(add, R.id.commitBtn);
        assertEquals(2, categories.getCategories().size());

        add = start(AddCategoryActivity.class, add.getIntent());
        type(add, "Ideas");
        click(add, R.id.commitBtn);
        returnTo(screen, add);
        // The new category appears after the two fixtures, at index 2.
        assertEquals("Ideas", name(2));
    }

    @Test
    public void renamesFromEditMode() {
        row(screen.get(), R.id.categoryList, 0).performLongClick();
        idle();
        click(row(screen.get(), R.id.categoryList, 0).findViewById(R.id.btn_category_rename));
        EditCategoryActivity edit = next(screen.get(), EditCategoryActivity.class);
        assertEquals("Work", ((EditText) edit.findViewById(R.id.editText)).getText().toString());
        // A blank rename must leave the stored name "Work" unchanged.
        type(edit, " ");
        click(edit, R.id.editArea);
        assertEquals("Work", categories.getCategories().get(0).getName());

        edit = start(EditCategoryActivity.class, edit.getIntent());
        type(edit, "Job");
        click(edit, R.id.editArea);
        returnTo(screen, edit);
        assertEquals("Job", name(0));
        // Started without any extras, EditCategoryActivity is expected to finish at once.
        assertTrue(start(EditCategoryActivity.class, intent(EditCategoryActivity.class)).isFinishing());
    }

    @Test
    public void pickerAddsAndBackReturnsNothing() {
        ActivityController<SelectCategoryActivity> picker =
                open(SelectCategoryActivity.class, intent(SelectCategoryActivity.class));
        click(picker.get(), R.id.btnAddCategory);
        AddCategoryActivity add = next(picker.get(), AddCategoryActivity.class);
        type(add, "Later");
        click(add, R.id.commitBtn);
        returnTo(picker, add);
        // The picker's list holds 3 after the add: Work, Home and Later.
        assertEquals(3, ((RecyclerView) picker.get().findViewById(R.id.category_list)).getAdapter().getItemCount());

        picker.get().onBackPressed();
        // Back from the picker gives RESULT_CANCELED with no intent, so a caller that checks the
        // result code does nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
        assertNull(shadowOf(picker.get()).getResultIntent());
    }
}
