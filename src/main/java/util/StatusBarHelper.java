package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarHelper {

    /** Lets the window draw the status bar's background, so setStatusBarColor takes effect. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Colours the status bar; hex is "#RRGGBB" or "#AARRGGBB". */
    public static void setStatusBarColor(Activity activity, String hex) {
        setupWindow(activity);
        activity.getWindow().setStatusBarColor(Color.parseColor(hex));
    }
}
