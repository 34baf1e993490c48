/*
 * Shows notes as cards in a RecyclerView, building every row from one view type set from outside:
 * 2 gives a checklist-style card with a check mark and drag feedback, and any other value gives a
 * plain note card. Callers pass the list through setNotes and must then notify the adapter. Taps
 * go out through NoteListener, while pin and checked toggles are written at once both to
 * NoteDatabase and to the Note held in the list. Each bind sizes the card from a height fixed at
 * construction, then sets the title, body, lock, checklist and pin marks and the background
 * colour, reading checklist items from ChecklistDatabase.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.main;

import model.ChecklistItem;
import model.Note;

import database.ChecklistDatabase;
import database.NoteDatabase;

import color.ColorUtils;

import util.ClickGuard;
import util.ScreenUtils;

import drag.DragHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class NoteAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * After setNotes runs, this is the caller's list itself, not a copy; every holder reads rows
     * from it and writes pin and checked changes into it.
     */
    private ArrayList<Note> notes;
    /**
     * One view type for every row: 2 picks the checklist row layout, and 1 or any other value
     * picks the plain note row.
     */
    private int viewType = 1;
    private ChecklistDatabase checklistRepo;
    private NoteDatabase noteRepo;
    private NoteListener listener;
    private Vibrator vibrator;
    /**
     * Row height in pixels, fixed here from the orientation at construction time: a quarter of the
     * screen width in landscape and half in portrait. For example, a screen 1080 px wide in
     * portrait gives 540, so a card is about as tall as a column is wide in a four- or two-column
     * grid.
     */
    private int itemHeight;
    private ClickGuard clickGuard;

    NoteAdapter(Context context) {
        this.context = context;
        notes = new ArrayList<>();
        checklistRepo = new ChecklistDatabase(context);
        // Used only by the checklist row when it is picked up for dragging.
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        noteRepo = new NoteDatabase(context);
        clickGuard = new ClickGuard();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            itemHeight = ScreenUtils.getScreenWidth(context) / 4;
        } else {
            itemHeight = ScreenUtils.getScreenWidth(context) / 2;
        }
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    interface NoteListener {
        void onNoteClick(int noteId, String password, boolean isChecklist);

        void onNoteLongClick(int noteId);
    }

    /**
     * Must be set before any row is tapped, since the holders call the listener without a null
     * check.
     */
    void setListener(NoteListener listener) {
        this.listener = listener;
    }

    /**
     * When a different list object is passed, the old one is emptied first, which empties the list
     * the caller handed in last time. Passing the same list keeps its contents. Nothing is
     * notified here, so the caller must trigger the rebind.
     */
    void setNotes(ArrayList<Note> notes) {
        if (this.notes != notes) {
            this.notes.clear();
        }
        this.notes = notes;
    }

    /**
     * getItemViewType reports this one value for every position, so all rows share one layout.
     */
    void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteViewHolder) {
            ((NoteViewHolder) holder).bind(position);
        } else if (holder instanceof ChecklistViewHolder) {
            ((ChecklistViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2 builds the checklist row; 1 and any unknown value fall back to the plain note row.
        switch (viewType) {
            case 2:
                return new ChecklistViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.row_checklist_item, parent, false));
            case 1:
                return new NoteViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.row_note_item, parent, false));
            default:
                return new NoteViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.row_note_item, parent, false));
        }
    }

    /**
     * Plain note card: a tap opens the note, a long press is reported, and the pin button toggles
     * the pin.
     */
    class NoteViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private MyTextView titleView, contentView;
        private ImageView pinIcon, lockIcon, checklistIcon;
        private FrameLayout card;

        NoteViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_row_note_item_title);
            contentView = view.findViewById(R.id.txt_row_note_item_body);
            pinIcon = view.findViewById(R.id.imgRowNoteItemPin);
            // The two ids are crossed: imgRowNoteItemLock is the checklist mark and
            // imgRowNoteItemChecklist the lock.
            checklistIcon = view.findViewById(R.id.imgRowNoteItemLock);
            lockIcon = view.findViewById(R.id.imgRowNoteItemChecklist);
            card = view.findViewById(R.id.row_note_item_card);

            // The row itself and the pin button share onClick, which tells them apart by view id.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.findViewById(R.id.imgNotePin).setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so onClick does not also fire for it.
            Note selectedNote = notes.get(getAdapterPosition());
            listener.onNoteLongClick(selectedNote.getId());
            return true;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Row taps reach this case only if the row's root view carries the card id, since
                // the root and the pin button are the only views given this listener.
                case R.id.row_note_item_card:
                    if (!clickGuard.canClick()) {
                        return;
                    }

                    // If an ArrayIndexOutOfBoundsException escapes, it is logged and the whole
                    // list is rebound instead of a note being opened.
                    try {
                        Note selectedNote = notes.get(getAdapterPosition());
                        listener.onNoteClick(
                                selectedNote.getId(),
                                selectedNote.getPassword(),
                                selectedNote.isChecklist());
                    } catch (ArrayIndexOutOfBoundsException err) {
                        err.printStackTrace();
                        notifyDataSetChanged();
                    }

                    break;
                // Flips the pin in three places so they agree without a rebind: the Note in the
                // list, the pin mark on this card and the database row for this id.
                case R.id.imgNotePin:
                    int position = getAdapterPosition();
                    int id = notes.get(position).getId();

                    if (notes.get(position).isPinned()) {
                        notes.get(position).setPinned(false);
                        pinIcon.setVisibility(View.GONE);
                        noteRepo.setPinned(id, false);
                    } else {
                        notes.get(position).setPinned(true);
                        pinIcon.setVisibility(View.VISIBLE);
                        noteRepo.setPinned(id, true);
                    }

                    break;
            }
        }

        /**
         * Sizes the card first, then fills text, marks and colour from notes.get(position). The
         * note's password and title must not be null, as equals is called on them.
         */
        private void bind(int position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    card.getLayoutParams();

            Configuration config = context.getResources().getConfiguration();
            // Portrait assumes two columns, with even positions in the start column. In
            // left-to-right layouts an even card gets a 1 px right margin and an odd card a 1 px
            // left margin, leaving a 2 px gap between them and none at the outer edges; RTL
            // mirrors the sides. The height drops by 2 for the 1 px top and bottom margins, so 540
            // becomes 538.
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
                // In landscape every card gets 1 px on all sides and only 1 px is trimmed from the
                // height, for example 500 becomes 499.
                params.height = itemHeight - 1;
                params.setMargins(1, 1, 1, 1);
            }
            card.setLayoutParams(params);

            // A non-empty password (a locked note) blanks the body and shows the lock icon. Otherwise
            // the body shows the note content or its checklist items.
            Note note = notes.get(position);

            // Bind note data
            if (note.getPassword().equals("")) {
                lockIcon.setVisibility(View.GONE);

                if (note.isChecklist()) {
                    titleView.setVisibility(View.VISIBLE);
                    checklistIcon.setVisibility(View.VISIBLE);
                    titleView.setText(note.getTitle());

                    // Each checklist item becomes one dot-prefixed line read from
                    // ChecklistDatabase on every bind: items milk and eggs give two lines, each
                    // ending in a newline.
                    String items = "";
                    for (ChecklistItem checklist : checklistRepo.getItems(note.getId())) {
                        items += "\u00b7 " + checklist.getText() + "\n";
                    }
                    contentView.setText(items);
                } else {
                    checklistIcon.setVisibility(View.GONE);
                    contentView.setText(note.getContent());

                    // An untitled plain note hides the title view altogether, while a locked note
                    // shows No title instead.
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

            // ColorUtils.getColorHex must return a string Color.parseColor accepts; otherwise parseColor
            // throws IllegalArgumentException and the bind fails.
            card.setBackgroundColor(Color.parseColor(ColorUtils.getColorHex(note.getColor())));
        }
    }

    /**
     * Checklist-style card, used when the view type is 2. A tap toggles the note's checked state,
     * and as a DragHolder it reacts to being picked up and dropped. Its bind matches
     * NoteViewHolder's and then also sets the check mark.
     */
    class ChecklistViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, DragHolder {

        private ImageView checkIcon, lockIcon, pinIcon, checklistIcon;
        private MyTextView titleView, contentView;
        private RelativeLayout card;

        ChecklistViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.row_note_item_card);
            // The two ids are crossed: imgRowNoteItemLock is the checklist mark and
            // imgRowNoteItemChecklist the lock.
            checklistIcon = view.findViewById(R.id.imgRowNoteItemLock);
            lockIcon = view.findViewById(R.id.imgRowNoteItemChecklist);
            titleView = view.findViewById(R.id.txt_row_note_item_title);
            contentView = view.findViewById(R.id.txt_row_note_item_body);
            checkIcon = view.findViewById(R.id.imgRowNoteItemCheck);
            pinIcon = view.findViewById(R.id.imgRowNoteItemPin);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                Note selected = notes.get(getAdapterPosition());

                // The checked state is kept as the string true or false on the Note but passed as
                // a boolean to the database. The database, the in-memory note and the icon are
                // updated together, so no rebind is needed.
                if (selected.getChecked().equals("true")) {
                    noteRepo.setChecked(selected.getId(), false);
                    notes.get(getAdapterPosition()).setChecked("false");
                    checkIcon.setImageResource(R.drawable.circle_empty);
                } else {
                    noteRepo.setChecked(selected.getId(), true);
                    notes.get(getAdapterPosition()).setChecked("true");
                    checkIcon.setImageResource(R.drawable.circle_filled);
                }
            } catch (ArrayIndexOutOfBoundsException err) {
                // The same recovery as the plain card's tap: the exception is logged and every row
                // is rebound.
                err.printStackTrace();
                notifyDataSetChanged();
            }
        }

        private void bind(int position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    card.getLayoutParams();

            Configuration config = context.getResources().getConfiguration();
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

            Note note = notes.get(position);

            if (note.getPassword().equals("")) {
                lockIcon.setVisibility(View.GONE);

                if (note.isChecklist()) {
                    titleView.setVisibility(View.VISIBLE);
                    checklistIcon.setVisibility(View.VISIBLE);
                    titleView.setText(note.getTitle());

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
            // Any value other than the string true, including false, shows the empty circle.
            if (note.getChecked().equals("true")) {
                checkIcon.setImageResource(R.drawable.circle_filled);
            } else {
                checkIcon.setImageResource(R.drawable.circle_empty);
            }
        }

        @Override
        public void onItemSelected() {
            // A 15 ms buzz and a light grey background mark the row that was picked up for
            // dragging.
            vibrator.vibrate(15);
            itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        @Override
        public void onItemClear() {
            // Fully transparent, so this removes the highlight rather than restoring an earlier
            // colour.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
