package menu;

/** The menu bar's click contract: item ids are 1, 2, 3… in the order the items were added. */
public final class ActionMenu {

    public interface OnActionListener {
        void onMenuAction(int menuId);
    }
}
