/*
 * Reads and writes the categories table through a NoteDatabase helper of its own, which opens the
 * shared notes.db; nothing is cached, so each read builds a fresh list. Order lives in a position
 * column: add appends at nextPosition, updatePosition rewrites one row, and getCategories sorts by
 * position with id breaking ties. delete also edits the notes table, so that no note keeps the
 * removed id.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.CategoryItem;

/** The categories, in the notes file, kept in the order the user gave them. */
public class CategoryDatabase {

    private final NoteDatabase helper;

    public CategoryDatabase(Context context) {
        helper = new NoteDatabase(context);
    }

    public ArrayList<CategoryItem> getCategories() {
        ArrayList<CategoryItem> categories = new ArrayList<>();
        // Rows with equal positions come out in id order, that is, in the order they were
        // inserted.
        try (Cursor c = helper.getReadableDatabase().query("categories",
                new String[] {"id", "name"}, null, null, null, null, "position, id")) {
            while (c.moveToNext()) {
                categories.add(new CategoryItem(c.getInt(0), c.getString(1)));
            }
        }
        return categories;
    }

    /** Adds a category at the end of the list. */
    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // A null where makes nextPosition scan every category: with positions 0, 1 and 2 stored,
        // the new row gets 3, and in an empty table it gets 0.
        values.put("position", helper.nextPosition("categories", null, null));
        helper.getWritableDatabase().insert("categories", null, values);
    }

    /** The category's name, or "" when there is none with that id. */
    public String getName(int id) {
        try (Cursor c = helper.getReadableDatabase().query("categories", new String[] {"name"},
                "id = ?", new String[] {String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * An unknown id changes no row, and nothing reports it because update's row count is dropped.
     */
    public void rename(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.getWritableDatabase().update("categories", values, "id = ?",
                new String[] {String.valueOf(id)});
    }

    /**
     * Only this row changes; a caller that reorders must rewrite every shifted row, as
     * CategoryAdapter.onMove does.
     */
    public void updatePosition(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        helper.getWritableDatabase().update("categories", values, "id = ?",
                new String[] {String.valueOf(id)});
    }

    /** Deletes the category; its notes become uncategorized (category 0). */
    public void delete(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("category_id", 0);
        // Notes are moved to category 0 before the category row is removed.
        db.update("notes", values, "category_id = ?", args);
        db.delete("categories", "id = ?", args);
    }
}
