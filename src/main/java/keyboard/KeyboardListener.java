package keyboard;

/** Hears the outcome of KeyboardHelper.listen. */
public interface KeyboardListener {
    /** A try failed; title is the message to show, callerId the platform's code (0 for a mismatch). */
    void onFailure(KeyboardView view, boolean isCustom, CharSequence title, int icon, int callerId);

    void onSuccess(int keyCode);
}
