package util;

import android.view.View;

public class WindowInsetsHelper {

    /** Pads the view's top by the status bar's height, whenever the window insets arrive. */
    public static void applyInsets(View view) {
        final int top = view.getPaddingTop();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(v.getPaddingLeft(), top + insets.getSystemWindowInsetTop(),
                    v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        view.requestApplyInsets();
    }
}
