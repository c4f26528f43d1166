package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class DeepLinkAction extends AdClickHandler {

    private final Uri linkUri;
    private Map<String, String> extraParams;

    /**
     * @param context        context of the action
     * @param session        triggering adSession
     * @param clickUrlPrefix url the click is logged to
     * @param linkUri        the action url, carrying the target in its "link" query parameter
     * @param extraParams    extra parameters logged with the click
     */
    DeepLinkAction(Context context, AdSession session, String clickUrlPrefix, Uri linkUri,
                   Map<String, String> extraParams) {
        // Built without a tracker, so execute tracks nothing and logClick records CANNOT_TRACK.
        super(context, session, clickUrlPrefix, null);
        this.linkUri = linkUri;
        this.extraParams = extraParams;
    }

    public void addParams(Map<String, String> extra) {
        // Adds to the same map passed in at construction, so the caller's map changes as well.
        extraParams.putAll(extra);
    }

    public Uri getTargetUri() {
        // Uri.parse throws on null, so a link URI without "link" cannot yield a target.
        String link = linkUri.getQueryParameter("link");
        return Uri.parse(link);
    }

    @Override
    void performAction() {
        logClick(extraParams, null);
    }
}
