package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * An action whose type AdActionFactory does not know: running it only logs that.
 */
public class UnknownAction extends AdAction {
    private final Uri uri;

    UnknownAction(Context context, AdSession session, String clickUrl, Uri uri) {
        super(context, session, clickUrl);
        this.uri = uri;
    }

    @Override
    public void execute() {
        Logger.log(context, "Unknown ad action: " + uri.getAuthority());
    }
}
