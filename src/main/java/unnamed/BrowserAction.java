package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Opens the click URI's "link" with ACTION_VIEW, in a browser or the app that takes the link.
 */
public class BrowserAction extends AdClickHandler {
    private final Uri uri;
    private final Map<String, String> extras;

    BrowserAction(Context context, AdSession session, String clickUrl, Uri uri, Map<String, String> extras,
                  ClickTracker clickTracker) {
        super(context, session, clickUrl, clickTracker);
        this.uri = uri;
        this.extras = extras;
    }

    @Override
    void performAction() {
        logClick(extras, StoreAction.open(context, uri.getQueryParameter("link"), ClickOutcome.OPENED_LINK));
    }
}
