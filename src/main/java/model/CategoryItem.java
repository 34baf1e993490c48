/*
 * An id and name pair for one categories row, built by CategoryDatabase.getCategories.
 */
package model;

public class CategoryItem {

    private int id;
    private String name;

    public CategoryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
