package app.media;

import android.content.Context;
import android.os.AsyncTask;

import data.AppConfig;
import data.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import model.App;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

/**
 * Loads the app's remote config, keeps it in Helper storage, and fills the three AppConfig lists
 * from the stored copy.
 */
public class ConfigLoader extends AsyncTask<String, String, String> {
    Context context;
    ConfigListener listener;
    AppConfig config = AppConfig.getInstance();
    String response;

    public ConfigLoader(Context context, ConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Both endpoint strings are stored encrypted in resources and opened with Decryptor; a
            // bad value throws and goes to onError.
            String configUrl= Decryptor.decrypt("header", context.getResources().getString(R.string.gcm_key));
            String imageBaseUrl= Decryptor.decrypt("header", context.getResources().getString(R.string.pic_key));

            // The year and the day of the year make the key, so each new date fetches again.
            int day = Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            // Fetch a fresh config at most once per day; otherwise reuse the stored one.
            int storedDay = Helper.getStoredInt();
            if (storedDay != day) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("app", context.getPackageName()));
                ApiRequest req = new ApiRequest();
                req.setParams(params);
                response = req.execute(configUrl);
                // The response is stored, and the day marked done, only when it contains "data".
                // Otherwise the last good copy is parsed below and the fetch is retried on the
                // next run.
                if (response.contains("data")) {
                    Helper.setStoredInt(day);
                    Helper.setStoredString(response);
                }
            }

            String jsonString = Helper.getStoredString();
            // Always parses the stored copy, never response directly, so a cached day and a fresh
            // fetch follow the same path.
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.optJSONArray("data");
            // All three lists are refilled from the stored copy on each run.
            config.bannerApps.clear();
            config.apps.clear();
            config.nativeApps.clear();
            for (int i = 0; i < array.length(); i++) {
                // The first element also carries the four ad unit ids, whatever kind of entry it is.
                if (i == 0) {
                    config.bannerId = array.optJSONObject(i).optString("banner");
                    config.interstitialId = array.optJSONObject(i).optString("interstitial");
                    config.nativeId = array.optJSONObject(i).optString("native");
                    config.openAdId = array.optJSONObject(i).optString("open");
                }
                // An entry is tested for "ads", then "int", then "ntv_big"; the first key present
                // decides its list, and entries with none of these are skipped.
                if (array.optJSONObject(i).has("ads")) {
                    App app = new App();
                    app.setImageUrl(imageBaseUrl + array.optJSONObject(i).optString("logo"));
                    app.setPackageName(array.optJSONObject(i).optString("package"));
                    config.bannerApps.add(app);
                } else if (array.optJSONObject(i).has("int")) {
                    App app = new App();
                    app.setImageUrl(imageBaseUrl + array.optJSONObject(i).optString("logo"));
                    app.setPackageName(array.optJSONObject(i).optString("package"));
                    config.apps.add(app);
                } else if (array.optJSONObject(i).has("ntv_big")) {
                    App app = new App();
                    app.setImageUrl(imageBaseUrl + array.optJSONObject(i).optString("logo"));
                    app.setPackageName(array.optJSONObject(i).optString("package"));
                    config.nativeApps.add(app);
                }
            }
            Collections.shuffle(config.bannerApps);
            Collections.shuffle(config.apps);
            Collections.shuffle(config.nativeApps);
            // The config that was loaded, also on a day that fetched nothing.
            return jsonString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null tells onPostExecute that loading failed.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Exactly one of the two is called, on the main thread.
        if (s == null) {
            listener.onError();
        } else {
            listener.onSuccess(s);
        }
    }

    public interface ConfigListener {
        void onSuccess(String response);

        void onError();
    }

}
