/*
 * Renders each placed widget from the note id stored for it. Widgets are redrawn on the system's
 * onUpdate, on an ACTION_REFRESH broadcast naming a note, and when MainActivity binds a new widget
 * and calls draw directly. draw rereads the preferences and the database on each call, so the
 * provider keeps no state of its own. onDeleted removes the entries of deleted widgets from the
 * mapping.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.widget;

import color.ColorUtils;

import database.NoteDatabase;

import model.Note;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.main.MainActivity;

/**
 * Home screen widget showing one note. The preferences file "widgetNoteId" maps each widget id,
 * as a string, to its note id; MainActivity binds them when it configures a widget.
 */
public class WidgetOneByOne extends AppWidgetProvider {

    /**
     * Custom action sent by NoteActivity after a lock, unlock or colour change, with the note's id
     * in "noteId".
     */
    public static final String ACTION_REFRESH =
            "notizen.bloc.notes.notas.notepad.notatnik.note.widget.ACTION_REFRESH_WIDGET_ONE_BY_ONE";
    private static final String PREFS = "widgetNoteId";

    /** Draws the widget's note; a tap on it opens the note as a tap in the grid does. */
    public static void draw(Context context, AppWidgetManager manager, int widgetId) {
        // A widget without an entry reads note id 0.
        int noteId = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(Integer.toString(widgetId), 0);
        Note note = new NoteDatabase(context).getNote(noteId);
        // If the note cannot be found, the widget keeps whatever it last showed.
        if (note == null) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_one_by_one);
        views.setTextViewText(R.id.widget_title, note.getTitle());
        // A locked note shows its title alone, as in the grid.
        views.setTextViewText(R.id.widget_content,
                note.getPassword().equals("") ? note.getContent() : "");
        views.setInt(R.id.widget_root, "setBackgroundColor",
                Color.parseColor(ColorUtils.getColorHex(note.getColor())));
        Intent open = MainActivity.noteIntent(context, noteId, note.getPassword(), note.isChecklist());
        // widgetId as the request code keeps each widget's PendingIntent separate. Intents to the
        // same screen differing only in extras would otherwise share one, and FLAG_UPDATE_CURRENT
        // would give every such widget the last note id.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, widgetId,
                open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            draw(context, manager, widgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super still dispatches the standard broadcasts to onUpdate and onDeleted; the refresh
        // action is handled after it.
        super.onReceive(context, intent);
        if (ACTION_REFRESH.equals(intent.getAction())) {
            int noteId = intent.getIntExtra("noteId", 0);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Only widgets bound to the named note are redrawn: with widgets 5 and 9 on note 3 and
            // widget 7 on note 4, a refresh for note 3 draws 5 and 9.
            for (int widgetId : manager.getAppWidgetIds(new ComponentName(context, WidgetOneByOne.class))) {
                if (prefs.getInt(Integer.toString(widgetId), 0) == noteId) {
                    draw(context, manager, widgetId);
                }
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int widgetId : widgetIds) {
            editor.remove(Integer.toString(widgetId));
        }
        // All removals are committed with a single apply.
        editor.apply();
    }
}
