package app.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import data.AppConfig;

public class VideoDownloader extends AsyncTask<String, String, String> {
    Context context;
    String url;
    String fileName;
    String filePath;
    DownloadListener listener;
    String[] mediaScanPaths = new String[1];
    AppConfig config = AppConfig.getInstance();
    String invalidChars = "[/\n\r\t\u0000\f`?*\\<>|\":]";

    public VideoDownloader(Context context, String url, String fileName, DownloadListener l) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.listener = l;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), config.defaultTitle);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            
            fileName=fileName.replaceAll(invalidChars,"_");
            if(fileName.startsWith("http")||fileName.startsWith("https")||fileName.startsWith("www")||fileName.contains("/")) {
                fileName="facebook_video_" + System.currentTimeMillis();
            }
            
            filePath = dest.getPath() + File.separator + fileName +".mp4";
            if (new File(filePath).exists()) {
                filePath = dest.getPath() + File.separator + fileName + "_"+System.currentTimeMillis()+".mp4";
            }


            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.connect();

            int fileLength = connection.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(new File(filePath));

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;

                // A missing length (-1) gives no progress.
                if (fileLength > 0) {
                    publishProgress("" + (int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            mediaScanPaths[0] = filePath;
            // Only a download that ran to its end hands on its path.
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (s != null && new File(filePath).length() > 0) {

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
                        context.sendBroadcast(mediaScanIntent);

                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))));
                    }
                    MediaScannerConnection.scanFile(context, mediaScanPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.listener.onDownloaded(filePath);

            } else {
                this.listener.onFailed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onFailed();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        String progress = values[0];
        listener.onProgress(Integer.parseInt(progress));

    }

    public interface DownloadListener {
        void onDownloaded(String path);
        void onProgress(int progress);
        void onFailed();
    }
}
