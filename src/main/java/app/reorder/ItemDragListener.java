/*
 * Declares two callbacks a dragged item receives as its drag begins and ends.
 */
package app.reorder;

public interface ItemDragListener {
    void onDragStart();

    void onDragEnd();
}
