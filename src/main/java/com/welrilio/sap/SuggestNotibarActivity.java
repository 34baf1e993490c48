/*
 * Prompt screen that lets the user switch the notification bar on or off. btnClick handles the
 * btnOff, btnOn and layout views: On calls Sap_Func.notiUpdate and reports RESULT_OK, while Off
 * calls Sap_Func.notiCancel. onCreate records in the "SETTING" preferences that the prompt has
 * been shown. When the "type" extra is "setting", it relabels the buttons On/Off and lets a tap on
 * the layout dismiss it.
 */
package com.welrilio.sap;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welrilio.sap.utils.Sap_Func;

import util.StatusBarHelper;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class SuggestNotibarActivity extends AppCompatActivity {
    private String type;

    private void close() {
        finish();
        // Must come after finish so it replaces this close's transition with no enter animation
        // and a fade-out exit.
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    public void btnClick(View v) {
        if (v.getId() == R.id.btnOff) {
            Sap_Func.notiCancel(this);
            close();
        } else if (v.getId() == R.id.btnOn) {
            Sap_Func.notiUpdate(this);
            // Only the On button reports RESULT_OK; Off and back leave the default result.
            setResult(RESULT_OK);
            close();
        }

        // From settings, tapping the layout closes the screen without touching the notification
        // state.
        if (type != null && type.equals("setting") && v.getId() == R.id.layout) {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest_notibar);
        StatusBarHelper.setStatusBarColor(this, "#000000");


        SharedPreferences prefs = getSharedPreferences("SETTING", MODE_PRIVATE);
        // The flag is set as soon as the screen opens, whatever the user picks, and is written
        // only when not already true.
        if(!prefs.getBoolean("SUGGEST_HUVLE_CHECK", false)){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("SUGGEST_HUVLE_CHECK", true);
            editor.apply();
        }


        type = getIntent().getStringExtra("type");
        if (type != null && type.equals("setting")) {
            ((MyTextView) findViewById(R.id.txtOff)).setText("Off");
            ((MyTextView) findViewById(R.id.txtOn)).setText("On");
        }
    }
}
