/*
 * Builds on NoteActivity, using the noteId and note fields it inherits, and overrides show to fill
 * the item list. An item row reports through the adapter's listener, which remembers the item id
 * and opens SelectCheckboxActivity; its result, "delete" or "unCheck", is applied to that
 * remembered id. Adding an item and editing the title open other screens under REQUEST_EDIT.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import database.ChecklistDatabase;

import drag.ItemTouchCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;

/**
 * Shows a checklist note: its title and its items, which a tap checks, a drag reorders and a
 * swipe deletes. Colour, lock, delete and category work as on NoteActivity.
 */
public class ChecklistActivity extends NoteActivity {

    private static final int REQUEST_ITEM_ACTION = 20;

    private ChecklistDatabase checklistDatabase;
    private ChecklistAdapter adapter;
    private int selectedItemId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_checklist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when NoteActivity's onCreate has already finished the screen, so no list is
        // built for it.
        if (isFinishing()) return;
        checklistDatabase = new ChecklistDatabase(this);
        // Starts empty; show fills it from the database.
        adapter = new ChecklistAdapter(this, new ArrayList<>());
        adapter.setListener(new ChecklistAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int id) {
                // Kept in a field because the chosen action comes back later in onActivityResult;
                // only one item action can be pending at a time.
                selectedItemId = id;
                startActivityForResult(new Intent(ChecklistActivity.this,
                        SelectCheckboxActivity.class), REQUEST_ITEM_ACTION);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // ChecklistAdapter receives drags and swipes as an ItemTouchAdapter through
        // ItemTouchCallback.
        new ItemTouchHelper(new ItemTouchCallback(adapter)).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void show() {
        adapter.setItems(checklistDatabase.getItems(noteId));
        // The whole list is replaced, so a full refresh is used rather than per-item
        // notifications.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_add_item) {
            // The note's id and colour go to the next screen, and its result returns under the
            // inherited REQUEST_EDIT code.
            startActivityForResult(new Intent(this, AddCheckboxActivity.class)
                    .putExtra("noteId", noteId).putExtra("color", note.getColor()), REQUEST_EDIT);
        } else if (id == R.id.txt_note_title) {
            startActivityForResult(new Intent(this, EditChecklistTitleActivity.class)
                    .putExtra("noteId", noteId).putExtra("color", note.getColor()), REQUEST_EDIT);
        } else {
            // Any other view id goes to NoteActivity's handling.
            super.btnClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every request code, so NoteActivity still handles its own requests.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or another request code leaves the item as it is.
        if (requestCode != REQUEST_ITEM_ACTION || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Any type other than "delete" and "unCheck" changes nothing.
        if ("delete".equals(data.getStringExtra("type"))) {
            checklistDatabase.deleteItem(selectedItemId);
        } else if ("unCheck".equals(data.getStringExtra("type"))) {
            checklistDatabase.updateItemChecked(selectedItemId, false);
        }
    }
}
