package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.HistoryAdapter;
import app.media.HistoryDatabase;
import app.media.VideoDownloader;
import data.AdManager;
import data.AppConfig;
import dialogs.DownloadProgressDialog;
import dialogs.SaveDialog;
import model.HistoryItem;
import model.VideoInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import view.CustomTypefaceSpan;

/**
 * Lists saved history links, with ad placeholder rows mixed in. Its download, share, copy and
 * delete actions look up items by adapter position, so positions must include the placeholders.
 */
public class HistoryActivity extends AppCompatActivity implements HistoryAdapter.ItemListener, SaveDialog.SaveActions, VideoDownloader.DownloadListener, DownloadProgressDialog.DismissListener {

    HistoryDatabase historyStore; // Database for storing history items.
    RecyclerView recyclerView; // RecyclerView to display history items.
    Toolbar toolbar; // Toolbar for the activity.
    HistoryAdapter adapter; // Adapter to bind data to the RecyclerView.
    SaveDialog downloadDialog; // Dialog for saving videos.
    ImageView bannerImage; // Banner image view.
    AppConfig config = AppConfig.getInstance(); // Configuration settings.
    ArrayList<HistoryItem> items = new ArrayList<>(); // List to hold history items.
    FrameLayout adContainer; // Container for ads.
    VideoInfo videoInfo; // Object to hold video information.
    DownloadProgressDialog progressDialog; // Dialog showing the download progress.
    VideoDownloader downloadTask; // The running download.

