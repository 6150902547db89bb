/*
 * Lists the non-empty files in the app's folder under the public Downloads directory as a
 * three-column grid, newest first, and lets the user play, share or delete them. loadVideos fills
 * videoItems, which the adapter displays. A tap outside selection mode copies every path into the
 * shared config.videoPaths and opens ViewActivity at the tapped position. The callbacks
 * onItemClick and onSelectionChanged keep the toolbar title, the allSelected flag and the share,
 * delete and select-all menu items in step with the adapter's selection. Deletion runs in
 * DeleteFilesTask, and onSelectionCleared then resets selection mode and rescans the folder.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.VideoListAdapter;
import app.media.DeleteFilesTask;
import data.AdManager;
import data.AppConfig;
import data.LoaderDialog;
import model.VideoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class MyActivity extends AppCompatActivity implements VideoListAdapter.SelectionListener, DeleteFilesTask.DeleteListener {
    /**
     * Shared singleton also read by ViewActivity; it supplies the folder name, typeface, screen
     * width and the videoPaths playlist.
     */
    AppConfig config = AppConfig.getInstance();
    LoaderDialog loaderDialog;
    /**
     * Backing list for the grid. loadVideos clears and refills this same object and then calls
     * notifyDataSetChanged on the adapter built from it, so the field is never reassigned.
     */
    ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
    RecyclerView recyclerView;
    VideoListAdapter adapter;
    TextView noVideoText;
    FrameLayout adContainer;
    /**
     * Toolbar actions shown only while selection mode is active; they are null until
     * onCreateOptionsMenu runs.
     */
    MenuItem shareItem, deleteItem, selectAllItem;
    /**
     * Tracks the select-all toggle: true goes with the unmark_all icon and false with mark_all,
     * and every path that changes one also sets the other.
     */
    boolean allSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Video");
        config.applyTitleTypeface(toolbar);
        loaderDialog = new LoaderDialog(this);
        recyclerView = findViewById(R.id.recyclerView);
        noVideoText = findViewById(R.id.no_text);
        AdManager.getInstance().maybeShowInterstitial(this,false);
        adContainer = findViewById(R.id.adbar);
        noVideoText.setText("No Video Found!");
        // Text size scales from 32 px on a 720-px-wide screen using whole-number arithmetic: a
        // width of 1080 gives 1080 * 32 / 720 = 48 px, and a width of 1000 gives 44 (44.4
        // truncated).
        noVideoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 32 / 720);
        noVideoText.setTypeface(config.typeface);
        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // First scan of the folder; onSelectionCleared calls it again after a deletion.
        loadVideos();
        AdManager.getInstance().advanceBannerPromo();
    }

    /**
     * Rebuilds videoItems from disk, then shows either the grid or the empty text. A missing,
     * unreadable or empty folder ends in the empty branch.
     */
    private void loadVideos() {
        String path;
        File f1;
        videoItems.clear();
        // Reads a folder named by config.defaultTitle directly inside the public Downloads
        // directory; subfolders are skipped and never descended into.
        f1 = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), config.defaultTitle).getAbsolutePath());
        if (f1.isDirectory()) {
            File[] files1 = f1.listFiles();
            // listFiles gives null when the folder cannot be read.
            if (files1 != null && files1.length > 0) {
                for (int i = 0; i < files1.length; i++) {
                    if (!files1[i].isDirectory()) {
                        path = files1[i].getAbsolutePath();
                        // Zero-byte files are left out, so they never appear in the grid or in the
                        // playlist.
                        if (files1[i].length() > 0) {
                            VideoItem item = new VideoItem();
                            item.setPath(path);
                            item.setSelected(false);
                            videoItems.add(item);
                        }
                    }
                }
                // Sorting happens only when at least one entry was listed; otherwise the list
                // stays empty.
                Collections.sort(videoItems, new ModifiedDateComparator());
            }
        }
        if (videoItems.size() > 0) {
            // The adapter and the banner are created on the first load that finds files; later
            // loads only notify the existing adapter.
            if (adapter == null) {
                adapter = new VideoListAdapter(this, videoItems, this);
                recyclerView.setAdapter(adapter);
                AdManager.getInstance().showBanner(this, adContainer, true);
            } else {
                adapter.notifyDataSetChanged();
            }
            noVideoText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noVideoText.setVisibility(View.VISIBLE);
            // When the list is empty the ad container gets a native ad instead of the banner. A
            // reload after everything is deleted keeps the old adapter but hides its view.
            AdManager.getInstance().showNativeAd(MyActivity.this,adContainer,R.layout.ads_dialog);
        }
    }


    /**
     * Looks up the three selection actions once and hides them; onSelectionChanged makes them
     * visible when a selection starts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multiple, menu);
        shareItem = menu.findItem(R.id.share);
        deleteItem = menu.findItem(R.id.delete);
        selectAllItem = menu.findItem(R.id.all);
        shareItem.setVisible(false);
        deleteItem.setVisible(false);
        selectAllItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.share:
                // Without an adapter there are no videos, so sharing does nothing.
                if (adapter == null) {
                    return true;
                }
                Intent intentShareFile = new Intent();
                intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Videos");
                intentShareFile.setType("video/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                // Each selected entry is a file path. Each becomes a file Uri, and all of them go
                // into one ACTION_SEND_MULTIPLE intent under EXTRA_STREAM.
                for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                    Uri uri = Uri.fromFile(new File(adapter.getSelectedItems().get(i)));
                    files.add(uri);
                }
                intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(intentShareFile, "Share Videos by..."));
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.all:
                // Flips the toggle, then applies the new state to the adapter's selection mode
                // before the selected count is read for the title.
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllItem.setIcon(R.drawable.unmark_all);
                    adapter.setSelectionMode(allSelected);
                    getSupportActionBar().setTitle(adapter.getSelectedItems().size() + " Selected");
                } else {
                    selectAllItem.setIcon(R.drawable.mark_all);
                    adapter.setSelectionMode(allSelected);
                    shareItem.setVisible(false);
                    deleteItem.setVisible(false);
                    selectAllItem.setVisible(false);
                    getSupportActionBar().setTitle("My Video");
                }
                break;
            // The up arrow goes through onBackPressed, so it first leaves selection mode when one
            // is active.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every case, handled or not, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, and only YES deletes. The loader shown on YES stays up until
     * onSelectionCleared dismisses it.
     */
    private void showDeleteDialog() {
        Builder builder = new Builder(MyActivity.this);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete selected?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                loaderDialog.show();
                // The selected paths go to DeleteFilesTask on the shared thread pool, with this
                // activity as its listener.
                new DeleteFilesTask(MyActivity.this, adapter.getSelectedItems(), MyActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = builder.create();
        // The message view and the buttons can be looked up only after show(), so the typeface is
        // applied here and not on the builder.
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(config.typeface);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(config.typeface);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);

    }

    /**
     * Receives the tapped position. In selection mode it refreshes the title and the select-all
     * state; otherwise it opens the player at that position.
     */
    @Override
    public void onItemClick(int index) {
        if (adapter.isSelectionMode()) {
            // Deselecting the last item ends selection mode, resetting the toolbar as back does.
            if (adapter.getSelectedItems().size() <= 0) {
                onBackPressed();
            } else {
                getSupportActionBar().setTitle(adapter.getSelectedItems().size() + " Selected");
                // Keeps the select-all icon true to the count: with 5 videos, 5 selected shows
                // unmark_all and sets allSelected, while 4 selected shows mark_all and clears it.
                if (adapter.getSelectedItems().size() != videoItems.size()) {
                    allSelected = false;
                    selectAllItem.setIcon(R.drawable.mark_all);
                } else {
                    allSelected = true;
                    selectAllItem.setIcon(R.drawable.unmark_all);
                }
            }
        } else {
            // ViewActivity reads its playlist from config.videoPaths, so the paths are copied in list
            // order for INDEX to point at the tapped item.
            config.videoPaths.clear();
            for (int i = 0; i < videoItems.size(); i++) {
                config.videoPaths.add(videoItems.get(i).getPath());
            }
            // INDEX is the grid position, which matches the order just copied into
            // config.videoPaths.
            Intent intent = new Intent(MyActivity.this, ViewActivity.class);
            intent.putExtra("INDEX", index);
            startActivity(intent);
        }
    }

    /**
     * Shows the count and the three actions whenever the selection changes; the count comes from
     * the adapter and not from noSelected.
     */
    @Override
    public void onSelectionChanged(int noSelected) {
        getSupportActionBar().setTitle(adapter.getSelectedItems().size() + " Selected");
        shareItem.setVisible(true);
        deleteItem.setVisible(true);
        selectAllItem.setVisible(true);
    }

    /**
     * In selection mode, back only leaves that mode and resets the toolbar and menu. The screen
     * closes, with the ad calls, only when no selection is active.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.isSelectionMode()) {
            selectAllItem.setIcon(R.drawable.mark_all);
            allSelected = false;
            adapter.setSelectionMode(false);
            shareItem.setVisible(false);
            deleteItem.setVisible(false);
            selectAllItem.setVisible(false);
            getSupportActionBar().setTitle("My Video");
        } else {
            super.onBackPressed();
            AdManager.getInstance().advanceBannerPromo();
            AdManager.getInstance().maybeShowInterstitial(this,true);
        }
    }

    /**
     * Runs after a deletion: hides the loader, leaves selection mode and rescans the folder so
     * removed files drop out of the grid.
     */
    @Override
    public void onSelectionCleared() {
        loaderDialog.dismiss();
        selectAllItem.setIcon(R.drawable.mark_all);
        allSelected = false;
        adapter.setSelectionMode(false);
        shareItem.setVisible(false);
        deleteItem.setVisible(false);
        selectAllItem.setVisible(false);
        getSupportActionBar().setTitle("My Video");
        loadVideos();
    }

    // Newest files first; falls back to reverse path order if parsing fails.
    private class ModifiedDateComparator implements Comparator<VideoItem> {
        /**
         * A file that no longer exists reports lastModified 0, so it sorts after every existing
         * file.
         */
        public int compare(VideoItem o1, VideoItem o2) {
            // Passing the dates through toString and parse keeps whole seconds only, so
            // differences under a second are ignored and such files compare equal.
            Date o1Modified = new Date(new File(o1.getPath()).lastModified());
            Date o2Modified = new Date(new File(o2.getPath()).lastModified());
            try {
                // Date.toString writes English names whatever the device's language.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                o1Modified = sdf.parse(o1Modified.toString());
                o2Modified = sdf.parse(o2Modified.toString());
                // The arguments are swapped to sort descending: with o1 at 10:00:07 and o2 at
                // 10:00:05, Long.compare(05, 07) is negative, so o1, the newer file, comes first.
                return Long.compare(o2Modified.getTime(), o1Modified.getTime());
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback compares lower-cased paths in reverse, so a path ending c.mp4 comes
                // before one ending b.mp4.
                return o2.getPath().toLowerCase().compareTo(o1.getPath().toLowerCase());
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The promo banner is loaded into R.id.banner each time the screen returns to the
        // foreground, not only when it is created.
        AdManager.getInstance().loadBannerPromo(this, findViewById(R.id.banner));
    }
}
