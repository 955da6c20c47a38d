package counter;

/** Shared interstitial counter of two screens; it runs 0..4. */
public class AdCounter {
    private static final AdCounter INSTANCE = new AdCounter();

    public int count = 0;

    public static AdCounter getInstance() {
        return INSTANCE;
    }
}
