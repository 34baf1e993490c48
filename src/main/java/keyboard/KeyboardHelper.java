package keyboard;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

/**
 * The second way to open a locked note: the device's fingerprint reader, through the platform's
 * FingerprintManager. initialize binds it to the screen that asks.
 */
@SuppressWarnings("deprecation")
public class KeyboardHelper {

    private static Activity activity;
    private static FingerprintManager manager;

    public static void initialize(Activity activity) {
        KeyboardHelper.activity = activity;
        manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The device has a fingerprint sensor. */
    public static boolean isAvailable() {
        return manager != null && manager.isHardwareDetected();
    }

    /** A fingerprint is enrolled. */
    public static boolean isEnabled() {
        return isAvailable() && manager.hasEnrolledFingerprints();
    }

    /** Waits for one fingerprint; each failed try goes to onFailure, a match to onSuccess. */
    public static void listen(final KeyboardListener listener) {
        manager.authenticate(null, new CancellationSignal(), 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        listener.onFailure(null, false, errString, 0, errorCode);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        listener.onFailure(null, false, helpString, 0, helpCode);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        listener.onFailure(null, false,
                                activity.getString(R.string.fingerprint_not_recognized), 0, 0);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        listener.onSuccess(0);
                    }
                }, null);
    }
}
