/*
 * Shows a note's checklist items in a RecyclerView and keeps the ChecklistDatabase in step with
 * each change made through the list. Each row is a ChecklistViewHolder: tapping the row flips the
 * item's checked flag in memory, in the database and on screen, and tapping its delete icon hands
 * the item's id to the OnItemDeleteListener. The ItemTouchAdapter callbacks remove or reorder
 * entries in the items list, write the change to the database, then notify the RecyclerView. The
 * list given to the constructor is kept by reference, so the caller and the adapter share the same
 * entries.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist;

import drag.DragHolder;
import drag.ItemTouchAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import database.ChecklistDatabase;
import model.ChecklistItem;
import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class ChecklistAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    /**
     * Opened with the constructor's context and used for every delete, move and checked-state
     * write.
     */
    private ChecklistDatabase database;
    /**
     * Receives item database ids from the delete icon; it is null until setListener is called.
     */
    private OnItemDeleteListener listener;
    /**
     * Positions in this list are the adapter positions that the bind, delete and move methods
     * index by.
     */
    private ArrayList<ChecklistItem> items;

    // ==================== Interfaces ====================

    interface OnItemDeleteListener {
        /**
         * Called with the item's database id, not its adapter position.
         */
        void onDelete(int id);
    }

    public ChecklistAdapter(Context context, ArrayList<ChecklistItem> items) {
        database = new ChecklistDatabase(context);
        this.items = items;
    }

    // ==================== RecyclerView.Adapter ====================

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChecklistViewHolder
        // instances.
        bindItem((ChecklistViewHolder) viewHolder, position);
    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checklist_item_with_del_btn, parent, false);
        return new ChecklistViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ==================== Logic ====================

    public ArrayList<ChecklistItem> getItems() {
        // Returns the live list, so changes the caller makes to it show up in the adapter.
        return items;
    }

    public void setListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<ChecklistItem> items) {
        // A different list causes the old one to be emptied before it is replaced, so anyone still
        // holding it sees it empty; passing the same list keeps its contents. No notify call is
        // made here, so the caller has to refresh the view.
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
    }

    public void bindItem(ChecklistViewHolder holder, int position) {
        ChecklistItem item = items.get(position);
        holder.label.setText(item.getText());

        // Both branches are needed because holders are recycled: a row reused for an unchecked
        // item has to lose the strike-through left by a checked one.
        if (item.isChecked()) {
            holder.setChecked(true);
        } else {
            holder.setChecked(false);
        }
    }

    // ==================== ItemTouchAdapter ====================

    @Override
    public void onDelete(int position) {
        ChecklistItem itemToRemove = items.get(position);
        int id = itemToRemove.getId();

        // The database row goes first, then the list entry, and notifyItemRemoved tells the
        // RecyclerView which row to drop.
        database.deleteItem(id);

        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onMove(int startPosition, int endPosition) {
        // Example: moving position 0 to 2 in [A, B, C] gives [C, B, A]; the loop then stores C at
        // 0, B at 1 and A at 2.
        Collections.swap(items, startPosition, endPosition);

        // Every item's stored position is rewritten, not just the two swapped ones, so the
        // database order matches the list; each move costs one update per item.
        for (int i = 0; i < items.size(); i++) {
            ChecklistItem item = items.get(i);
            database.updateItemPosition(item.getId(), i);
        }

        notifyItemMoved(startPosition, endPosition);
        return true;
    }

    // ==================== ViewHolder ====================

    class ChecklistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragHolder {

        private ImageView icon;
        private MyTextView label;

        // ==================== ViewHolder Lifecycle ====================

        public ChecklistViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.check_item_img_view);
            label = view.findViewById(R.id.check_item_text_view);

            // The row area and the delete icon share onClick, which tells them apart by view id.
            view.findViewById(R.id.appBar).setOnClickListener(this);
            view.findViewById(R.id.deleteIcon).setOnClickListener(this);
        }

        // ==================== ViewHolder Logic ====================

        private void setChecked(boolean checked) {
            if (checked) {
                // OR-ing in, and below AND-ing out, the strike-through flag leaves the label's
                // other paint flags as they were.
                label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                icon.setImageResource(R.drawable.checked);
            } else {
                label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                icon.setImageResource(R.drawable.unchecked);
            }
        }

        // ==================== ViewHolder Listeners ====================

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        @Override
        public void onItemClear() {
            // A fully transparent colour clears the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so it reflects moves and removals made
            // since the row was bound.
            int id = v.getId();

            if (id == R.id.appBar) {
                try {
                    // The list entry, the database row and the row's look are updated in that
                    // order so all three agree; an ArrayIndexOutOfBoundsException lands in the
                    // empty catch and the tap is ignored.
                    ChecklistItem item = items.get(getAdapterPosition());
                    if (item.isChecked()) {
                        items.get(getAdapterPosition()).setChecked(false);

                        database.updateItemChecked(item.getId(), false);

                        setChecked(false);
                    } else {
                        items.get(getAdapterPosition()).setChecked(true);

                        database.updateItemChecked(item.getId(), true);

                        setChecked(true);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            } else if (id == R.id.deleteIcon) {
                try {
                    // The listener gets the item's id; if the lookup throws
                    // ArrayIndexOutOfBoundsException the whole list is redrawn instead.
                    ChecklistItem item = items.get(getAdapterPosition());
                    listener.onDelete(item.getId());
                } catch (ArrayIndexOutOfBoundsException e) {
                    notifyDataSetChanged();
                }
            }
        }
    }
}
