/*
 * Package checks used for ad install conditions. checkInstallCondition reads a condition's state
 * and package names and looks each name up in the PackageManager until one is found installed.
 * When the state's rule is met, it invalidates the session with the condition's token. toStringSet
 * turns a JSON array into a set of strings.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class PackageUtils {
    /**
     * A null or empty array gives null, not an empty set; duplicate strings collapse into one
     * entry.
     */
    public static Collection<String> toStringSet(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        Set<String> sets = new HashSet<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            sets.add(jsonArray.optString(i));
        }
        return sets;
    }

    /**
     * An empty name counts as not installed, and so does any runtime error from the lookup.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Checks if the install condition is met, invalidate the ad session in such case.
     *
     * @param context   A valid context
     * @param condition An instance of InstallCondition
     * @param session   target ad session
     * @return true if install condition is met, otherwise false.
     */
    public static boolean checkInstallCondition(Context context, InstallCondition condition, AdSession session) {
        InstallState state = condition.getState();
        // A null or NONE state means there is no condition, so no package is looked up.
        if (state == null || state == InstallState.NONE) {
            return false;
        }

        Collection<String> packageNames = condition.getPackageNames();
        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        }

        boolean targetPackageInstalled = false;

        for (String packageName : packageNames) {
            if (isPackageInstalled(context, packageName)) {
                targetPackageInstalled = true;
                break;
            }
        }

        // INSTALLED invalidates when any listed package is present; NOT_INSTALLED invalidates when
        // none is. E.g. NOT_INSTALLED with packages {a, b}, neither installed, returns true.
        boolean shouldInvalidateAd = false;
        if (state == InstallState.INSTALLED) {
            if (targetPackageInstalled) {
                shouldInvalidateAd = true;
            }
        } else {
            if (!targetPackageInstalled) {
                shouldInvalidateAd = true;
            }
        }

        if (shouldInvalidateAd) {
            String token = condition.getToken();
            // Without a token the session is not invalidated, but an AD_INVALIDATION error is
            // reported; the method still returns true.
            if (!TextUtils.isEmpty(token)) {
                session.invalidate(token, null);
            } else {
                Exception e = new Exception("Ad is invalidated without token.");
                ErrorReporter.report(context, "api", ErrorType.AD_INVALIDATION, e);
            }
            return true;
        }

        return false;
    }

    public interface InstallCondition {
        InstallState getState();

        Collection<String> getPackageNames();

        String getToken();
    }
}
