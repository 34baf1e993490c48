/*
 * Runs the search screen: each edit of the field runs NoteDatabase.search on the full text and
 * hands the results, together with the query, to SearchAdapter, or empties the list when the field
 * is blank. Tapping a result opens the note or checklist screen, or the matching password screen
 * first when the note has a password. Both the back button and the system back key close the
 * screen with a slide-down animation.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.main.search;

import base.BaseActivity;

import database.NoteDatabase;

import util.ClickGuard;
import util.StatusBarHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.checklist.ConfirmPasswordChecklistActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.ConfirmPasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyEditTextView;

public class SearchActivity extends BaseActivity {

    private MyEditTextView searchField;
    private NoteDatabase noteRepo;
    private SearchAdapter searchAdapter;
    private LinearLayout clearButton;
    private ClickGuard clickGuard;

    /**
     * This screen opts out of BaseActivity's lock. Notes with a non-empty password still go
     * through a password screen when opened below.
     */
    @Override
    protected boolean isLockEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setupViews();
        setupListeners();
    }

    /**
     * Must run before setupListeners, which uses the field, adapter, database and click guard
     * created here.
     */
    private void setupViews() {
        StatusBarHelper.setStatusBarColor(this, "#FFFFFF");
        clickGuard = new ClickGuard();
        searchField = findViewById(R.id.edit_text_search);
        clearButton = findViewById(R.id.lnrClear);
        searchAdapter = new SearchAdapter(this);
        noteRepo = new NoteDatabase(this);
        RecyclerView rv = findViewById(R.id.recycler_search);

        // Four columns in landscape, two in portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rv.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            rv.setLayoutManager(new GridLayoutManager(this, 2));
        }

        rv.setAdapter(searchAdapter);
        searchField.requestFocus();
    }

    private void setupListeners() {
        addSearchWatcher();
        setNoteClickListener();
    }

    /**
     * Handles the back and clear buttons by view id. Clearing the field fires the text watcher,
     * which then empties the results and hides the clear button.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finishWithTransition();
                break;
            }
            case R.id.lnrClear: {
                searchField.setText("");
                break;
            }
        }
    }

    /**
     * The system back key closes the screen the same way the back button does.
     */
    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setNoteClickListener() {
        searchAdapter.setListener(new SearchAdapter.SearchListener() {
            @Override
            public void onNoteClick(int noteId, String password, boolean isChecklist) {
                if (!clickGuard.canClick()) {
                    return;
                }

                // A non-empty password sends the note through its password screen first. Plain
                // notes also carry the query as "search"; checklists do not.
                if (!isChecklist) {
                    if (password.equals("")) {
                        Intent intent = new Intent(SearchActivity.this, NoteActivity.class);
                        intent.putExtra("noteId", noteId);
                        intent.putExtra("search",
                                searchField.getText().toString());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SearchActivity.this, ConfirmPasswordActivity.class);
                        intent.putExtra("noteId", noteId);
                        intent.putExtra("search",
                                searchField.getText().toString());
                        startActivity(intent);
                    }
                } else {
                    if (password.equals("")) {
                        Intent intent = new Intent(SearchActivity.this, ChecklistActivity.class);
                        intent.putExtra("noteId", noteId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SearchActivity.this,
                                ConfirmPasswordChecklistActivity.class);
                        intent.putExtra("noteId", noteId);
                        startActivity(intent);
                    }
                }

                // Runs after whichever of the four screens was started: the new screen fades in,
                // and this one gets no exit animation.
                overridePendingTransition(R.anim.fade_in, 0);
            }
        });
    }

    private void addSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole field, so each change re-runs the search on the full text rather
                // than only on the edited part.
                String query = searchField.getText().toString();
                if (query.equals("")) {
                    // An empty field empties the adapter's list instead of searching. INVISIBLE
                    // hides the clear button but keeps its space in the layout.
                    searchAdapter.clearNotes();
                    searchAdapter.notifyDataSetChanged();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // noteRepo.search runs on this thread for every change. The adapter keeps both
                    // the returned list and the query, which it uses to highlight matches when
                    // rows are bound.
                    searchAdapter.setNotes(noteRepo.search(query), query);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void finishWithTransition() {
        finish();
        // Called right after finish, so the slide-down animation applies to this screen closing,
        // with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.slide_down);
    }
}
