/*
 * Install-condition state parsed leniently. fromString upper-cases in the US locale, so
 * "installed" gives INSTALLED, while empty or unknown text gives NONE.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

public enum InstallState {
    NONE, INSTALLED, NOT_INSTALLED;

    public static InstallState fromString(String state) {
        if (TextUtils.isEmpty(state)) {
            return NONE;
        }

        try {
            return valueOf(state.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }
}
