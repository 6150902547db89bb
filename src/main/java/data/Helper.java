/*
 * Application subclass whose onCreate saves the app's SharedPreferences in static fields, then
 * sets up the ad SDKs, app-open ads, the thread policy and push notifications. Each setup step has
 * its own try, so one failure does not stop the rest. The static accessors read and write one
 * string under key "a" and one int under key "d", and they need onCreate to have run first because
 * prefs and prefsEditor are null until then.
 */
package data;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;

public class Helper extends Application  {
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;

	public static String getStoredString(){
		return prefs.getString("a", "");
	}

	public static int getStoredInt(){
		return prefs.getInt("d", 0);
	}

	public static void setStoredString(String value){
		// commit writes synchronously on the calling thread and returns only after the value has
		// been stored.
		prefsEditor.putString("a", value).commit();
	}

	public static void setStoredInt(int value){
		prefsEditor.putInt("d", value).commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("fbvideo", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		try {
			// An empty builder gives a VM policy with no checks, which replaces any policy set
			// earlier.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {

				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

		// The constructor registers the new object with the app and the process lifecycle, and
		// those registrations keep it reachable without a field.
		new OpenAds(this);
		try {
			AudienceNetworkAds.initialize(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				// permitAll lifts every thread check, so disk and network calls on the main thread
				// are not flagged.
				StrictMode.setThreadPolicy(policy);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try{
		OneSignal.initWithContext(this);
		OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
