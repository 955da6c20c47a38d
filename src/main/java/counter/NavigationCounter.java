package counter;

/** Shared interstitial counter of two screens; it runs 0..4. */
public class NavigationCounter {
    private static final NavigationCounter INSTANCE = new NavigationCounter();

    public int count = 0;

    public static NavigationCounter getInstance() {
        return INSTANCE;
    }
}
