package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. Each hook is on by default; a screen turns one off by
 * overriding it.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean isLockEnabled() {
        return true;
    }

    protected boolean useDefaultStyle() {
        return true;
    }

    protected boolean shouldShowBanner() {
        return true;
    }

    protected boolean isFullScreen() {
        return true;
    }

    protected boolean shouldApplyTheme() {
        return true;
    }

    protected boolean isDraftSaveEnabled() {
        return true;
    }
}
