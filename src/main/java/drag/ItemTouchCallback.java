/*
 * Turns ItemTouchHelper events into calls on an ItemTouchAdapter: the holders' adapter positions
 * at the moment of each event are passed to onMove and onDelete, and the adapter changes its own
 * data and notifies the view. The only state is the adapter.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands ItemTouchHelper's drags (up and down, also after a long press) and swipes (either side)
 * to the adapter, and tells a DragHolder row when it is picked up and let go.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // UP and DOWN are the drag directions, START and END the swipe directions; every row gets
        // the same flags, so any row can be swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // The adapter's answer tells ItemTouchHelper whether the move was accepted;
        // CategoryAdapter and GuideAdapter both return true.
        return adapter.onMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onDelete(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a non-idle state, the start of a drag or swipe, notifies the holder; the end of a
        // gesture reaches it through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragHolder) {
            ((DragHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the view first, then the holder applies its own let-go look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragHolder) {
            ((DragHolder) viewHolder).onItemClear();
        }
    }
}
