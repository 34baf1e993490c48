package notizen.bloc.notes.notas.notepad.notatnik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import notizen.bloc.notes.notas.notepad.notatnik.note.note.NoteActivity;
import notizen.bloc.notes.notas.notepad.notatnik.note.note.password.RegisterPasswordActivity;

/** Starts screens and hands their results back as the platform does. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return open(screen, intent).get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    /** Runs what is queued, and lets click guards accept the next tap. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The row at position of the activity's list. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** Starts the screen that from started last, which must be of that class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return start(screen, started);
    }

    /** Locks the shown note from its lock button, with password typed twice. */
    static void lock(ActivityController<? extends NoteActivity> note, String password) {
        click(note.get(), R.id.btn_lock);
        RegisterPasswordActivity register = next(note.get(), RegisterPasswordActivity.class);
        for (int entry = 0; entry < 2; entry++) {
            ((EditText) register.findViewById(R.id.edtPassword)).setText(password);
            idle();
            click(register, R.id.btnAccept);
        }
        returnTo(note, register);
    }

    /** Hands child's result to the parent that started it, which then resumes. */
    static void returnTo(ActivityController<?> parent, Activity child) {
        parent.pause();
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        parent.resume();
        idle();
    }
}
