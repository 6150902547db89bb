/*
 * Downloads the promo images for the three app lists in the shared AppConfig into a private
 * "Interstitial" directory, then points each App's image URL at the local file and shuffles the
 * list. doInBackground handles config.apps first, then config.bannerApps, then config.nativeApps,
 * one after another on the background thread. Each list goes through the same steps: an image
 * whose file name is already on disk is not fetched again, otherwise it is streamed into a
 * "temp"-prefixed file and renamed. The lists are changed in place, so this task should run after
 * ConfigLoader has filled them with remote URLs. A second run finds every file already cached and
 * leaves each path unchanged.
 */
package app.media;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;

import data.AppConfig;
import model.App;

public class AdCacheTask extends AsyncTask<String, String, String> {
    Context context;
    /**
     * The same singleton that ConfigLoader fills, so the path rewrites and shuffles below are seen
     * by every other reader of AppConfig.
     */
    AppConfig config=AppConfig.getInstance();
    public AdCacheTask(Context context)
    {
        this.context=context;
    }
    /**
     * Caches the images of config.bannerApps.
     */
    private void cacheAds() {
        try {
            for (int i = 0; i < config.bannerApps.size(); i++) {
                String file = config.bannerApps.get(i).getImageUrl().substring(config.bannerApps.get(i).getImageUrl().lastIndexOf('/') + 1);
                File localFile = new File(getInterstitialDir() + File.separator + file);
                // A file already present under the final name counts as cached, so each image is
                // downloaded at most once across runs.
                if (!localFile.exists()) {
                    URL url = new URL(config.bannerApps.get(i).getImageUrl());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // Writing to a "temp" name first and renaming afterwards keeps a half-written
                    // download from sitting under the final name that the existence check above
                    // trusts.
                    String tempFile = "temp" + config.bannerApps.get(i).getImageUrl().substring(config.bannerApps.get(i).getImageUrl().lastIndexOf('/') + 1);
                    File f = new File(getInterstitialDir() + File.separator + tempFile);
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(new File(f.getPath()));
                    // Copies in 1024-byte chunks; only the first count bytes of each read are
                    // written, so a shorter last chunk leaves no stale bytes.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    File from = new File(getInterstitialDir(), tempFile);
                    File to = new File(getInterstitialDir(), file);
                    from.renameTo(to);
                }
                // Runs for cached and newly downloaded images alike, so every entry reached ends
                // up with a local path.
                String path = getInterstitialDir() + File.separator + file;
                App app = config.bannerApps.get(i);
                app.setImageUrl(path);
                config.bannerApps.set(i, app);
            }
            // Shuffling after the rewrite gives the list a new random order on each run.
            Collections.shuffle(config.bannerApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three lists share this one directory, so two entries whose URLs end in the same file
     * name share one cached image.
     */
    private String getInterstitialDir() {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("Interstitial", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Caches the images of config.apps, with the same steps as cacheAds.
     */
    private void cacheInterstitials() {
        try {
            for (int i = 0; i < config.apps.size(); i++) {
                String file = config.apps.get(i).getImageUrl().substring(config.apps.get(i).getImageUrl().lastIndexOf('/') + 1);
                File localFile = new File(getInterstitialDir() + File.separator + file);
                if (!localFile.exists()) {
                    URL url = new URL(config.apps.get(i).getImageUrl());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    String tempFile = "temp" + config.apps.get(i).getImageUrl().substring(config.apps.get(i).getImageUrl().lastIndexOf('/') + 1);
                    File f = new File(getInterstitialDir() + File.separator + tempFile);
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(new File(f.getPath()));
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    File from = new File(getInterstitialDir(), tempFile);
                    File to = new File(getInterstitialDir(), file);
                    from.renameTo(to);
                }
                String path = getInterstitialDir() + File.separator + file;
                App app = config.apps.get(i);
                app.setImageUrl(path);
                config.apps.set(i, app);
            }
            Collections.shuffle(config.apps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same caching steps as cacheAds, applied to config.nativeApps.
     */
    private void cacheNativeBanners() {
        try {
            for (int i = 0; i < config.nativeApps.size(); i++) {
                String file = config.nativeApps.get(i).getImageUrl().substring(config.nativeApps.get(i).getImageUrl().lastIndexOf('/') + 1);
                File localFile = new File(getInterstitialDir() + File.separator + file);
                if (!localFile.exists()) {
                    URL url = new URL(config.nativeApps.get(i).getImageUrl());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    String tempFile = "temp" + config.nativeApps.get(i).getImageUrl().substring(config.nativeApps.get(i).getImageUrl().lastIndexOf('/') + 1);
                    File f = new File(getInterstitialDir() + File.separator + tempFile);
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(new File(f.getPath()));
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    File from = new File(getInterstitialDir(), tempFile);
                    File to = new File(getInterstitialDir(), file);
                    from.renameTo(to);
                }
                String path = getInterstitialDir() + File.separator + file;
                App app = config.nativeApps.get(i);
                app.setImageUrl(path);
                config.nativeApps.set(i, app);
            }
            Collections.shuffle(config.nativeApps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // Each list is processed only after the previous one has finished.
        cacheInterstitials();
        cacheAds();
        cacheNativeBanners();

        // The result is always null; callers see the effect only through the changed AppConfig
        // lists.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}
