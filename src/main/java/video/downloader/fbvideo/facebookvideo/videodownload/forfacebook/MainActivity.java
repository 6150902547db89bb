/*
 * Hosts a WebView on the site's mobile pages and turns the page shown into a download. The
 * download button records the current URL and runs VideoUrlParser. onParsed then prefers the HD
 * url over SD, logs the page in HistoryDatabase and opens SaveDialog. The dialog calls back play
 * or saveVideo; saveVideo shows the progress dialog and starts a VideoDownloader, whose progress,
 * success and failure come back here. pageUrl, videoName and downloadTask carry state between
 * these callbacks, so each is read only after an earlier step has set it.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.media.HistoryDatabase;
import app.media.VideoDownloader;
import app.media.VideoUrlParser;

import data.AdManager;
import data.AppConfig;
import data.LoaderDialog;

import dialogs.DownloadProgressDialog;
import dialogs.SaveDialog;

import model.VideoInfo;

import java.io.File;

/**
 * Browses the site's mobile pages; the download button parses the page shown, saves it in the
 * history and offers the video found in the save dialog.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, VideoUrlParser.ParseListener, SaveDialog.SaveActions, VideoDownloader.DownloadListener, DownloadProgressDialog.DismissListener {

    AppConfig config = AppConfig.getInstance();
    WebView webView;
    Button downloadButton;
    LoaderDialog loader;
    SaveDialog saveDialog;
    DownloadProgressDialog progressDialog;
    VideoDownloader downloadTask;
    HistoryDatabase historyDatabase;
    /**
     * Set on each download press and read when the parse result arrives, as the history entry's
     * page.
     */
    String pageUrl;
    /**
     * Filled from the last successful parse, so play and saveVideo always use the name of the most
     * recent video.
     */
    String videoName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_web);
        // Keeps the screen on for as long as this activity is shown, including during long
        // downloads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Browse");
        config.applyTitleTypeface(toolbar);
        // Passes false on entry; onBackPressed passes true when leaving.
        AdManager.getInstance().maybeShowInterstitial(this, false);

        downloadButton = findViewById(R.id.download);
        downloadButton.setTypeface(config.typeface);
        downloadButton.setOnClickListener(this);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://m.facebook.com/");

        loader = new LoaderDialog(this);
        saveDialog = new SaveDialog(this);
        saveDialog.setListener(this);
        // This activity is both the dialog's context and its DismissListener, so the Cancel button
        // lands in onDismiss.
        progressDialog = new DownloadProgressDialog(this, this);
        historyDatabase = new HistoryDatabase(this);
        AdManager.getInstance().advanceBannerPromo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not only on create.
        AdManager.getInstance().loadBannerPromo(this, findViewById(R.id.banner));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like back, including the step through WebView
        // history.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        // Reached only once the WebView has no page to go back to.
        AdManager.getInstance().advanceBannerPromo();
        AdManager.getInstance().maybeShowInterstitial(this, true);
    }

    @Override
    public void onClick(View view) {
        if (view == downloadButton) {
            // The URL of the page as it is now, after any navigation inside the WebView.
            pageUrl = webView.getUrl();
            loader.show();
            // Uses the shared thread pool, so the parse does not wait behind other AsyncTasks on
            // the serial executor.
            new VideoUrlParser(this, pageUrl, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private boolean isValidUrl(String url) {
        try {
            // Any exception thrown while checking is turned into false.
            return URLUtil.isValidUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onParsed(VideoInfo info) {
        loader.dismiss();
        // HD wins when it is valid, otherwise SD is used: an empty HD url with a valid SD url
        // gives the SD one. If neither is valid, nothing is written to history.
        String videoUrl = isValidUrl(info.getVideoUrl()) ? info.getVideoUrl() : info.getAlternateUrl();
        if (!isValidUrl(videoUrl)) {
            Toast.makeText(this, "No video found on this page!", Toast.LENGTH_SHORT).show();
            return;
        }
        videoName = info.getName();
        // History stores the page URL, not the video URL, with the current time in ms as text,
        // which HistoryAdapter formats.
        historyDatabase.addHistory(pageUrl, info.getName(), String.valueOf(System.currentTimeMillis()));
        // bindVideo throws on a missing or non-numeric width/height; the dialog then stays as
        // shown, as in HistoryActivity.
        try {
            // A dialog that is already open is left alone, though the history row above has
            // already been written.
            if (!saveDialog.isShowing()) {
                saveDialog.show();
                saveDialog.bindVideo(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        loader.dismiss();
        Toast.makeText(this, "No video found on this page!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void play(String url) {
        Intent player = new Intent(this, PlayActivity.class);
        player.putExtra("URL", url);
        player.putExtra("NAME", videoName);
        startActivity(player);
    }

    @Override
    public void saveVideo(String url) {
        // show runs first because setupAd needs the views that onCreate binds on the first show. A
        // dialog already showing is not set up again.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setupAd();
        }
        // Each save replaces downloadTask, so cancel and partial-file cleanup act only on the
        // latest download.
        downloadTask = new VideoDownloader(this, url, videoName, this);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void saveImage(String url, String fileName) {
    }

    @Override
    public void onProgress(int progress) {
        // Passes the value straight through, and the dialog does no range check on it.
        progressDialog.setProgress(progress);
    }

    @Override
    public void onDownloaded(String path) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Opens MyActivity after every success, then shows the saved path in a toast.
        startActivity(new Intent(this, MyActivity.class));
        Toast.makeText(this, "Video saved at: " + path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Removes whatever the failed download left on disk.
        deletePartialFile();
        Toast.makeText(this, "Video downloading failed!", Toast.LENGTH_SHORT).show();
    }

    // Cancel pressed in the progress dialog.
    @Override
    public void onDismiss() {
        // Cleans up first, then cancels the task only while it is RUNNING, then closes the dialog;
        // any error is only logged.
        deletePartialFile();
        try {
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deletePartialFile() {
        try {
            // downloadTask is null before any save; the exception that follows is caught and
            // logged, so both callers carry on.
            File file = new File(downloadTask.getFilePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
