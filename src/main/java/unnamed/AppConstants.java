/*
 * Shared strings for the app-list feature: the API base address, the preferences file name and the
 * keys kept in it, plus a store search address.
 */
package unnamed;

public class AppConstants {
	/**
	 * Public and not final, so any code can reassign them. AppListService appends the endpoint
	 * name to baseUrl.
	 */
	public static String baseUrl = "https://appcatalog.example/and_lib_exitapp/Api_exitapp/";
	public static String prefsName = "exitmanager";
	public static String keyGroupId = "groupid";
	public static String keyResponseData = "appresponsedata";
	public static String keyAppName = "appname";
	public static String keyCacheComplete = "isdatabsenull";
	public static String keyDeviceId="deviceid";
	public static String keyEmailId="emailid";
	/**
	 * Store address of the HD wallpaper drawer item.
	 */
	public static final String PLAY_STORE_URL = "market://search?q=hd+wallpaper&c=apps";
}
