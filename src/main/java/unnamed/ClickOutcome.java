package unnamed;

/**
 * What became of a click. An action that took the user out of the app makes the tracker drop the
 * click it noted.
 */
public enum ClickOutcome {
    CANNOT_TRACK(false), OPENED_STORE(true), OPENED_LINK(true), OPEN_FAILED(false);

    private final boolean leftApp;

    ClickOutcome(boolean leftApp) {
        this.leftApp = leftApp;
    }

    /** False for a missing outcome. */
    public static boolean shouldEvictCache(ClickOutcome outcome) {
        return outcome != null && outcome.leftApp;
    }
}
