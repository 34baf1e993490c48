package model;

/** A palette entry of the colour picker. */
public class ColorItem {

    private String color;
    private boolean selected;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }
}