    /**
     * Inserts ad placeholders into the list of history items.
     */
    private void insertAdPlaceholders() {
        // Walks backwards so that removing an entry does not shift the next one to check into the
        // current index.
        for (int i = (items.size() - 1); i >= 0; i--) {
            // Placeholders are recognised only by this title; the same string is also stored as
            // their link and date.
            if (items.get(i).getTitle().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")) {
                items.remove(i); // Remove existing ad placeholders.
            }
        }
        // Checked after stripping, so a last entry's deletion leaves no placeholder behind.
        if (items.size() < 2) return; // No need to add ads for less than 2 items.
        // The bound is read each pass, so inserted placeholders count toward later indices. Rows
        // 0-6 are entries, 7 is a placeholder, 8-13 are entries, 14 is a placeholder, and so on.
        // For example, 20 entries become 23 rows.
        for (int i = 0; i < items.size(); i++) {
            if (i != 0 && i % 7 == 0) {
                HistoryItem ad = new HistoryItem();
                ad.setLink("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                ad.setTitle("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                ad.setDate("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                items.add(i, ad); // Add a new ad placeholder.
            }
        }
        // Lists of 2 to 7 entries get no placeholder from the loop, so they get one at the end.
        // For example, 7 entries become 8 rows and 8 entries become 9 rows.
        if (items.size() > 0 && items.size() <= 7) {
            HistoryItem ad = new HistoryItem();
            ad.setLink("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
            ad.setTitle("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
            ad.setDate("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
            items.add(ad); // Add a single ad placeholder at the end.
        }
    }

    /**
     * Applies a custom typeface to a menu item.
     * @param menuItem The menu item to apply typeface to.
     */
    private void applyMenuTypeface(MenuItem menuItem) {
        SpannableString title = new SpannableString(menuItem.getTitle());
        // The span covers the whole title.
        title.setSpan(new CustomTypefaceSpan("", config.typeface), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(title);
    }

    /**
     * Parses the video page HTML to extract video information.
     * @param s The HTML string of the video page.
     */
    private void parseVideoPage(String s) {
        try {
            videoInfo = new VideoInfo();
            // The meta scan and the video data scan are in separate try blocks, so the dialog can
            // still open with the title and meta values if the meta scan fails.
            try {
                Document document = Jsoup.parse(s); // Parse the HTML document.
                String title = document.title(); // Get the title of the video.
                videoInfo.setTitle(title);
                // A failure on any meta tag ends the scan; the embedded video data is still read below.
                for (Element element : document.select("meta")) {
                    String property = element.attr("property");
                    if (property.equals("twitter:image")) {
                        videoInfo.setThumbnail(element.attr("content")); // Set the image URL.
                    } else if (property.equals("og:video:width")) {
                        videoInfo.setWidth(element.attr("content")); // Set the video width.
                    } else if (property.equals("og:video:height")) {
                        videoInfo.setHeight(element.attr("content")); // Set the video height.
                    }
                }
            } catch (Exception e) {
                e.printStackTrace(); // Handle parsing exceptions.
            }
            try {
                // If "videoData" is missing, indexOf returns -1 and substring throws. The catch
                // below then ends the method without showing the dialog.
                s = s.substring(s.indexOf("videoData"));
                s = s.replace("videoData:", "");
                // Cuts at the first "}]", so only the text up to the end of the first array is
                // kept.
                s = s.substring(0, (s.indexOf("}]") + 2));
                // If the cut text is not JSON, no URLs are set, but the dialog below still opens
                // with the title and meta values.
                if (isJsonValid(s)) {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0); // Get the first JSON object.
                    // getString throws if the key is absent, which skips sd_src and the dialog. A
                    // JSON null comes back as the text "null", hence the equals check.
                    if (jsonObject.getString("hd_src") != null && !jsonObject.getString("hd_src").equals("null")) {
                        s = jsonObject.getString("hd_src");
                        videoInfo.setHdUrl(s); // Set the HD video source URL.
                    }
                    if (jsonObject.getString("sd_src") != null && !jsonObject.getString("sd_src").equals("null")) {
                        s = jsonObject.getString("sd_src");
                        videoInfo.setSdUrl(s); // Set the SD video source URL.
                    }
                }
                // The dialog is bound only when it was not already visible, so a second download
                // tap while it is open does nothing.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    return; // Return if the dialog is already showing.
                }
                downloadDialog.show();
                downloadDialog.bindVideo(videoInfo); // Bind video info to the dialog.
            } catch (Exception e) {
                e.printStackTrace(); // Handle exceptions.
            }
        } catch (Exception e) {
            e.printStackTrace(); // Handle exceptions.
        }
    }

    /**
     * Loads history items from the database and sets up the RecyclerView.
     */
    private void loadHistory() {
        items = historyStore.getHistory(); // Retrieve history items from the database.
        if (items.size() > 0) {
            insertAdPlaceholders(); // Insert ad placeholders if there are items.
            adapter = new HistoryAdapter(this, items, this);
            recyclerView.setAdapter(adapter); // Set the adapter for the RecyclerView.
            // This count includes placeholders. One entry stays at 1 row and gets the native ad.
            // Two entries become 3 rows and do not.
            if (items.size() <= 2) {
                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The bottom margin scales with the base height. For example, 1920 * 10 / 1280 =
                // 15 px.
                adParams.bottomMargin = (config.baseHeight * 10 / 1280);
                adContainer.setLayoutParams(adParams); // Set ad container parameters.
                AdManager.getInstance().showNativeAd(this, adContainer, R.layout.ads_dialog); // Show native ad.
            }
        } else {
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.bottomMargin = (config.baseHeight * 10 / 1280);
            adContainer.setLayoutParams(adParams); // Set ad container parameters.
            AdManager.getInstance().showNativeAd(this, adContainer, R.layout.ads_dialog); // Show native ad.
        }
    }

    /**
     * Fetches the page content from a given URL.
     * @param url The URL of the video page.
     */
    private void fetchPage(String url) {
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            // readLine drops line breaks, so the whole page becomes one line. The "videoData" and
            // "}]" searches can then match across the original line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
            final String page = content.toString();
            // The dialog is shown from the main thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    parseVideoPage(page); // Parse the fetched content.
                }
            });
        } catch (Exception e) {
            e.printStackTrace(); // Handle exceptions.
        }
    }

