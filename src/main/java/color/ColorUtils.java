/*
 * A fixed switch lookup with no state; names match exactly and case-sensitively, so "Red" or
 * "light_blue" fall to the default.
 */
package color;

/** Maps the palette names that notes store to "#RRGGBB" codes. */
public class ColorUtils {

    public static String getColorHex(String colorName) {
        switch (colorName) {
            case "red": return "#E53935";
            case "orange": return "#EF6C00";
            case "yellow": return "#FDD835";
            case "green": return "#388E3C";
            case "pink": return "#D81B60";
            case "blue": return "#1E88E5";
            case "lightBlue": return "#0288D1";
            case "purple": return "#8E24AA";
            case "gray": return "#616161";
            case "mint": return "#00897B";
            case "sky": return "#0097A7";
            // Any unlisted name, including "", gets the same code as "gray"; a null name throws
            // NullPointerException, since a String switch calls hashCode.
            default: return "#616161";
        }
    }
}
