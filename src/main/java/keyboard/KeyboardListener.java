package keyboard;

/** Hears the outcome of KeyboardHelper.listen. */
public interface KeyboardListener {
    /** A try failed; message is the text to show, errorCode the platform's code (0 for a mismatch). */
    void onFailure(KeyboardView view, boolean isCustom, CharSequence message, int icon, int errorCode);

    void onSuccess(int keyCode);
}
