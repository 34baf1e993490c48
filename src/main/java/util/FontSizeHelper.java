package util;

import android.content.Context;

/** The note body's font size as a level from 1 (smallest) to 6, kept in the settings. */
public class FontSizeHelper {

    private static final String PREFS = "SETTING";
    private static final String KEY = "FONT_SIZE";
    private static final int DEFAULT_LEVEL = 2;

    public static int getFontSize(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, DEFAULT_LEVEL);
    }

    public static void setFontSize(Context context, int level) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, level).apply();
    }
}
