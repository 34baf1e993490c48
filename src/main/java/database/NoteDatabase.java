/*
 * Opens notes.db as SQLite version 1, creates the notes, checklist_items and categories tables on
 * first open, and serves the note rows. Reads share the private query, which maps each row to a
 * Note and sorts pinned notes first, then newest by id; getNote, getNotes and search filter
 * through it. Single-row writes go through the private update by id. nextPosition is
 * package-private so the checklist and category stores can append at the end of their lists, and
 * the default colour comes from shared preferences, not from the database.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Note;

/**
 * The app's one SQLite file. This helper creates all three tables; ChecklistDatabase and
 * CategoryDatabase open the same file through it.
 */
public class NoteDatabase extends SQLiteOpenHelper {

    private static final String FILE = "notes.db";
    private static final String SETTINGS = "SETTING";
    private static final String DEFAULT_COLOR_KEY = "DEFAULT_COLOR";
    private static final String DEFAULT_COLOR = "blue";
    /** Pinned notes first, then the newest. */
    private static final String ORDER = "pinned DESC, id DESC";

    private final Context context;

    public NoteDatabase(Context context) {
        // With version 1 and an empty onUpgrade, onCreate runs only when notes.db does not exist
        // yet, so a change to the CREATE statements reaches only new installs.
        super(context, FILE, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // title, content, color and date have no default and must be given on insert; the rest may
        // be left out. checked is text ("false"), while pinned and is_checklist are 0 or 1.
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL,"
                + " content TEXT NOT NULL, category_id INTEGER NOT NULL DEFAULT 0,"
                + " is_checklist INTEGER NOT NULL DEFAULT 0, color TEXT NOT NULL,"
                + " password TEXT NOT NULL DEFAULT '', pinned INTEGER NOT NULL DEFAULT 0,"
                + " checked TEXT NOT NULL DEFAULT 'false', date TEXT NOT NULL)");
        // note_id is a plain integer with no foreign key, so deleteNote removes a note's items
        // itself.
        db.execSQL("CREATE TABLE checklist_items (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " note_id INTEGER NOT NULL, text TEXT NOT NULL,"
                + " checked INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL)");
        // AUTOINCREMENT ids start at 1, so no category row has id 0, the value notes use for
        // uncategorized.
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT NOT NULL, position INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The colour that new notes get, from the settings. */
    public String getDefaultColor() {
        // Reads the SETTING preferences; when DEFAULT_COLOR was never saved the answer is "blue".
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(DEFAULT_COLOR_KEY, DEFAULT_COLOR);
    }

    public void insert(String title, String content, int categoryId, boolean isChecklist, String color) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("category_id", categoryId);
        values.put("is_checklist", isChecklist ? 1 : 0);
        values.put("color", color);
        // Stored as text already formatted in the device locale for display; ordering uses id, not
        // this column.
        values.put("date", DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                Locale.getDefault()).format(new Date()));
        getWritableDatabase().insert("notes", null, values);
    }

    /** Id of the newest note. */
    public int getLastInsertedId() {
        // MAX(id) of the whole table: with AUTOINCREMENT it is the row insert just added as long
        // as no other insert came in between.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(id) FROM notes", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The note, or null when there is none with that id. */
    public Note getNote(int id) {
        // Filters by the primary key, so the list holds at most one note.
        ArrayList<Note> notes = query("id = ?", new String[] {String.valueOf(id)});
        return notes.isEmpty() ? null : notes.get(0);
    }

    /** All notes, or those filed under categoryId (0: uncategorized). */
    public ArrayList<Note> getNotes(boolean allNotes, int categoryId) {
        if (allNotes) {
            // When allNotes is true, categoryId is ignored.
            return query(null, null);
        }
        return query("category_id = ?", new String[] {String.valueOf(categoryId)});
    }

    /** Notes whose title or content holds the query, ignoring case. */
    public ArrayList<Note> search(String query) {
        // Every note is loaded and filtered in Java, so matches keep ORDER, pinned first.
        // toLowerCase uses the default locale, and an empty query matches every note.
        String needle = query.toLowerCase();
        ArrayList<Note> found = new ArrayList<>();
        for (Note note : query(null, null)) {
            if (note.getTitle().toLowerCase().contains(needle)
                    || note.getContent().toLowerCase().contains(needle)) {
                found.add(note);
            }
        }
        return found;
    }

    /** Counts the notes of categoryId, or every note when it is 0. */
    public int countNotes(int categoryId) {
        String sql = "SELECT COUNT(*) FROM notes";
        String[] args = null;
        // 0 means every note here, whereas getNotes(false, 0) means only uncategorized ones: with
        // notes in categories 0, 0 and 3, countNotes(0) is 3 but getNotes(false, 0) lists 2.
        if (categoryId != 0) {
            sql += " WHERE category_id = ?";
            args = new String[] {String.valueOf(categoryId)};
        }
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            // COUNT(*) always yields exactly one row, so the result of moveToFirst need not be
            // checked.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    public void updateNote(String title, String content, int id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        update(id, values);
    }

    public void updateTitle(String title, int id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        update(id, values);
    }

    public void setPinned(int id, boolean pinned) {
        ContentValues values = new ContentValues();
        values.put("pinned", pinned ? 1 : 0);
        update(id, values);
    }

    public void setChecked(int id, boolean checked) {
        ContentValues values = new ContentValues();
        // Written as "true" or "false" to match the text column, unlike pinned's 0 or 1.
        values.put("checked", String.valueOf(checked));
        update(id, values);
    }

    /** "" removes the lock. */
    public void setPassword(int id, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        update(id, values);
    }

    public void setColor(int id, String color) {
        ContentValues values = new ContentValues();
        values.put("color", color);
        update(id, values);
    }

    public void setCategory(int id, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        update(id, values);
    }

    /** Deletes the note with its checklist items. */
    public void deleteNote(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(id)};
        // Items go first by note_id, then the note row.
        db.delete("checklist_items", "note_id = ?", args);
        db.delete("notes", "id = ?", args);
    }

    /** The position after the last row of table that matches where (null: every row); 0 for none. */
    int nextPosition(String table, String where, String[] args) {
        // COALESCE turns the NULL MAX of no matching rows into 0; positions 0, 1 and 4 give 5.
        // Only args are bound: table and where are pasted into the SQL, so callers pass fixed
        // strings.
        String sql = "SELECT COALESCE(MAX(position) + 1, 0) FROM " + table
                + (where == null ? "" : " WHERE " + where);
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void update(int id, ContentValues values) {
        // An unknown id changes no row, and the count that update returns is dropped.
        getWritableDatabase().update("notes", values, "id = ?", new String[] {String.valueOf(id)});
    }

    private ArrayList<Note> query(String where, String[] args) {
        ArrayList<Note> notes = new ArrayList<>();
        // A null column list selects every column; each is then found by name with
        // getColumnIndexOrThrow, so the table's column order does not matter.
        try (Cursor c = getReadableDatabase().query("notes", null, where, args, null, null, ORDER)) {
            while (c.moveToNext()) {
                notes.add(new Note(
                        c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("content")),
                        c.getInt(c.getColumnIndexOrThrow("is_checklist")) == 1,
                        c.getString(c.getColumnIndexOrThrow("color")),
                        c.getString(c.getColumnIndexOrThrow("password")),
                        c.getInt(c.getColumnIndexOrThrow("pinned")) == 1,
                        c.getString(c.getColumnIndexOrThrow("checked")),
                        c.getString(c.getColumnIndexOrThrow("date"))));
            }
        }
        return notes;
    }
}
