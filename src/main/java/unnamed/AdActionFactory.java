/*
 * Turns an action URI into the AdAction subclass that handles it. The URI authority picks the kind
 * of action. A JSON object in the "data" query parameter is merged into the caller's extras map
 * before the action is built. Store and browser actions share one ClickTracker made from the
 * session and the AdConfig singleton; deep-link, passthrough and unknown actions are not handed
 * it. isOpenStoreOrLink tests a prefix against the two authority names that lead to a store or
 * link action.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActionFactory {

    private static final String TAG = "AdActionFactory";

    /**
     * Same as the full overload with auto-redirect and concurrency both false, so an "open_link"
     * URI becomes a BrowserAction here.
     */
    public static AdAction createAdAction(Context context, AdSession session, String clickUrl,
                                          Uri uri, Map<String, String> extras) {
        return createAdAction(context, session, clickUrl, uri, extras, false, false);
    }

    /*
     * Takes in AdSession, URI, and a map of extras and
     * @return an appropriate AdAction based on action type
     */
    public static AdAction createAdAction(Context context, AdSession session, String clickUrl,
                                          Uri uri, Map<String, String> extras, boolean enableAutoRedirect, boolean isAdConcurrent) {
        // Without an authority there is no action kind, so null is returned before extras are
        // touched.
        if (uri == null || uri.getAuthority() == null) {
            return null;
        }
        String action = uri.getAuthority();
        JSONObject parsedQueryParams;
        String videoUrl = uri.getQueryParameter("video_url");
        String data = uri.getQueryParameter("data");

        // An absent or empty "data" parameter skips parsing. Otherwise each key of the JSON object
        // overwrites any same-named entry in extras, so extras must be non-null and mutable; e.g.
        // data={"a":"1"} puts a=1. Unparseable text is only logged, and extras keep what they had.
        if (!TextUtils.isEmpty(data)) {
            try {
                parsedQueryParams = new JSONObject(uri.getQueryParameter("data"));
                Iterator<String> keys = parsedQueryParams.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    extras.put(key, parsedQueryParams.getString(key));
                }
            } catch (JSONException e) {
                Log.w(TAG, "Unable to parse json data in AdActionFactory.", e);
            }
        }

        // The tracker is built on every call that gets past the null checks, before the authority
        // is looked at.
        ClickTracker clickTracker = ClickTracker.create(session, AdConfig.getInstance());
        // String switch matching is case-sensitive, so "STORE" falls to the default branch even
        // though isOpenStoreOrLink accepts it.
        switch (action) {
            case "store":
                // A store link that carries a video URL yields no action
                if (videoUrl != null) {
                    return null;
                } else {
                    return new StoreAction(context, session, clickUrl, uri, extras, clickTracker, enableAutoRedirect);
                }
            case "open_link":
                // A concurrent ad sends the link to a DeepLinkAction, which takes no tracker.
                // Otherwise a BrowserAction gets the shared tracker.
                if (isAdConcurrent) {
                    return new DeepLinkAction(context, session, clickUrl, uri, extras);
                } else {
                    return new BrowserAction(context, session, clickUrl, uri, extras, clickTracker);
                }
            case "passthrough":
                return new PassthroughAction(context, session, clickUrl, uri, extras);
            // Any other authority, e.g. "foo", still yields a non-null UnknownAction. Only a
            // missing URI or authority, or a store link with video_url, gives null.
            default:
                return new UnknownAction(context, session, clickUrl, uri);
        }
    }

    /**
     * Case-insensitive, and a null prefix gives false.
     */
    public static boolean isOpenStoreOrLink(String clickUrlPrefix) {
        return "store".equalsIgnoreCase(clickUrlPrefix) || "open_link".equalsIgnoreCase(clickUrlPrefix);
    }
}
