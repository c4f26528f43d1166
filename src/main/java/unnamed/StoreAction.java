package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Opens the store address that the click URI carries in "store_url"; the click is logged through
 * the session's logStoreClick.
 */
public class StoreAction extends AdClickHandler {
    private final Uri uri;
    private final Map<String, String> extras;

    StoreAction(Context context, AdSession session, String clickUrl, Uri uri, Map<String, String> extras,
                ClickTracker clickTracker, boolean enableAutoRedirect) {
        super(context, session, clickUrl, clickTracker);
        this.uri = uri;
        this.extras = extras;
    }

    @Override
    void performAction() {
        logClick(extras, open(context, uri.getQueryParameter("store_url"), ClickOutcome.OPENED_STORE));
    }

    /** Opens the address with ACTION_VIEW; the outcome is the one given, or OPEN_FAILED. */
    static ClickOutcome open(Context context, String address, ClickOutcome opened) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return opened;
        } catch (ActivityNotFoundException e) {
            return ClickOutcome.OPEN_FAILED;
        }
    }
}
