/*
 * TextView counterpart of the edit field's font handling. It removes font padding and picks the
 * regular, bold or medium face from the textFont attribute at construction.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import fonts.FontUtils;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);

        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String font = array.getString(R.styleable.MyTextView_textFont);

        // When there are no assets no typeface is set, and the TypedArray is still recycled before
        // returning.
        if (context.getAssets() == null) {
            array.recycle();
            return;
        }

        // Values other than null, "bold" or "medium" keep the default typeface.
        if (font == null) {
            setTypeface(FontUtils.getRegular(context));
        } else if (font.equals("bold")) {
            setTypeface(FontUtils.getBold(context));
        } else if (font.equals("medium")) {
            setTypeface(FontUtils.getMedium(context));
        }

        array.recycle();
    }
}
