package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Notes when the user left for a click and logs the outcome of that click to the session, with
 * the leave and back times in milliseconds (-1 when no click was noted).
 */
public class ClickTracker {
    private final AdSession session;
    private String clickUrl;
    private long leaveTime = -1;

    private ClickTracker(AdSession session) {
        this.session = session;
    }

    public static ClickTracker create(AdSession session, AdConfig config) {
        return new ClickTracker(session);
    }

    public void trackClick(String clickUrl) {
        this.clickUrl = clickUrl;
        leaveTime = System.currentTimeMillis();
    }

    public void setOutcome(ClickOutcome outcome) {
        Map<String, String> data = new HashMap<>();
        data.put("leave_time", Long.toString(leaveTime));
        data.put("back_time", Long.toString(leaveTime == -1 ? -1 : System.currentTimeMillis()));
        data.put("outcome", outcome.name());
        session.logClickOutcome(clickUrl, data);
    }

    /** Forgets the noted click. */
    public void evictCache() {
        clickUrl = null;
        leaveTime = -1;
    }
}
