package drag;

/** An adapter whose rows can be dragged to a new place or swiped away. */
public interface ItemTouchAdapter {
    void onDelete(int position);

    boolean onMove(int startPosition, int endPosition);
}
