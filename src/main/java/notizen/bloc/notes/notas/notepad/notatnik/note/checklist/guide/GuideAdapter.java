/*
 * Loads the guide_steps strings once into its own mutable list, so removals and swaps change that
 * list only for the life of the adapter. The GuideActivity it is given serves both as the source
 * of the strings and as the drag starter, and as an ItemTouchAdapter it gets drags and swipes
 * through onMove and onDelete.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist.guide;

import drag.ItemTouchAdapter;
import drag.OnStartDragListener;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

/**
 * The rows of the drag guide, to practise on: a drag by the handle reorders them, a swipe removes
 * one. Nothing is stored.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder>
        implements ItemTouchAdapter {

    private final ArrayList<String> steps;
    private final OnStartDragListener dragListener;

    public GuideAdapter(GuideActivity activity) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // remove on it would throw UnsupportedOperationException.
        steps = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.guide_steps)));
        // The activity is taken as the OnStartDragListener, so a touch on the handle hands the
        // drag back to it.
        dragListener = activity;
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuideViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        holder.text.setText(steps.get(position));
    }

    @Override
    public void onDelete(int position) {
        // A swiped row stays gone only until the adapter is created again; nothing is written.
        steps.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onMove(int startPosition, int endPosition) {
        // Swap, then notify: with steps A, B, C, a move from 0 to 1 gives B, A, C.
        Collections.swap(steps, startPosition, endPosition);
        notifyItemMoved(startPosition, endPosition);
        return true;
    }

    class GuideViewHolder extends RecyclerView.ViewHolder {

        private final MyTextView text;

        @SuppressLint("ClickableViewAccessibility")
        GuideViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.txt_guide_text);
            view.findViewById(R.id.img_guide_handle).setOnTouchListener((v, event) -> {
                // The drag starts on touch down of the handle, with no long press; returning false
                // lets the touch go on to other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(this);
                }
                return false;
            });
        }
    }
}
