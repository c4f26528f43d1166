/*
 * Gson model of the app-list reply: a status code and a list of apps. Each is mapped from its JSON
 * field name by @SerializedName.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppListResponse {
	@SerializedName("app_data")
	public List<AppInfo> apps;
	@SerializedName("status_code")
	public String statusCode;

	public static class AppInfo {
		@SerializedName("app_name")
		public String name;
		@SerializedName("app_icon")
		public String icon;
		@SerializedName("app_id")
		public String id;
		@SerializedName("app_package_name")
		public String packageName;
	}
}
