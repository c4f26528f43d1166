package unnamed;

import java.util.List;

/**
 * Shape of the get_app_list reply. Each annotation gives the JSON field name. A status_code of "1"
 * means success.
 */
public class AppListResponse {
	@JsonKey(name = "app_data")
	public List<AppInfo> apps;
	@JsonKey(name = "status_code")
	public String statusCode;

	public static class AppInfo {
		@JsonKey(name = "app_name")
		public String name;
		@JsonKey(name = "app_icon")
		public String icon;
		@JsonKey(name = "app_id")
		public String id;
		@JsonKey(name = "app_package_name")
		public String packageName;
	}
}