    /**
     * Validates if the provided string is a valid JSON.
     * @param test The string to validate.
     * @return True if valid JSON, false otherwise.
     */
    public boolean isJsonValid(String test) {
        // Accepts either an object or an array. parseVideoPage builds a JSONArray, so
        // object-shaped text passes here, then throws there and is caught.
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDownloadClick(int position) {
        // position counts placeholder rows, matching the list given to the adapter.
        final String link = items.get(position).getLink();
        // The page is fetched off the main thread, where network access is not allowed.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                fetchPage(link); // Initiate fetching the page for download.
            }
        });
    }

    @Override
    public void onShareClick(int position) {
        // The shared text is the saved link followed by the store page for this app's own package.
        String toShare = items.get(position).getLink() + "\n\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, toShare);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share by..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application can found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCopyClick(int position) {
        String text = items.get(position).getLink();
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Both branches ask for the same system service and cast it to the clipboard class for
            // that API level.
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(text); // Copy text to clipboard.
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("message", text);
                clipboard.setPrimaryClip(clip); // Set text to clipboard.
            }
            // This is reached only if the copy did not throw.
            Toast.makeText(HistoryActivity.this, "Link copied", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace(); // Handle exceptions.
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().advanceBannerPromo();
        // true here versus false in onCreate is the only difference between the two calls.
        AdManager.getInstance().maybeShowInterstitial(HistoryActivity.this, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar); // Initialize the toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable back navigation in the toolbar
        // The interstitial is requested before the database, dialogs and list are set up.
        AdManager.getInstance().maybeShowInterstitial(HistoryActivity.this, false);

        historyStore = new HistoryDatabase(this); // Initialize the history database

        downloadDialog = new SaveDialog(this); // Initialize the download dialog
        downloadDialog.setListener(this); // Set listener for download dialog actions
        progressDialog = new DownloadProgressDialog(this, this);
        adContainer = findViewById(R.id.adbar);

        bannerImage = findViewById(R.id.banner); // Initialize the banner image view

        recyclerView = findViewById(R.id.recyclerView1); // Initialize the RecyclerView for history items
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false); // Set up a layout manager
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL)); // Add a divider for item separation

        getSupportActionBar().setTitle("History"); // Set the title of the toolbar

        // Needs historyStore, recyclerView and its layout manager set above.
        loadHistory(); // Load the history items

        config.applyTitleTypeface(toolbar); // Apply typeface to the toolbar title
        AdManager.getInstance().advanceBannerPromo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and apply typeface to the menu item
        getMenuInflater().inflate(R.menu.history, menu);
        applyMenuTypeface(menu.findItem(R.id.menu_1));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the selection of menu items
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow goes through onBackPressed, so it runs the same ad steps
                // as the back key.
                onBackPressed(); // Navigate back when the home/back button is pressed
                break;
            case R.id.menu_1:
                // Only the database is cleared. The adapter is detached rather than notified, and
                // items keeps its old entries until loadHistory runs again.
                historyStore.deleteAll(); // Delete all history items
                recyclerView.setAdapter(null); // Clear the adapter

                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adParams.bottomMargin = (config.baseHeight * 10 / 1280);
                adContainer.setLayoutParams(adParams); // Set layout parameters for the ad container
                AdManager.getInstance().showNativeAd(this, adContainer, R.layout.ads_dialog); // Display a native ad

                break;
        }
        // Handled items also fall through to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume(); // Call the superclass method
        // Runs on every resume, not just the first, so the banner is reloaded after returning from
        // other screens.
        AdManager.getInstance().loadBannerPromo(this, bannerImage); // Load the banner ad
    }

    @Override
    public void saveVideo(String link) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setupAd();
        }
        downloadTask = new VideoDownloader(this, link, videoInfo.getName(), this);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDownloaded(String path) {
        progressDialog.dismiss();
        startActivity(new Intent(this, MyActivity.class));
        Toast.makeText(this, "Video saved at: " + path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int progress) {
        progressDialog.setProgress(progress);
    }

    @Override
    public void onFailed() {
        onDismiss();
        Toast.makeText(this, "Video downloading failed!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss() {
        // Stops the download and removes its partial file.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            if (downloadTask.getFilePath() != null) {
                new File(downloadTask.getFilePath()).delete();
            }
        }
        progressDialog.dismiss();
    }

    @Override
    public void saveImage(String link, String name) {
    }

    @Override
    public void play(String path) {
        Intent player = new Intent(this, PlayActivity.class);
        player.putExtra("URL", path);
        player.putExtra("NAME", videoInfo.getName());
        startActivity(player);
    }

    @Override
    public void onDeleteClick(int position) {
        // Removed from the database by link first, then from the list by position.
        historyStore.deleteByPath(items.get(position).getLink()); // Delete the item from the database
        items.remove(position); // Remove the item from the list

        if (items.size() > 0) {
            // Strips all placeholders and re-inserts them, so the 7-row spacing is rebuilt after
            // every delete.
            insertAdPlaceholders(); // Insert ad placeholders if there are items left
            adapter.notifyDataSetChanged(); // Notify the adapter of data changes

            // As in loadHistory, this count includes placeholders.
            if (items.size() <= 2) {
                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adParams.bottomMargin = (config.baseHeight * 10 / 1280);
                adContainer.setLayoutParams(adParams); // Set layout parameters for the ad container
                AdManager.getInstance().showNativeAd(this, adContainer, R.layout.ads_dialog); // Display a native ad
            }
        } else {
            // Adjust ad container layout if no items are left
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.bottomMargin = (config.baseHeight * 10 / 1280);
            adContainer.setLayoutParams(adParams);
            AdManager.getInstance().showNativeAd(this, adContainer, R.layout.ads_dialog); // Display a native ad
        }
    }
}
