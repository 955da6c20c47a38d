package cycle;

/** The main screen's interstitial counter; it runs 0..5. */
public class AdCycleState {
    private static final AdCycleState INSTANCE = new AdCycleState();

    public int adCount = 0;

    public static AdCycleState getInstance() {
        return INSTANCE;
    }
}
