/*
 * Collects a one-line search query and hands it back to the activity that started this one.
 * onCreate inflates the layout, then setupViews wires the views, focuses the field and tints the
 * title bar from the "color" extra, and setupListeners attaches the key handlers. Enter in the
 * field or a tap on ok_layout stores the text under "noteSearch" with RESULT_OK. The back key in
 * the field, onBackPressed or a tap on root_layout close without setting a result. Every exit goes
 * through closeWithTransition.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import base.BaseActivity;

import util.ClickGuard;
import util.StatusBarHelper;
import color.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class NoteSearchActivity extends BaseActivity {
    private MyEditTextView searchEditText;

    /**
     * Gates btnClick: a tap is handled only when canClick() returns true.
     */
    private ClickGuard clickGuard;

    private InputMethodManager inputMethodManager;

    /**
     * Must run after setContentView, since the findViewById lookups here need the inflated layout.
     */
    private void setupViews() {
        //设置状态栏颜色
        StatusBarHelper.setStatusBarColor(this, "#000000");
        //获取输入法管理器
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText = findViewById(R.id.search_edit);
        clickGuard = new ClickGuard();

        // The field takes focus first: the keyboard is shown only for the focused view.
        // SHOW_IMPLICIT opens the keyboard as a request rather than forcing it.
        searchEditText.requestFocus();
        inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

        String color = ColorUtils.getColorHex(getIntent().getStringExtra("color"));
        // Color.parseColor throws on a string it cannot parse, so the caller must pass a "color"
        // extra that getColorHex turns into a valid code.
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor(color));
    }

    /**
     * A zero enter animation leaves the revealed activity unanimated while this screen leaves with
     * note_voice_out_anim; the override is called right after finish so it applies to this close.
     */
    private void closeWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.note_voice_out_anim);
    }

    /**
     * An empty field still yields RESULT_OK with an empty string. The keyboard is hidden through
     * the field's window token before the activity finishes.
     */
    private void returnSearchResult() {
        Intent intent = new Intent();
        intent.putExtra("noteSearch", searchEditText.getText().toString());
        setResult(Activity.RESULT_OK, intent);

        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        closeWithTransition();
    }

    private void setupListeners() {
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter press returns the result once rather than
                // again on ACTION_UP; returning false leaves the event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    returnSearchResult();
                    return false;
                }

                return false;
            }
        });
        searchEditText.setEventListener(new MyEditTextView.BackKeyListener() {
            @Override
            public void onBackKey() {
                closeWithTransition();
            }
        });
    }

    public void btnClick(View view) {
        if (clickGuard.canClick()) {
            if (view.getId() == R.id.ok_layout) {
                returnSearchResult();
            } else if (view.getId() == R.id.root_layout) {
                closeWithTransition();
            }
        }
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    public void onBackPressed() {
        closeWithTransition();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_note_search);
        this.setupViews();
        this.setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
