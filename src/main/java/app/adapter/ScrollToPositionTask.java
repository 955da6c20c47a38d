/*
 * Scrolls the owner's grid to the slot just before a given position, e.g. to 4 after the item at
 * position 5 was deleted.
 */
package app.adapter;

public class ScrollToPositionTask implements Runnable {
    public final ImageGridHost owner;
    public final int position;

    public ScrollToPositionTask(ImageGridHost owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.recyclerView.getLayoutManager().scrollToPosition(this.position - 1);
    }
}
