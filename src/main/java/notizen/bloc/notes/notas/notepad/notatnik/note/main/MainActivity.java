/*
 * Hosts the note grid and routes every action started from it. A tap opens a note through
 * noteIntent, and a long tap goes through a delete confirmation. The add, category and delete
 * screens report back to onActivityResult. The category filter, the note awaiting deletion and the
 * widget id are kept in fields between those calls. onResume reloads the grid from NoteDatabase
 * with the current filter each time the screen returns. When started with the widget-configure
 * action, a tap records the note for that widget and finishes with the widget's id. WidgetOneByOne
 * calls noteIntent, so its taps follow the same routing.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.main;

import base.BaseActivity;

import database.NoteDatabase;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.CategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.AddChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ConfirmPasswordChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.search.SearchActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.AddNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.DeleteNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.SelectNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.ConfirmPasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.widget.WidgetOneByOne;

/**
 * The start: the grid of notes, pinned first, then newest first. Started to configure a home
 * screen widget, a tap binds the note to that widget instead of opening it.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; distinct
     * values keep each result with its own branch.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_CATEGORY = 2;
    private static final int REQUEST_DELETE = 3;

    private NoteDatabase noteDatabase;
    private NoteAdapter adapter;
    /**
     * Category filter handed to NoteDatabase.getNotes in onResume; it starts as all notes and
     * changes only through a result from CategoryActivity.
     */
    private boolean isAllNotes = true;
    private int categoryId = 0;
    /**
     * Grid mode flipped between 1 and 2 by btn_view_type and passed to the adapter; it is not
     * saved, so a new instance starts at 1.
     */
    private int viewType = 1;
    /**
     * Id of the last long-tapped note, kept across the trip to DeleteNoteActivity, since that
     * screen is started without it and returns only the choice.
     */
    private int deletingNoteId;
    /**
     * Stays INVALID_APPWIDGET_ID unless the activity was started to configure a widget;
     * onNoteClick tests it to choose between binding and opening.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /** Where a tap on a note leads: a locked one first goes through its password screen. */
    public static Intent noteIntent(Context context, int noteId, String password, boolean isChecklist) {
        Class<?> screen;
        if (isChecklist) {
            // An empty password means unlocked; password must not be null, since equals is called
            // on it.
            screen = password.equals("") ? ChecklistActivity.class : ConfirmPasswordChecklistActivity.class;
        } else {
            screen = password.equals("") ? NoteActivity.class : ConfirmPasswordActivity.class;
        }
        return new Intent(context, screen).putExtra("noteId", noteId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        noteDatabase = new NoteDatabase(this);

        // setResult(RESULT_CANCELED) is set first, so leaving without picking a note reports the
        // configuration as cancelled; bindWidget replaces it with RESULT_OK.
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(getIntent().getAction())) {
            widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            setResult(RESULT_CANCELED);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_notes);
        boolean landscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Four columns in landscape and two in portrait, fixed from the orientation at creation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 4 : 2));
        adapter = new NoteAdapter(this);
        adapter.setListener(new NoteAdapter.NoteListener() {
            @Override
            public void onNoteClick(int noteId, String password, boolean isChecklist) {
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    bindWidget(noteId);
                } else {
                    startActivity(noteIntent(MainActivity.this, noteId, password, isChecklist));
                }
            }

            @Override
            public void onNoteLongClick(int noteId) {
                deletingNoteId = noteId;
                startActivityForResult(new Intent(MainActivity.this, DeleteNoteActivity.class),
                        REQUEST_DELETE);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so reloading here picks up the new filter,
        // deletions and anything the started screens wrote.
        adapter.setNotes(noteDatabase.getNotes(isAllNotes, categoryId));
        adapter.notifyDataSetChanged();
    }

    private void bindWidget(int noteId) {
        // The key is the widget id as a string and the value is the note id, the mapping
        // WidgetOneByOne reads; it is stored before draw so draw can find it.
        getSharedPreferences("widgetNoteId", MODE_PRIVATE).edit()
                .putInt(Integer.toString(widgetId), noteId).apply();
        WidgetOneByOne.draw(this, AppWidgetManager.getInstance(this), widgetId);
        // The result carries EXTRA_APPWIDGET_ID, as the widget host expects from a configuration
        // screen.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }

    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_add) {
            // SelectNoteActivity only picks the kind of note; its result under REQUEST_ADD opens
            // the matching editor.
            startActivityForResult(new Intent(this, SelectNoteActivity.class), REQUEST_ADD);
        } else if (id == R.id.btn_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.btn_category) {
            startActivityForResult(new Intent(this, CategoryActivity.class), REQUEST_CATEGORY);
        } else if (id == R.id.btn_view_type) {
            viewType = viewType == 1 ? 2 : 1;
            adapter.setViewType(viewType);
            adapter.notifyDataSetChanged();
        }
    }

    /** The grid reloads in onResume, which follows. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result leaves the filter and the database untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADD) {
            Class<?> screen = "checklist".equals(data.getStringExtra("type"))
                    ? AddChecklistActivity.class : AddNoteActivity.class;
            // The new note gets the current filter's categoryId, for example 0 while all notes are
            // shown.
            startActivity(new Intent(this, screen).putExtra("categoryId", categoryId));
        } else if (requestCode == REQUEST_CATEGORY) {
            // The defaults true and 0 apply when the result lacks these extras.
            isAllNotes = data.getBooleanExtra("isAllNotes", true);
            categoryId = data.getIntExtra("categoryId", 0);
        } else if (requestCode == REQUEST_DELETE && "delete".equals(data.getStringExtra("type"))) {
            // deletingNoteId was set by onNoteLongClick before DeleteNoteActivity started.
            noteDatabase.deleteNote(deletingNoteId);
        }
    }
}
