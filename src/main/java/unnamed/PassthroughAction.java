/*
 * Handles an ad click by logging it with the given extras and no outcome, built without any
 * ClickTracker.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Logs the click and does nothing else.
 */
public class PassthroughAction extends AdClickHandler {
    private final Map<String, String> extras;

    PassthroughAction(Context context, AdSession session, String clickUrl, Uri uri, Map<String, String> extras) {
        super(context, session, clickUrl, null);
        this.extras = extras;
    }

    @Override
    void performAction() {
        logClick(extras, null);
    }
}
