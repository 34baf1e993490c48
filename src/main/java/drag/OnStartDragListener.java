package drag;

import androidx.recyclerview.widget.RecyclerView;

/** Starts a drag of the row, as when its handle is touched. */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
