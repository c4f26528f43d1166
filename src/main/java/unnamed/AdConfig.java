package unnamed;

/**
 * Process-wide configuration handed to each ClickTracker.
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance() {
        return instance;
    }
}
