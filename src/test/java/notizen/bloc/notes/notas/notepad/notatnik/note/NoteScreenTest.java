/*
 * Exercises the single-note screen and the screens it leads to under Robolectric. Each test first
 * stores a blue note "Title" with body "Some body text" and opens NoteActivity on its id. The
 * tests walk through editing, deleting, colour, locking and unlocking with a password or
 * fingerprint, information and sending, finding text and filing under a category. Each checks the
 * outcome in NoteDatabase, in the note screen's views or in what it starts.
 * answerChangedNoteDialog steps the editor's lifecycle by hand, so the unsaved-changes dialog
 * finds the editor in the state the platform would leave it.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note;

import static notizen.bloc.notes.notas.notepad.notatnik.note.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import database.CategoryDatabase;
import database.NoteDatabase;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.selectCategory.SelectCategoryActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.common.changeNoteColor.ChangeColorActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.DeleteNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.DialogChangedNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.EditNoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteSearchActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.SelectNoteMoreActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.more.NoteInformationActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.ConfirmPasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.RegisterPasswordActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.RemovePasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class NoteScreenTest {

    private final NoteDatabase db = new NoteDatabase(app());
    private int id;
    private ActivityController<NoteActivity> note;

    @Before
    public void openNote() {
        db.insert("Title", "Some body text", 0, false, "blue");
        id = db.getLastInsertedId();
        note = open(NoteActivity.class, intent(NoteActivity.class).putExtra("noteId", id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * idle after setText lets work queued on the main looper, such as a password check, run before
     * the test reads the screen.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /**
     * A new editor intent for the note made in openNote, built each time a fresh editor is needed.
     */
    private Intent edit() {
        return intent(EditNoteActivity.class).putExtra("noteId", id);
    }

    @Test
    public void bodyTapEditsAndTheNoteShowsTheSavedText() {
        click(note.get(), R.id.txt_note_content);
        EditNoteActivity edit = next(note.get(), EditNoteActivity.class);
        int position = edit.getIntent().getIntExtra("selectedPosition", -1);
        // The caret position given to the editor lies between 0 and 14, the length of the body.
        assertTrue(position >= 0 && position <= "Some body text".length());

        type(edit, R.id.edit_body, "New body");
        click(edit, R.id.btn_save_edit_activity);
        // Saving ends the editor with RESULT_OK so the note screen can show the new body.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        returnTo(note, edit);
        assertEquals("New body", text(note.get(), R.id.txt_note_content));
    }

    @Test
    public void editorAsksBeforeLosingChanges() {
        EditNoteActivity edit = start(EditNoteActivity.class, edit());
        // With nothing changed, closing finishes the editor without asking.
        click(edit, R.id.btn_close);
        assertTrue(edit.isFinishing());

        ActivityController<EditNoteActivity> editing = open(EditNoteActivity.class, edit());
        type(editing.get(), R.id.edit_body, "Changed");
        // Closing through the dialog drops the change, and the stop that follows must not save it
        // either.
        answerChangedNoteDialog(editing, R.id.btn_close);
        editing.pause().stop();
        assertEquals("Some body text", db.getNote(id).getContent());

        editing = open(EditNoteActivity.class, edit());
        type(editing.get(), R.id.edit_body, "Kept");
        answerChangedNoteDialog(editing, R.id.btn_save_dialog_changed_note_activity);
        assertEquals("Kept", db.getNote(id).getContent());
    }

    /**
     * Backs out of the editor and taps button on the dialog that asks, with the editor under it
     * as the platform leaves it: stopped under an opaque window, only paused under a translucent one.
     */
    private static void answerChangedNoteDialog(ActivityController<EditNoteActivity> editing, int button) {
        editing.get().onBackPressed();
        DialogChangedNoteActivity dialog = next(editing.get(), DialogChangedNoteActivity.class);
        TypedArray window = dialog.getWindow().getContext()
                .obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        // A theme without windowIsTranslucent reads as false, so the dialog is then taken as
        // opaque.
        boolean opaque = !window.getBoolean(0, false);
        // A TypedArray must be recycled once read.
        window.recycle();
        editing.pause();
        if (opaque) editing.stop();
        click(dialog, button);
        // An opaque dialog left the editor stopped, so it is restarted before it takes the result.
        if (opaque) editing.restart();
        // The dialog's result code and intent are delivered to the editor by hand, as
        // onActivityResult would receive them.
        shadowOf(editing.get()).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        editing.resume();
        idle();
    }

    @Test
    public void editorNeverBlanksANoteAndSavesWhenLeft() {
        EditNoteActivity edit = start(EditNoteActivity.class, edit());
        // With title and body both blank, save is refused and the old body stays.
        type(edit, R.id.edit_title, "");
        type(edit, R.id.edit_body, "");
        click(edit, R.id.btn_save_edit_activity);
        assertEquals("Some body text", db.getNote(id).getContent());

        ActivityController<EditNoteActivity> editing = open(EditNoteActivity.class, edit());
        type(editing.get(), R.id.edit_body, "Left mid-edit");
        // Stopping the editor mid-edit saves what was typed.
        editing.pause().stop();
        assertEquals("Left mid-edit", db.getNote(id).getContent());

        editing.restart().resume();
        // Typing the original text back and saving restores it.
        type(editing.get(), R.id.edit_body, "Some body text");
        click(editing.get(), R.id.btn_save_edit_activity);
        assertEquals("Some body text", db.getNote(id).getContent());
    }

    @Test
    public void deleteClosesTheNote() {
        click(note.get(), R.id.btn_delete);
        DeleteNoteActivity delete = next(note.get(), DeleteNoteActivity.class);
        click(delete, R.id.btn_deleting_note_activity);
        returnTo(note, delete);
        assertNull(db.getNote(id));
        // Once its note is gone, the note screen closes.
        assertTrue(note.get().isFinishing());
    }

    @Test
    public void colourIsSavedAndShown() {
        click(note.get(), R.id.btn_color);
        ChangeColorActivity colors = next(note.get(), ChangeColorActivity.class);
        // Colour row 2 stores yellow, and the title turns to the dark text 0xFF262626.
        click(row(colors, R.id.rcvList, 2));
        returnTo(note, colors);
        assertEquals("yellow", db.getNote(id).getColor());
        assertEquals(0xFF262626, ((TextView) note.get().findViewById(R.id.txt_note_title)).getCurrentTextColor());

        click(note.get(), R.id.btn_color);
        colors = next(note.get(), ChangeColorActivity.class);
        // Row 3 stores green, which gives white text to both title and body.
        click(row(colors, R.id.rcvList, 3));
        returnTo(note, colors);
        assertEquals("green", db.getNote(id).getColor());
        assertEquals(Color.WHITE, ((TextView) note.get().findViewById(R.id.txt_note_title)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) note.get().findViewById(R.id.txt_note_content)).getCurrentTextColor());
    }

    @Test
    public void lockTakesTheSamePasswordTwiceAndUnlockRemovesIt() {
        click(note.get(), R.id.btn_lock);
        RegisterPasswordActivity register = next(note.get(), RegisterPasswordActivity.class);
        click(register, R.id.btnAccept);
        // Accept on an empty field keeps the first prompt, so the title is not yet the confirm
        // text.
        assertTrue(!text(register, R.id.txvPasswordTitle).equals(getString(R.string.content_confirm_password)));
        type(register, R.id.edtPassword, "1234");
        click(register, R.id.btnAccept);
        assertEquals(getString(R.string.content_confirm_password), text(register, R.id.txvPasswordTitle));
        type(register, R.id.edtPassword, "9999");
        // A second entry that differs from the first shows the invalid-password toast.
        click(register, R.id.btnAccept);
        assertEquals(getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
        type(register, R.id.edtPassword, "1234");
        click(register, R.id.btnAccept);
        returnTo(note, register);
        assertEquals("1234", db.getNote(id).getPassword());

        click(note.get(), R.id.btn_lock);
        RemovePasswordActivity remove = next(note.get(), RemovePasswordActivity.class);
        click(remove, R.id.btnRemovePassword);
        returnTo(note, remove);
        // Removing leaves the password as an empty string.
        assertEquals("", db.getNote(id).getPassword());
        // Without a noteId extra the register screen finishes at once.
        assertTrue(start(RegisterPasswordActivity.class, intent(RegisterPasswordActivity.class)).isFinishing());
    }

    @Test
    public void aLockIsAsLongAsTheUnlockScreenReads() {
        lock(note, "sunset");

        ConfirmPasswordActivity confirm = start(ConfirmPasswordActivity.class,
                intent(ConfirmPasswordActivity.class).putExtra("noteId", id));
        // Letters go in one at a time with idle after each, so the screen sees every prefix; the
        // note must open only once all six letters of "sunset" are in, not be rejected at four.
        for (char key : "sunset".toCharArray()) {
            ((EditText) confirm.findViewById(R.id.edtPassword)).append(String.valueOf(key));
            idle();
        }
        next(confirm, NoteActivity.class);
    }

    private static String getString(int res) {
        return app().getString(res);
    }

    private ConfirmPasswordActivity confirm() {
        // Locks the note with 1234 and opens the unlock screen with a search term to carry
        // through.
        db.setPassword(id, "1234");
        return start(ConfirmPasswordActivity.class,
                intent(ConfirmPasswordActivity.class).putExtra("noteId", id).putExtra("search", "body"));
    }

    @Test
    public void wrongPasswordClearsAndRightOneOpensWithTheSearch() {
        ConfirmPasswordActivity confirm = confirm();
        type(confirm, R.id.edtPassword, "0000");
        assertEquals("", text(confirm, R.id.edtPassword));
        assertEquals(getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
        // The keyboard row stays hidden on this screen.
        assertEquals(View.GONE, confirm.findViewById(R.id.llKeyboard).getVisibility());

        type(confirm, R.id.edtPassword, "12");
        // Confirm with only two digits opens nothing; the full 1234 then opens the note with the
        // search term kept.
        click(confirm, R.id.btnConfirm);
        type(confirm, R.id.edtPassword, "1234");
        NoteActivity opened = next(confirm, NoteActivity.class);
        assertEquals("body", opened.getIntent().getStringExtra("search"));

        db.deleteNote(id);
        // With the note deleted, the unlock screen finishes as soon as it starts.
        assertTrue(confirm().isFinishing());
    }

    @Test
    public void fingerprintRowFollowsTheSensor() {
        ShadowFingerprintManager fingerprints =
                Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // Sensor present but no fingerprint enrolled, so the row reads Off.
        assertEquals("Off", text(confirm(), R.id.txvKeyboard));

        fingerprints.setDefaultFingerprints(1);
        // One enrolled fingerprint turns the row On; a failed read then shows the not-recognized
        // message and a match opens the note.
        ConfirmPasswordActivity confirm = confirm();
        assertEquals("On", text(confirm, R.id.txvKeyboard));
        fingerprints.authenticationFails();
        idle();
        assertEquals(getString(R.string.fingerprint_not_recognized), text(confirm, R.id.txvPasswordMessage));
        fingerprints.authenticationSucceeds();
        idle();
        next(confirm, NoteActivity.class);
    }

    @Test
    public void informationAndSend() {
        click(note.get(), R.id.btn_more);
        SelectNoteMoreActivity more = next(note.get(), SelectNoteMoreActivity.class);
        click(more, R.id.information_view);
        returnTo(note, more);
        NoteInformationActivity info = next(note.get(), NoteInformationActivity.class);
        assertEquals("Title", text(info, R.id.txvTitle));
        assertEquals(db.getNote(id).getDate(), text(info, R.id.txvDate));
        // 14 is the length of "Some body text", spaces included.
        assertEquals("14", text(info, R.id.txvCharacters));

        click(note.get(), R.id.btn_more);
        more = next(note.get(), SelectNoteMoreActivity.class);
        click(more, R.id.send_view);
        returnTo(note, more);
        Intent chooser = shadowOf(note.get()).getNextStartedActivity();
        // Send starts a chooser wrapping a send intent that carries the title as subject and the
        // body as text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Some body text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void findHighlightsTheMatches() {
        click(note.get(), R.id.btn_find);
        NoteSearchActivity find = next(note.get(), NoteSearchActivity.class);
        assertEquals("blue", find.getIntent().getStringExtra("color"));
        // An upper-case O finds both lower-case o's in "Some body text", in Some and in body,
        // giving two spans.
        type(find, R.id.search_edit, "O");
        click(find, R.id.ok_layout);
        returnTo(note, find);

        Spanned content = (Spanned) ((TextView) note.get().findViewById(R.id.txt_note_content)).getText();
        BackgroundColorSpan[] spans = content.getSpans(0, content.length(), BackgroundColorSpan.class);
        assertEquals(2, spans.length);
    }

    @Test
    public void categoryPickFilesTheNote() {
        CategoryDatabase categories = new CategoryDatabase(app());
        categories.add("Home");
        int home = categories.getCategories().get(0).getId();

        click(note.get(), R.id.btn_category);
        SelectCategoryActivity select = next(note.get(), SelectCategoryActivity.class);
        click(row(select, R.id.category_list, 0));
        // The picker returns the chosen category's name, and the note is then filed under Home's
        // id.
        assertEquals("Home", shadowOf(select).getResultIntent().getStringExtra("categoryName"));
        returnTo(note, select);
        assertEquals(id, db.getNotes(false, home).get(0).getId());
    }
}
