/*
 * Device identity helpers used by AppListService: the first account of type "com.google", the
 * telephony device id, and a random alphanumeric string.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.SecureRandom;

public class DeviceUtils {

	public static String getGoogleAccountName(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = findGoogleAccount(accountManager);
		if (account == null) {
			return null;
		}
		return account.name;
	}

	private static Account findGoogleAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		// With several accounts only the first returned is used; with none the caller gets null.
		if (accounts.length > 0) {
			return accounts[0];
		}
		return null;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceId = telephonyManager.getDeviceId();
		return deviceId;
	}

	/**
	 * Each of len characters is drawn uniformly by SecureRandom from 62 digits and letters. Len 28
	 * gives a 28-character string, and len 0 an empty one.
	 */
	public static String randomString(int len) {
		final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		SecureRandom rnd = new SecureRandom();

		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(AB.charAt(rnd.nextInt(AB.length())));
		return sb.toString();
	}
}
