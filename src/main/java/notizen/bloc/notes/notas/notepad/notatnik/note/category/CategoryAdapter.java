/*
 * Keeps the list given by setItems and shows each name, with the rename, delete and handle views
 * visible only in edit mode; setEditMode does not rebind, so rows change only after the caller
 * notifies the adapter. Row events go out through ItemListener: "select" and "editName" carry the
 * category's id and name, and a long press asks for edit mode. changed records any delete or move,
 * so the caller can tell whether to refresh.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.category;

import database.CategoryDatabase;

import drag.ItemTouchAdapter;
import drag.OnStartDragListener;

import model.CategoryItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

/**
 * The categories of CategoryActivity. Out of edit mode a tap selects a category and a long press
 * asks for edit mode; in edit mode each row can be renamed, deleted or dragged by its handle.
 * Deletions and moves are written straight to CategoryDatabase.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
        implements ItemTouchAdapter {

    public interface ItemListener {
        void onItemAction(String action, int categoryId, String name);

        void onEditModeRequested();
    }

    private final CategoryDatabase database;
    private final OnStartDragListener dragListener;
    /**
     * setItems keeps the given list itself, and onDelete and onMove change that same list.
     */
    private ArrayList<CategoryItem> items = new ArrayList<>();
    /**
     * Must be set before rows are tapped: the click handlers call it without a null check.
     */
    private ItemListener listener;
    private boolean editMode = false;
    private boolean changed = false;

    public CategoryAdapter(Context context, OnStartDragListener dragListener) {
        this.database = new CategoryDatabase(context);
        this.dragListener = dragListener;
    }

    public void setItems(ArrayList<CategoryItem> items) {
        this.items = items;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** A category was deleted or moved since the screen opened. */
    public boolean hasChanges() {
        return changed;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        int editVisibility = editMode ? View.VISIBLE : View.GONE;
        holder.rename.setVisibility(editVisibility);
        holder.delete.setVisibility(editVisibility);
        holder.handle.setVisibility(editVisibility);
    }

    @Override
    public void onDelete(int position) {
        // The database row goes first, which moves its notes to category 0, then the list entry,
        // then the view.
        database.delete(items.get(position).getId());
        items.remove(position);
        changed = true;
        notifyItemRemoved(position);
    }

    @Override
    public boolean onMove(int startPosition, int endPosition) {
        // After the swap every row's position is rewritten to its list index, so stored positions
        // stay 0 to n-1: moving 0 to 1 in A, B, C, D gives B, A, C, D and writes 0, 1, 2, 3.
        Collections.swap(items, startPosition, endPosition);
        for (int i = 0; i < items.size(); i++) {
            database.updatePosition(items.get(i).getId(), i);
        }
        changed = true;
        notifyItemMoved(startPosition, endPosition);
        return true;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final MyTextView name;
        private final View rename, delete, handle;

        @SuppressLint("ClickableViewAccessibility")
        CategoryViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_category_name);
            rename = view.findViewById(R.id.btn_category_rename);
            delete = view.findViewById(R.id.btn_category_delete);
            handle = view.findViewById(R.id.img_category_handle);

            view.setOnClickListener(v -> {
                // In edit mode a tap does nothing, so rows can be renamed or deleted without
                // selecting one.
                if (!editMode) {
                    report("select");
                }
            });
            view.setOnLongClickListener(v -> {
                if (!editMode) {
                    // Returning true consumes the long press in both modes, so no click follows
                    // it.
                    listener.onEditModeRequested();
                }
                return true;
            });
            rename.setOnClickListener(v -> report("editName"));
            // Takes the same path as a swipe, deleting straight from the database.
            delete.setOnClickListener(v -> onDelete(getAdapterPosition()));
            handle.setOnTouchListener((v, event) -> {
                // Starting the drag on touch down lets the handle drag at once, with no long
                // press; returning false leaves the touch to other listeners.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(this);
                }
                return false;
            });
        }

        private void report(String action) {
            // Uses the holder's current adapter position, so after moves it still reports the
            // category the row shows.
            CategoryItem item = items.get(getAdapterPosition());
            listener.onItemAction(action, item.getId(), item.getName());
        }
    }
}
