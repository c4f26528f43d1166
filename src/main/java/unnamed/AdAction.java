package unnamed;

import android.content.Context;

/**
 * An action built from an ad's click URI by AdActionFactory. The context, the session and the URL
 * the click is logged to are kept for the subclasses.
 */
public abstract class AdAction {
    protected final Context context;
    protected final AdSession session;
    protected final String clickUrl;

    public AdAction(Context context, AdSession session, String clickUrl) {
        this.context = context;
        this.session = session;
        this.clickUrl = clickUrl;
    }

    public abstract void execute();
}
