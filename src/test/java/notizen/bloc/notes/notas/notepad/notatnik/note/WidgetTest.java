/*
 * Exercises the home-screen widget under Robolectric. Each test inserts one note and creates a
 * WidgetOneByOne widget, then starts MainActivity in configure mode and taps the first list row to
 * bind that note. The binding is checked in the "widgetNoteId" preferences, keyed by the widget id
 * as text. The widget's shown text is read back from the shadow widget manager after editing,
 * locking or deleting.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note;

import static notizen.bloc.notes.notas.notepad.notatnik.note.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import database.NoteDatabase;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.MainActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.EditNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.ConfirmPasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.widget.WidgetOneByOne;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final NoteDatabase db = new NoteDatabase(app());
    /**
     * Tests read this with a default of 0, so a missing binding fails the equality check rather
     * than throwing.
     */
    private final SharedPreferences bound = app().getSharedPreferences("widgetNoteId", 0);
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    private int noteId;

    @Before
    public void addWidget() {
        // The tests tap row 0 and expect it to be this note, because it is the only note inserted
        // here.
        db.insert("Widget note", "first text", 0, false, "green");
        noteId = db.getLastInsertedId();
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
        widgetId = widgets.createWidget(WidgetOneByOne.class, R.layout.widget_one_by_one);
    }

    /**
     * Launches MainActivity with the configure action and widget id, as a launcher does when a
     * widget is placed, so the note list acts as a picker.
     */
    private MainActivity configure() {
        return start(MainActivity.class, intent(MainActivity.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    /**
     * Reads from the views the widget last rendered, so the result reflects the most recent update
     * pushed by the app.
     */
    private String shown(int id) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    @Test
    public void configureBindsTheTappedNote() {
        MainActivity main = configure();
        click(row(main, R.id.recycler_notes, 0));

        assertEquals(noteId, bound.getInt(Integer.toString(widgetId), 0));
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(widgetId, shadowOf(main).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(main.isFinishing());
        assertEquals("first text", shown(R.id.widget_content));

        // Tapping the widget root fires its pending intent, which the shadow application records
        // as the next started activity.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_root).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(noteId, opened.getIntExtra("noteId", 0));
    }

    @Test
    public void backCancelsTheConfiguration() {
        MainActivity main = configure();
        // Backing out before any row is tapped must give a cancelled result and leave no key for
        // this widget.
        main.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
        assertFalse(bound.contains(Integer.toString(widgetId)));
    }

    @Test
    public void editingTheBoundNoteRedrawsTheWidget() {
        click(row(configure(), R.id.recycler_notes, 0));
        EditNoteActivity edit = start(EditNoteActivity.class,
                intent(EditNoteActivity.class).putExtra("noteId", noteId));
        ((EditText) edit.findViewById(R.id.edit_body)).setText("second text");
        // The test never touches the widget itself, so the new text can only come from the save
        // path updating it.
        click(edit, R.id.btn_save_edit_activity);
        assertEquals("second text", shown(R.id.widget_content));
    }

    @Test
    public void lockingTheBoundNoteHidesItsBodyAndAsksForThePassword() {
        click(row(configure(), R.id.recycler_notes, 0));
        ActivityController<NoteActivity> note = open(NoteActivity.class,
                intent(NoteActivity.class).putExtra("noteId", noteId));
        // Registers the password twice through RegisterPasswordActivity, then hands the result
        // back to the note screen.
        lock(note, "1234");

        // A locked note shows an empty body, and a tap opens ConfirmPasswordActivity rather than
        // the note.
        assertEquals("", shown(R.id.widget_content));
        widgets.getViewFor(widgetId).findViewById(R.id.widget_root).performClick();
        assertEquals(ConfirmPasswordActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletedWidgetForgetsItsNote() {
        click(row(configure(), R.id.recycler_notes, 0));
        // The broadcast names the provider component explicitly, and idle lets the receiver run
        // before the key is checked.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app(), WidgetOneByOne.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        idle();
        assertFalse(bound.contains(Integer.toString(widgetId)));
    }
}
