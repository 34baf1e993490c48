/*
 * Holds one checklist_items row as read by ChecklistDatabase.getItems; only the checked flag can
 * change afterwards.
 */
package model;

/** One item of a checklist note. */
public class ChecklistItem {

    private int id;
    private String text;
    private boolean checked;

    public ChecklistItem(int id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this object; ChecklistDatabase.updateItemChecked writes the row.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
