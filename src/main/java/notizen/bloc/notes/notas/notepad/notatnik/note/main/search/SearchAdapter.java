/*
 * Shows search results in the same card layout as the main notes list and marks each
 * case-insensitive occurrence of the query in the title and body with a background colour span.
 * SearchActivity supplies results and the query through setNotes, or empties the list through
 * clearNotes, and then notifies. bind lays out the card and then passes both text views to
 * highlightMatches, which builds spans on a shared single-thread executor and posts them back to
 * the main thread. A tap passes the note's id, password and checklist flag to SearchListener.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.main.search;

import model.ChecklistItem;
import model.Note;

import database.ChecklistDatabase;

import color.ColorUtils;

import util.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private Context context;
    private SearchListener listener;
    /**
     * Holds the list last passed to setNotes itself, so clearNotes empties that same list.
     */
    private ArrayList<Note> notes;
    /**
     * An empty query turns highlighting off in bind.
     */
    private String query = "";
    private ChecklistDatabase checklistRepo;
    /**
     * Computed once from the orientation: a quarter of the screen width in landscape and half in
     * portrait, matching the four and two grid columns SearchActivity sets. For example, 1080 px
     * wide in portrait gives 540, and bind makes the card 538 tall.
     */
    private int itemHeight;
    /** One background thread, shared by every bind, builds the highlights in order. */
    private static final Executor HIGHLIGHT_EXECUTOR = Executors.newSingleThreadExecutor();

    SearchAdapter(Context context) {
        this.context = context;
        notes = new ArrayList<>();
        checklistRepo = new ChecklistDatabase(context);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            itemHeight = ScreenUtils.getScreenWidth(context) / 4;
        } else {
            itemHeight = ScreenUtils.getScreenWidth(context) / 2;
        }
    }

    /**
     * Does not notify; SearchActivity calls notifyDataSetChanged right after.
     */
    void clearNotes() {
        notes.clear();
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.row_note_item, parent, false));
    }

    /**
     * password receives the note's password, and SearchActivity sends any non-empty value to a
     * password screen.
     */
    interface SearchListener {
        void onNoteClick(int noteId, String password, boolean isChecklist);
    }

    /**
     * Must be set before a row is tapped, since the click handler calls it without a null check.
     */
    void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query is stored together with the list so that the rebind after notify highlights
     * against the new text. A different list object is swapped in only after the old one is
     * cleared; nothing is notified here.
     */
    void setNotes(ArrayList<Note> notes, String query) {
        this.query = query;
        if (this.notes != notes) {
            this.notes.clear();
        }
        this.notes = notes;
    }

    class SearchViewHolder
            extends RecyclerView.ViewHolder {

        private MyTextView titleView, contentView;
        private ImageView checklistIcon, lockIcon, pinIcon;
        private FrameLayout card;

        public SearchViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.row_note_item_card);
            titleView = view.findViewById(R.id.txt_row_note_item_title);
            contentView = view.findViewById(R.id.txt_row_note_item_body);
            // The two ids are crossed: imgRowNoteItemLock is the checklist mark and
            // imgRowNoteItemChecklist the lock.
            checklistIcon = view.findViewById(R.id.imgRowNoteItemLock);
            lockIcon = view.findViewById(R.id.imgRowNoteItemChecklist);
            pinIcon = view.findViewById(R.id.imgRowNoteItemPin);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Note selectedNote = notes.get(getAdapterPosition());
                    listener.onNoteClick(
                            selectedNote.getId(),
                            selectedNote.getPassword(),
                            selectedNote.isChecklist());
                }
            });
        }

        /**
         * The text is read on the calling thread, and the spans are built on a background thread
         * and set back through a main-thread handler, since views may only be touched on the main
         * thread. The spans are set only if the view still shows the text they were built for, as a
         * recycled row may have been bound to another note in the meantime.
         */
        private void highlightMatches(MyTextView tv, String query) {
            // Created on whichever thread calls this but bound to the main looper, so the post
            // below always runs on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());

            String textClone = tv.getText().toString();
            HIGHLIGHT_EXECUTOR.execute(() -> {
                String textViewString = textClone.toLowerCase();
                Spannable textToSpan = new SpannableString(textClone);
                int spanColour = Color.parseColor("#80ffffff");
                String queryString = query.toLowerCase();
                // The match is case-insensitive because both the text and the query are lowercased
                // before indexOf.
                int offset = textViewString.indexOf(queryString, 0);

                // Each search starts one character past the last hit, so overlapping matches all
                // get spans. Example: text Apple apple with query app finds offsets 0 and 6,
                // spanning 0 to 3 and 6 to 9, and then -1 ends the loop; text aaa with query aa
                // gives spans 0 to 2 and 1 to 3.
                for (int i = 0; i < textViewString.length() && offset != -1; i = offset + 1) {
                    offset = textViewString.indexOf(query.toLowerCase(), i);
                    if (offset == -1) {
                        break;
                    } else {
                        // The span runs from the offset for the query's length, and
                        // exclusive-exclusive means it does not grow over text inserted at either
                        // edge.
                        textToSpan.setSpan(
                                new BackgroundColorSpan(spanColour), offset, offset + query.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                handler.post(() -> {
                    if (tv.getText().toString().equals(textClone)) {
                        tv.setText(textToSpan, TextView.BufferType.SPANNABLE);
                    }
                });
            });
        }

        /**
         * Lays out and fills the card the same way the main notes list does, then adds the
         * highlights.
         */
        private void bind(int position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    card.getLayoutParams();

            Configuration config = context.getResources().getConfiguration();
            // The same margin scheme as the notes list: in portrait, even positions take the start
            // column with a 1 px inner margin and odd ones take the end column, and RTL mirrors
            // the sides.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    params.height = itemHeight - 2;
                    switch (position % 2) {
                        case 0:
                            params.setMargins(1, 1, 0, 1);
                            break;
                        case 1:
                            params.setMargins(0, 1, 1, 1);
                            break;
                    }
                } else {
                    params.height = itemHeight - 2;
                    switch (position % 2) {
                        case 0:
                            params.setMargins(0, 1, 1, 1);
                            break;
                        case 1:
                            params.setMargins(1, 1, 0, 1);
                            break;
                    }
                }
            } else {
                params.height = itemHeight - 1;
                params.setMargins(1, 1, 1, 1);
            }
            card.setLayoutParams(params);

            final Note note = notes.get(position);

            // Bind note data
            if (note.getPassword().equals("")) {
                lockIcon.setVisibility(View.GONE);

                if (note.isChecklist()) {
                    titleView.setVisibility(View.VISIBLE);
                    checklistIcon.setVisibility(View.VISIBLE);
                    titleView.setText(note.getTitle());

                    // Checklist items are read from ChecklistDatabase on each bind, one
                    // dot-prefixed line per item, and this joined text is what gets searched for
                    // highlights.
                    String items = "";
                    for (ChecklistItem checklist : checklistRepo.getItems(note.getId())) {
                        items += "\u00b7 " + checklist.getText() + "\n";
                    }
                    contentView.setText(items);
                } else {
                    checklistIcon.setVisibility(View.GONE);
                    contentView.setText(note.getContent());

                    if (note.getTitle().equals("")) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(note.getTitle());
                    }
                }
            } else {
                titleView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.VISIBLE);

                if (note.isChecklist()) {
                    checklistIcon.setVisibility(View.VISIBLE);
                } else {
                    checklistIcon.setVisibility(View.GONE);
                }

                // For a locked note the body is set empty, so only the title, which may be the
                // text No title itself, can receive highlights.
                if (note.getTitle().equals("")) {
                    titleView.setText("No title");
                } else {
                    titleView.setText(note.getTitle());
                }

                contentView.setText("");
            }

            // Mark if pinned
            if (note.isPinned()) {
                pinIcon.setVisibility(View.VISIBLE);
            } else {
                pinIcon.setVisibility(View.GONE);
            }

            card.setBackgroundColor(Color.parseColor(ColorUtils.getColorHex(note.getColor())));

            // Highlight search results
            if (!query.equals("")) {
                // Runs after both texts are set, because highlightMatches takes a snapshot of each
                // view's current text. The two calls queue in order on the single highlight
                // thread.
                highlightMatches(titleView, query);
                highlightMatches(contentView, query);
            }
        }
    }
}
