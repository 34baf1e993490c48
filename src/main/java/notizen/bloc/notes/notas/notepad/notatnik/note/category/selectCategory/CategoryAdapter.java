/*
 * Shows categories as rows that display only each name. A tap on a row reports that category's id
 * and name to the single registered listener. The owner must hand over the list with setCategories
 * and register the listener before rows can be tapped, because the row click handler reads both.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.category.selectCategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;
import model.CategoryItem;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Rows read this list by position. setCategories replaces the reference rather than copying
     * into it.
     */
    private ArrayList<CategoryItem> categories = new ArrayList<>();
    private OnCategorySelectedListener listener;

    interface OnCategorySelectedListener {
        void onCategorySelected(int id, String category);
    }

    CategoryAdapter() {}

    /**
     * Binding only sets the name text. Click handling is set up once per created holder instead,
     * not on every rebind.
     */
    public void bindCategory(CategoryViewHolder holder, int position) {
        final CategoryItem item = categories.get(position);
        holder.titleText.setText(item.getName());
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.select_category_row, parent, false);
        return new CategoryViewHolder(rootView);
    }

    /**
     * Clears the list object held so far, then keeps a reference to items. No change notification
     * is sent, so the caller must call notifyDataSetChanged, as SelectCategoryActivity does after
     * a reload.
     */
    void setCategories(ArrayList<CategoryItem> items) {
        categories.clear();
        categories = items;
    }

    void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private MyTextView titleText;

        CategoryViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.category_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at tap time rather than captured at bind time, so
                    // the tap maps to the item currently shown in that row.
                    final CategoryItem item = categories.get(getAdapterPosition());
                    listener.onCategorySelected(item.getId(), item.getName());
                }
            });
        }
    }
}
