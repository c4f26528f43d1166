/*
 * Background service that fetches the app list for a group id and caches it in SQLite with
 * downloaded icons. onCreate stores device identifiers in preferences. Each start command posts
 * the group id. A success reply whose status_code is "1" is saved to preferences and handed to
 * IconSyncThread. That thread inserts each app not yet stored, then sets the cache-complete flag
 * when the stored count equals the list size, which stops AppListManager from starting the service
 * again. Failed or rejected replies stop the service at once.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppListService extends Service {
	AppDatabaseHelper database;
	Gson jsonParser;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		database = new AppDatabaseHelper(getApplicationContext());
		jsonParser = new Gson();
		refreshSettings();
	}

	/**
	 * Runs on every onCreate. Up to API 22 it stores the account name and the telephony device id.
	 * Newer versions store a fresh random 28-character id each time and no email.
	 */
	public void refreshSettings() {
		if (Build.VERSION.SDK_INT <= 22) {
			AppPrefs.putString(getApplicationContext(), AppConstants.keyEmailId,
					DeviceUtils.getGoogleAccountName(getApplicationContext()));
			AppPrefs.putString(getApplicationContext(), AppConstants.keyDeviceId,
					DeviceUtils.getDeviceId(getApplicationContext()));
		} else {
			AppPrefs.putString(getApplicationContext(), AppConstants.keyDeviceId,
					DeviceUtils.randomString(28));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Reads the same key as AppConstants.keyGroupId and defaults to 1. A null intent
			// throws into the empty catch, so nothing is posted and the service is not stopped
			// here.
			int group_id = intent.getIntExtra("groupid", 1);
			RequestParams params = new RequestParams();
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// 60 seconds, given in milliseconds.
			httpClient.setTimeout(60 * 1000);
			params.put("group_id", group_id);
			// The post is asynchronous, so this returns at once. The service lives until a handler
			// or the sync thread calls stopSelf, and START_NOT_STICKY keeps it from being
			// restarted if killed.
			httpClient.post(AppConstants.baseUrl + "get_app_list", params, new ResponseHandler());
			return Service.START_NOT_STICKY;
		} catch (Exception e) {

		}
		return Service.START_NOT_STICKY;
	}

	public class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// Decoded with the platform default charset.
				String appListHere = new String(responseBody);
				Log.e("TAG", appListHere);
				AppListResponse appListResponse = jsonParser.fromJson(appListHere, AppListResponse.class);
				// A missing status_code or an unparseable body throws into the empty catch and
				// falls through to stopSelf, as does any status other than "1".
				if (appListResponse.statusCode.equalsIgnoreCase("1")) {
					AppPrefs.putString(getApplicationContext(), AppConstants.keyResponseData, appListHere);
					// Returning skips stopSelf; the thread stops the service when it finishes.
					new IconSyncThread(appListResponse).start();
					return;
				}
			} catch (Exception e) {
			}
			stopSelf();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					  Throwable error) {
			stopSelf();
		}
	}

	class IconSyncThread extends Thread {
		AppListResponse appListResponse;

		public IconSyncThread(AppListResponse appListResponse) {
			this.appListResponse = appListResponse;
		}

		@Override
		public void run() {
			super.run();
			try {
				// One run at a time checks and inserts, so two quick starts store each app once.
				synchronized (AppDatabaseHelper.class) {
					database.openDatabase();
					// A null apps list throws, which skips the count check and goes straight to
					// stopSelf.
					for(int i=0;i<appListResponse.apps.size();i++){
						 boolean availableId=database.hasAppId(appListResponse.apps.get(i).id);
						if(!availableId) {
							// Keeps the icon value up to its first '=', prefixes "https:" and
							// appends "=w200". A value with no '=' gets "=w200" added to the whole
							// value, so the icon must be a scheme-relative address.
							Bitmap icon = downloadBitmap("https:" + appListResponse.apps.get(i).icon.split("=")[0] + "=w200");
							// An icon that can't be had leaves its app out; the next run fetches it again.
							if (icon == null) {
								continue;
							}
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument of 100 is ignored.
							icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] byteArray = stream.toByteArray();
							// The stored icon column keeps the original icon value, not the
							// rewritten download address.
							database.insertApp(appListResponse.apps.get(i).name, appListResponse.apps.get(i).packageName,
									appListResponse.apps.get(i).id, appListResponse.apps.get(i).icon, byteArray);
						}

					}
					System.out.println("==>Totaal Record="+database.getAppCount()+"==="+appListResponse.apps.size());
					// The counts match only when every listed app is stored. E.g. 10 listed with 9
					// stored after one icon failed leaves the flag unset, so the next start
					// retries.
					if(database.getAppCount()==appListResponse.apps.size()){
						AppPrefs.putBoolean(getApplicationContext(),AppConstants.keyCacheComplete,true);
					}
				}

			} catch (Exception e) {
			}
			// Runs after the lock is released, whether or not the sync threw.
			stopSelf();
		}
	}

	/**
	 * Returns null when the connection fails, the status is not 200, or the stream does not
	 * decode, since decodeStream returns null for a null stream.
	 */
	private Bitmap downloadBitmap(String url) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution.
		bmOptions.inSampleSize = 1;
		Bitmap bitmap = null;
		try {
			InputStream in = this.openUrlStream(url);
			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
			if (in != null) {
				in.close();
			}
			Log.e("TAG", "Complete downloading");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Every exception is caught here, so callers see null rather than an IOException. On a non-200
	 * status the connection is closed; on 200 the caller owns the returned stream.
	 */
	private InputStream openUrlStream(String url) throws IOException {
		try {
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			} else {
				conn.disconnect();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
