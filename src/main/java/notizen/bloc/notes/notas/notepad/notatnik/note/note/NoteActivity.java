/*
 * Displays one note and sends each toolbar action to its own screen with startActivityForResult,
 * then applies the returned choice to NoteDatabase in onActivityResult. The note is reread in
 * onResume, so every change written there appears once the activity resumes. The noteId field,
 * read once in onCreate, ties all these steps to one row. Subclasses can replace the layout
 * through getLayoutId and the body through show. A search term can come with the start intent or
 * from NoteSearchActivity, and is highlighted in the body.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.note;

import base.BaseActivity;

import color.ColorUtils;

import database.NoteDatabase;

import model.Note;

import util.StatusBarHelper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.selectCategory.SelectCategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.common.changeNoteColor.ChangeColorActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.more.NoteInformationActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.RegisterPasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.RemovePasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.widget.WidgetOneByOne;

/**
 * Shows the note of the "noteId" extra, with the matches of the "search" extra highlighted, and
 * hands its actions to their screens. ChecklistActivity shares the colour, lock, delete and
 * category actions.
 */
public class NoteActivity extends BaseActivity {

    /**
     * Distinct codes route each result in onActivityResult; a REQUEST_EDIT result has no branch
     * there, because the reload in onResume already shows the edit.
     */
    protected static final int REQUEST_EDIT = 1;
    protected static final int REQUEST_DELETE = 2;
    protected static final int REQUEST_COLOR = 3;
    protected static final int REQUEST_LOCK = 4;
    protected static final int REQUEST_UNLOCK = 5;
    protected static final int REQUEST_MORE = 6;
    protected static final int REQUEST_FIND = 7;
    protected static final int REQUEST_CATEGORY = 8;

    protected NoteDatabase noteDatabase;
    /**
     * Read once from the start intent; a missing extra gives 0.
     */
    protected int noteId;
    /**
     * Reassigned on every onResume, and the button handlers read it, so they rely on onResume
     * having run.
     */
    protected Note note;
    /**
     * A null or empty value shows the body without highlighting; a REQUEST_FIND result replaces
     * it.
     */
    private String search;
    /**
     * Last ACTION_DOWN point on the body, turned into a character offset when a tap on the body
     * opens the editor.
     */
    private float touchX, touchY;

