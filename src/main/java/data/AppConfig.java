/*
 * Holds process-wide settings in one lazily created shared instance: design base dimensions that
 * the dialogs scale their layouts against, ad switches and ids, a shared typeface, and several
 * lists. It also provides two helpers. One applies the shared typeface to a toolbar's title view.
 * The other reports whether the mobile or Wi-Fi network is connected.
 */
package data;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import model.App;

public class AppConfig {

    public static AppConfig instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards. Because the
     * field is public, code can also replace it directly.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public AdSize adSize;
    /**
     * These are the reference dimensions. Callers compute sizes as designValue * baseWidth / 720
     * or designValue * baseHeight / 1280, so at these defaults every design value maps to itself.
     */
    public int baseWidth = 720;
    public int baseHeight = 1280;
    public boolean showAds = false;
    public Typeface typeface = Typeface.SERIF;
    public String bannerId = "0";
    public String interstitialId = "0";
    public String nativeId = "0";
    public String openAdId = "0";
    public String defaultTitle = "Facebook Video";
    public ArrayList<String> videoPaths = new ArrayList<>();
    public ArrayList<App> apps = new ArrayList<>();

    int selectedIndex = -1;
    public ArrayList<App> bannerApps = new ArrayList<>();
    public int bannerIndex = 0;
    public ArrayList<App> nativeApps = new ArrayList<>();

    int nativeIndex = -1;

    public void applyTitleTypeface(Toolbar toolbar) {
        try {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    TextView toolbarTitle = (TextView) view;
                    // Finds the title by matching the child's text against toolbar.getTitle().
                    // Only the first matching TextView is restyled.
                    if (toolbarTitle.getText().equals(toolbar.getTitle())) {
                        toolbarTitle.setTypeface(typeface);
                        break;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true when either the mobile or the Wi-Fi network info exists and reports
        // CONNECTED. Each network type is looked up twice. A null context returns false before the
        // system service is requested.
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

}
