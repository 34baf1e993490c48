/*
 * EditText that applies a font from the custom textFont attribute and reports the back key pressed
 * while the soft keyboard is open. The font is chosen in the constructor. The back-key hook is
 * active only after setEventListener has been called.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;
import fonts.FontUtils;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class MyEditTextView extends AppCompatEditText {
    private MyEditTextView.BackKeyListener eventListener;
    /**
     * onKeyPreIme checks this flag before calling the listener; setEventListener sets the flag and
     * the listener together.
     */
    private boolean hasEventListener = false;

    public interface BackKeyListener {
        void onBackKey();
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);

        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyEditTextView);
        String font = array.getString(R.styleable.MyEditTextView_textFont);

        // The TypedArray is recycled on both paths, since it must be returned after use.
        if (context.getAssets() == null) {
            array.recycle();
            return;
        }

        // A missing attribute gives the regular face and "bold" or "medium" select theirs. Any
        // other value leaves the inherited typeface.
        if (font == null) {
            setTypeface(FontUtils.getRegular(context));
        } else if (font.equals("bold")) {
            setTypeface(FontUtils.getBold(context));
        } else if (font.equals("medium")) {
            setTypeface(FontUtils.getMedium(context));
        }

        array.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (this.hasEventListener == true && keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-up fires the callback. Returning false still lets the input method
            // handle back, for example to hide the keyboard.
            if (event.getAction() ==  KeyEvent.ACTION_UP) {
                this.eventListener.onBackKey();
                return false;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setEventListener(BackKeyListener listener) {
        this.hasEventListener = true;
        this.eventListener = listener;
    }
}
