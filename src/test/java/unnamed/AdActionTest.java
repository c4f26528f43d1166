package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdActionTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one line per session call, in call order; tests compare the list as a whole.
     */
    final List<String> logged = new ArrayList<>();
    final AdSession session = new AdSession() {
        public void logClick(String clickUrl, Map<String, String> extras) {
            // TreeMap sorts the extras by key, so the logged text does not depend on HashMap
            // order.
            logged.add("click " + clickUrl + " " + new java.util.TreeMap<>(extras));
        }

        public void logStoreClick(String clickUrl, Map<String, String> extras) {
            logged.add("store " + clickUrl + " " + new java.util.TreeMap<>(extras));
        }

        public void logClickOutcome(String clickUrl, Map<String, String> data) {
            // Records only whether leave_time and back_time differ from "-1", so the timing values
            // themselves need no prediction.
            logged.add("outcome " + data.get("outcome") + " left " + !data.get("leave_time").equals("-1") + " back " + !data.get("back_time").equals("-1"));
        }

        public void invalidate(String token, Map<String, String> extras) {
            logged.add("invalidate " + token);
        }
    };

    /**
     * Every action gets placement "p1" and the same click log URL; the fixed false argument and
     * the concurrent flag are passed through unchanged.
     */
    AdAction action(String uri, boolean concurrent) {
        Map<String, String> extras = new HashMap<>();
        extras.put("placement", "p1");
        return AdActionFactory.createAdAction(app, session, "https://log.example/click", Uri.parse(uri), extras, false, concurrent);
    }

    @Test
    public void aClickUriBecomesAnActionThatOpensTracksAndLogs() {
        // The data parameter's JSON sets placement to p2 and adds slot 3, and the logged extras
        // show these in place of the caller's p1.
        AdAction action = action("ad://open_link?link=" + Uri.encode("https://shop.example/item") + "&data=" + Uri.encode("{\"placement\":\"p2\",\"slot\":3}"), false);
        assertTrue(action instanceof BrowserAction);
        action.execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/item", opened.getDataString());
        // The click is logged before its outcome.
        assertEquals(Arrays.asList("click https://log.example/click {placement=p2, slot=3}", "outcome OPENED_LINK left true back true"), logged);
    }

    @Test
    public void storeConcurrentPassthroughAndUnknownActions() {
        action("ad://store?store_url=" + Uri.encode("market://details?id=com.example.game"), false).execute();
        // The store action opens the decoded store_url value as its data.
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        // A store URI that also carries video_url yields no action at all.
        assertNull(action("ad://store?store_url=x&video_url=v", false));

        AdAction deepLink = action("ad://open_link?link=" + Uri.encode("shop://item/5"), true);
        // With the concurrent flag set, a non-web link becomes a DeepLinkAction that exposes its
        // target.
        assertEquals("shop://item/5", ((DeepLinkAction) deepLink).getTargetUri().toString());
        deepLink.execute();
        action("ad://passthrough", false).execute();
        AdAction unknown = action("ad://video", false);
        assertTrue(unknown instanceof UnknownAction);
        unknown.execute();
        // A URI with no authority yields null.
        assertNull(action("ad:/no-authority", false));
        // The store action logs a store call and OPENED_STORE; the three executions after it add
        // only two click and CANNOT_TRACK pairs, each with no leave or back time.
        assertEquals(Arrays.asList(
                "store https://log.example/click {placement=p1}", "outcome OPENED_STORE left true back true",
                "click https://log.example/click {placement=p1}", "outcome CANNOT_TRACK left false back false",
                "click https://log.example/click {placement=p1}", "outcome CANNOT_TRACK left false back false"), logged);
        // Matching ignores case for both "open_link" and "store".
        assertTrue(AdActionFactory.isOpenStoreOrLink("Open_Link") && AdActionFactory.isOpenStoreOrLink("STORE"));
        assertFalse(AdActionFactory.isOpenStoreOrLink("passthrough"));
    }

    @Test
    public void badDataJsonStillBuildsTheActionAndAFailedOpenIsAnOutcome() {
        // checkActivities(true) makes startActivity throw when no activity matches, so opening the
        // link fails.
        shadowOf(app).checkActivities(true);
        // The unparsable data "{broken" is dropped: the action is still built and the extras stay
        // p1.
        action("ad://open_link?link=" + Uri.encode("https://shop.example/") + "&data=" + Uri.encode("{broken"), false).execute();
        assertEquals(Arrays.asList("click https://log.example/click {placement=p1}", "outcome OPEN_FAILED left true back true"), logged);
        // Of the values checked, only OPENED_LINK evicts the cache; OPEN_FAILED and null do not.
        assertFalse(ClickOutcome.shouldEvictCache(ClickOutcome.OPEN_FAILED));
        assertFalse(ClickOutcome.shouldEvictCache(null));
        assertTrue(ClickOutcome.shouldEvictCache(ClickOutcome.OPENED_LINK));
    }

    /**
     * The package names pass through toStringSet, so a call with no names gives a null set.
     */
    PackageUtils.InstallCondition condition(String state, String token, String... packages) {
        return new PackageUtils.InstallCondition() {
            public InstallState getState() {
                return InstallState.fromString(state);
            }

            public Collection<String> getPackageNames() {
                return PackageUtils.toStringSet(new JSONArray(Arrays.asList(packages)));
            }

            public String getToken() {
                return token;
            }
        };
    }

    @Test
    public void installConditionsInvalidateBySessionTokenOrReportTheMissingToken() {
        // The app's own package counts as installed: "installed" with it present, or
        // "not_installed" with only an absent name, returns true and invalidates that token.
        assertTrue(PackageUtils.checkInstallCondition(app, condition("installed", "t1", app.getPackageName(), "com.absent"), session));
        assertTrue(PackageUtils.checkInstallCondition(app, condition("NOT_INSTALLED", "t2", "com.absent"), session));
        // A mismatched state, or a condition with no packages, returns false and logs nothing.
        assertFalse(PackageUtils.checkInstallCondition(app, condition("not_installed", "t3", app.getPackageName()), session));
        assertFalse(PackageUtils.checkInstallCondition(app, condition("installed", "t4"), session));
        // An empty token still returns true, yet it never reaches invalidate, as the log below
        // shows.
        assertTrue(PackageUtils.checkInstallCondition(app, condition("installed", "", app.getPackageName()), session));
        assertEquals(Arrays.asList("invalidate t1", "invalidate t2"), logged);
    }

    @Test
    public void installStateAndStringSetRules() {
        // Null and unknown strings fall back to NONE; parsing ignores case, as the upper-case
        // "NOT_INSTALLED" above shows.
        assertEquals(InstallState.NONE, InstallState.fromString(null));
        assertEquals(InstallState.NONE, InstallState.fromString("maybe"));
        assertEquals(InstallState.NOT_INSTALLED, InstallState.fromString("not_installed"));
        // Both an empty array and null give null rather than an empty set, and duplicates
        // collapse.
        assertNull(PackageUtils.toStringSet(new JSONArray()));
        assertNull(PackageUtils.toStringSet(null));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), PackageUtils.toStringSet(new JSONArray(Arrays.asList("a", "b", "a"))));
    }
}
