/*
 * Carries one notes row as NoteDatabase.query reads it, its constructor taking the columns in that
 * order; the category id is not carried. setPinned and setChecked change only this object, while
 * NoteDatabase's methods of the same names write the row.
 */
package model;

/** One row of the notes table: a plain note or the head of a checklist. */
public class Note {

    private int id;
    private String title;
    private String content;
    private boolean isChecklist;
    private String color;
    /** "" when the note is not locked. */
    private String password;
    /**
     * True when the row stores 1; pinned notes sort first in NoteDatabase.
     */
    private boolean pinned;
    /** Kept as the text "true" or "false". */
    private String checked;
    private String date;

    public Note(int id, String title, String content, boolean isChecklist,
                String color, String password, boolean pinned, String checked, String date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.isChecklist = isChecklist;
        this.color = color;
        this.password = password;
        this.pinned = pinned;
        this.checked = checked;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecklist() {
        return isChecklist;
    }

    public String getColor() {
        return color;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getDate() {
        return date;
    }
}
