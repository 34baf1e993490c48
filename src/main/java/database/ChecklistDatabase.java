/*
 * Stores each note's checklist_items rows through its own NoteDatabase helper on notes.db. Items
 * belong to a note by note_id and keep their order by a per-note position: addItem appends after
 * that note's last position, and getItems sorts by position, then id. The checked flag is stored
 * as 0 or 1 and turned back into a boolean on read. Single-row edits share the private update by
 * id, while removing all of a note's items is done by NoteDatabase.deleteNote.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.ChecklistItem;

/** The items of checklist notes, in the notes file, kept in their list order. */
public class ChecklistDatabase {

    private final NoteDatabase helper;

    public ChecklistDatabase(Context context) {
        helper = new NoteDatabase(context);
    }

    public ArrayList<ChecklistItem> getItems(int noteId) {
        ArrayList<ChecklistItem> items = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("checklist_items",
                new String[] {"id", "text", "checked"}, "note_id = ?",
                new String[] {String.valueOf(noteId)}, null, null, "position, id")) {
            while (c.moveToNext()) {
                // Only the stored value 1 reads as checked; any other integer reads as unchecked.
                items.add(new ChecklistItem(c.getInt(0), c.getString(1), c.getInt(2) == 1));
            }
        }
        return items;
    }

    /** Adds an unchecked item at the end of the note's list. */
    public void addItem(int noteId, String text) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("text", text);
        // Scoped by note_id: if a note's items sit at 0 and 1 the new one gets 2, whatever other
        // notes hold; a note with no items starts at 0.
        values.put("position", helper.nextPosition("checklist_items", "note_id = ?",
                new String[] {String.valueOf(noteId)}));
        helper.getWritableDatabase().insert("checklist_items", null, values);
    }

    /** The item's text, or "" when there is no such item. */
    public String getItemText(int id) {
        try (Cursor c = helper.getReadableDatabase().query("checklist_items", new String[] {"text"},
                "id = ?", new String[] {String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    public void updateItemText(int id, String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        update(id, values);
    }

    public void updateItemChecked(int id, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("checked", checked ? 1 : 0);
        update(id, values);
    }

    /**
     * Only this item moves; the others keep their positions, so equal values fall back to id order
     * in getItems.
     */
    public void updateItemPosition(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        update(id, values);
    }

    public void deleteItem(int id) {
        helper.getWritableDatabase().delete("checklist_items", "id = ?",
                new String[] {String.valueOf(id)});
    }

    /**
     * Shared by the three setters; an unknown id changes no row and raises no error.
     */
    private void update(int id, ContentValues values) {
        helper.getWritableDatabase().update("checklist_items", values, "id = ?",
                new String[] {String.valueOf(id)});
    }
}