    protected int getLayoutId() {
        return R.layout.activity_note;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        noteDatabase = new NoteDatabase(this);
        noteId = getIntent().getIntExtra("noteId", 0);
        search = getIntent().getStringExtra("search");
        // If the note no longer exists, the activity closes before any views are wired;
        // overridePendingTransition(0, 0) drops the closing animation.
        if (noteDatabase.getNote(noteId) == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        View content = findViewById(R.id.txt_note_content);
        if (content != null) {
            // Remembers where the body is touched, so a tap opens the editor at that character.
            content.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                // Returning false leaves the event unconsumed, so the view's click still fires
                // after the point is stored.
                return false;
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        note = noteDatabase.getNote(noteId);
        // The row may have been deleted while another screen was on top, so the activity closes
        // instead of drawing.
        if (note == null) {
            finish();
            return;
        }
        // The colour name is mapped once to a hex string, and that string colours both the status
        // bar and the background.
        String color = ColorUtils.getColorHex(note.getColor());
        StatusBarHelper.setStatusBarColor(this, color);
        findViewById(R.id.layout_background).setBackgroundColor(Color.parseColor(color));
        TextView title = findViewById(R.id.txt_note_title);
        title.setText(note.getTitle());
        title.setTextColor(textColor());
        show();
    }

    /** Dark text on a yellow note, the layout's white on every other colour. */
    private int textColor() {
        // equals is called on getColor, so the colour must be non-null.
        return Color.parseColor(note.getColor().equals("yellow") ? "#262626" : "#FFFFFF");
    }

    /** Fills the rest of the screen from note. */
    protected void show() {
        TextView content = findViewById(R.id.txt_note_content);
        content.setTextColor(textColor());
        if (search == null || search.equals("")) {
            content.setText(note.getContent());
        } else {
            content.setText(highlight(note.getContent(), search), TextView.BufferType.SPANNABLE);
        }
    }

    /** Marks every match of query in text, ignoring case, as SearchAdapter marks its rows. */
    private static Spannable highlight(String text, String query) {
        Spannable spannable = new SpannableString(text);
        // Both strings are lowercased so matching ignores case, and each offset found is then used
        // to mark the original text.
        String lowerText = text.toLowerCase();
        String lowerQuery = query.toLowerCase();
        // Each search resumes at offset + 1, so overlapping matches are marked too: in "aaa", the
        // query "aa" is marked at 0 and at 1.
        for (int offset = lowerText.indexOf(lowerQuery); offset != -1;
                offset = lowerText.indexOf(lowerQuery, offset + 1)) {
            // A new span object is made for each match, because setting the same span again would
            // move it rather than add a second mark.
            spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#80ffffff")), offset,
                    offset + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private void open(Class<?> screen, int requestCode) {
        // Every action screen started here gets the note's id under "noteId".
        startActivityForResult(new Intent(this, screen).putExtra("noteId", noteId), requestCode);
    }

    private void openEditor(int selectedPosition) {
        startActivityForResult(new Intent(this, EditNoteActivity.class)
                .putExtra("noteId", noteId)
                .putExtra("selectedPosition", selectedPosition), REQUEST_EDIT);
    }

    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.txt_note_content) {
            TextView content = (TextView) view;
            // The tapped point becomes a character index, for example 2 for a tap on the third
            // character; a negative offset is clamped to 0, the start.
            openEditor(Math.max(0, content.getOffsetForPosition(touchX, touchY)));
        } else if (id == R.id.btn_edit) {
            openEditor(0);
        } else if (id == R.id.btn_delete) {
            open(DeleteNoteActivity.class, REQUEST_DELETE);
        } else if (id == R.id.btn_color) {
            open(ChangeColorActivity.class, REQUEST_COLOR);
        } else if (id == R.id.btn_lock) {
            // An empty password means unlocked, so lock leads to registering a password and
            // otherwise to the removal screen.
            if (note.getPassword().equals("")) {
                open(RegisterPasswordActivity.class, REQUEST_LOCK);
            } else {
                open(RemovePasswordActivity.class, REQUEST_UNLOCK);
            }
        } else if (id == R.id.btn_more) {
            open(SelectNoteMoreActivity.class, REQUEST_MORE);
        } else if (id == R.id.btn_find) {
            // The find screen gets only the colour, and its REQUEST_FIND result sets search.
            startActivityForResult(new Intent(this, NoteSearchActivity.class)
                    .putExtra("color", note.getColor()), REQUEST_FIND);
        } else if (id == R.id.btn_category) {
            open(SelectCategoryActivity.class, REQUEST_CATEGORY);
        }
    }

    /** The screen is redrawn from the database in onResume, which follows. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Unlocking needs no returned data: RESULT_OK alone clears the password. That is why this
        // check comes before the data null check.
        if (requestCode == REQUEST_UNLOCK) {
            noteDatabase.setPassword(noteId, "");
        } else if (data == null) {
            return;
        } else if (requestCode == REQUEST_DELETE && "delete".equals(data.getStringExtra("type"))) {
            noteDatabase.deleteNote(noteId);
            // The activity finishes right after the row is removed.
            finish();
        } else if (requestCode == REQUEST_COLOR) {
            noteDatabase.setColor(noteId, data.getStringExtra("color"));
        } else if (requestCode == REQUEST_CATEGORY) {
            noteDatabase.setCategory(noteId, data.getIntExtra("categoryId", 0));
        } else if (requestCode == REQUEST_FIND) {
            // A missing extra leaves search null, which shows plain text; the new highlighting
            // appears when show runs in onResume.
            search = data.getStringExtra("noteSearch");
        } else if (requestCode == REQUEST_MORE) {
            if ("information".equals(data.getStringExtra("type"))) {
                startActivity(new Intent(this, NoteInformationActivity.class).putExtra("noteId", noteId));
            } else if ("send".equals(data.getStringExtra("type"))) {
                // The title becomes the subject and the body the text, and the chooser lets the
                // user pick the receiving app.
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, note.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, note.getContent());
                startActivity(Intent.createChooser(send, getString(R.string.send_note)));
            }
        }
        // A REQUEST_LOCK or REQUEST_COLOR result without data returned earlier and sends no
        // broadcast. The explicit component delivers the broadcast to this app's widget provider
        // only.
        if (requestCode == REQUEST_LOCK || requestCode == REQUEST_UNLOCK || requestCode == REQUEST_COLOR) {
            // The note's widget shows its colour and hides a locked note's body: redraw it.
            sendBroadcast(new Intent(WidgetOneByOne.ACTION_REFRESH)
                    .setComponent(new ComponentName(this, WidgetOneByOne.class))
                    .putExtra("noteId", noteId));
        }
    }
}
