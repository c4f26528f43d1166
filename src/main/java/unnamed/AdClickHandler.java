/*
 * Base class for click actions. execute() reports the click to the tracker, if one was given, and
 * then runs the subclass's performAction. logClick records the click on the session and hands its
 * outcome to the tracker. With no tracker, it logs an untrackable outcome whose leave and back
 * times are -1.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AdClickHandler extends AdAction {
    protected final ClickTracker tracker;

    public AdClickHandler(Context context, AdSession session, String clickUrlPrefix,
                          ClickTracker clickTracker) {
        super(context, session, clickUrlPrefix);
        this.tracker = clickTracker;

    }

    /**
     * Final, so every subclass gets tracking before its own action; a null tracker just skips
     * tracking.
     */
    @Override
    public final void execute() {
        if (tracker != null) {
            tracker.trackClick(clickUrl);
        }
        performAction();
    }

    abstract void performAction();

    protected final void logClick(Map<String, String> extras, ClickOutcome outcome) {
        // Only log if there is a logging url
        if (!TextUtils.isEmpty(clickUrl)) {
            // Store actions log through the session's store-click path; every other subclass uses
            // the plain one.
            if (this instanceof StoreAction) {
                session.logStoreClick(clickUrl, extras);
            } else {
                session.logClick(clickUrl, extras);
            }

            // Whether the cache is evicted depends only on the outcome, and eviction only happens
            // when a tracker exists.
            boolean shouldEvictCache = ClickOutcome.shouldEvictCache(outcome);

            if (tracker != null) {
                tracker.setOutcome(outcome);

                if (shouldEvictCache) {
                    tracker.evictCache();
                }
            } else {
                HashMap<String, String> data = new HashMap<>();
                data.put("leave_time", Long.toString(-1));
                data.put("back_time", Long.toString(-1));
                data.put("outcome", ClickOutcome.CANNOT_TRACK.name());
                session.logClickOutcome(clickUrl, data);
            }
        }

        // Written even when clickUrl is empty and nothing went to the session.
        Logger.log(context, "Click logged");
    }


}
