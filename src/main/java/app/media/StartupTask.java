package app.media;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import data.AppConfig;

/**
 * Makes sure the download folder (Downloads/defaultTitle) exists once storage access is held.
 */
public class StartupTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... strings) {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppConfig.getInstance().defaultTitle).mkdirs();
        return null;
    }
}
