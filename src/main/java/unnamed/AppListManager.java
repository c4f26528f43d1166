/*
 * Process-wide singleton that starts AppListService with a group id, unless the cache-complete
 * flag is already set in preferences. It holds a name and icon set by callers. It can also relax
 * the calling thread's StrictMode policy and save an app name to the shared preferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;

public class AppListManager {
	public static AppListManager instance = null;
	String name;
	Bitmap icon;

	/**
	 * The synchronized method and the inner block both lock the class object, so creation happens
	 * once.
	 */
	public static synchronized AppListManager getInstance() {
		synchronized (AppListManager.class) {
			if (instance == null) {
				instance = new AppListManager();
			}
			return instance;
		}
	}

	public void startAppListService(Activity activity,int group_id) {
		// Once the service has stored every listed app and set the flag, later calls start
		// nothing.
		boolean cacheComplete=AppPrefs.getBoolean(activity, AppConstants.keyCacheComplete);
		if(!cacheComplete) {
			Intent i = new Intent(activity, AppListService.class).putExtra(AppConstants.keyGroupId, group_id);
			activity.startService(i);
		}
	}

	public void permitAllThreadPolicy() {
		// permitAll lifts every thread check, network on the current thread included, for the
		// thread that calls this.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	public void saveAppName(Context activity,String appname){
		AppPrefs.putString(activity, AppConstants.keyAppName,appname);
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}
}
