/*
 * Tests browsing into history and the history screen's row actions. setUp resets the singletons,
 * grants storage permissions and starts two loopback servers. One serves the VIDEO bytes at
 * /hd.mp4; the other serves a page whose title, video size meta tags and hd_src/sd_src script
 * fields point at the first server, and only hd has a handler there. The tests open screens from
 * Main as a user would, poll background fetches with idleUntil, and share playAndSave for the save
 * dialog and assertRows for list contents.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.media.HistoryDatabase;
import dialogs.SaveDialog;
import model.HistoryItem;
import support.TestSupport;

/** Browsing the site (MainActivity) into the history, and the history screen (HistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class BrowseAndHistoryTest {
    /**
     * Any bytes will do, because the saved file is compared byte for byte and never played.
     */
    static final byte[] VIDEO = "not really an mp4".getBytes();
    Application app = RuntimeEnvironment.getApplication();
    HttpServer videos, pages;
    String pageUrl;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Granted so the save step can write into the public Downloads folder that playAndSave
        // reads back.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        videos = TestSupport.serve(Map.of("/hd.mp4", VIDEO));
        // sd_src names a path with no handler, so a save whose bytes match VIDEO proves the hd URL
        // was the one fetched.
        String page = "<html><head><title>Clip</title><meta property=\"og:video:width\" content=\"640\" />"
                + "<meta property=\"og:video:height\" content=\"360\" /></head><body><script>videoData:[{hd_src:\""
                + TestSupport.url(videos, "/hd.mp4") + "\",sd_src:\"" + TestSupport.url(videos, "/sd.mp4") + "\"}]</script></body></html>";
        pages = TestSupport.serve(Map.of("/post", page.getBytes()));
        pageUrl = TestSupport.url(pages, "/post");
    }

    @After
    public void tearDown() {
        // Stopped with no delay so each test frees its ports at once.
        videos.stop(0);
        pages.stop(0);
    }

    @Test
    public void browsedPageLandsInHistoryAndItsVideoIsSaved() throws Exception {
        // button1 starts the browsing screen, which is then built from the intent Main started.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button1).performClick();
        MainActivity browse = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((WebView) browse.findViewById(R.id.webview)).loadUrl(pageUrl);
        // Taken before the click so the stored visit time can be checked against bounds on both
        // sides.
        long before = System.currentTimeMillis();
        browse.findViewById(R.id.download).performClick();
        // The save dialog appears only after the page has been fetched off the main thread, so the
        // test polls for up to 5 seconds.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SaveDialog, 5000));

        ArrayList<HistoryItem> saved = new HistoryDatabase(app).getHistory();
        assertEquals(1, saved.size());
        assertEquals(pageUrl, saved.get(0).getPath());
        assertEquals("Clip", saved.get(0).getTitle());
        // The visit time is stored as a string of epoch milliseconds.
        long last = Long.parseLong(saved.get(0).getLast());
        assertTrue(last >= before && last <= System.currentTimeMillis());
        playAndSave(browse);
    }

    @Test
    public void historyListsThePageAndDownloadsCopiesSharesAndDeletesAll() throws Exception {
        // Seeded straight into the database with a fixed millisecond time so the expected date
        // text can be worked out.
        new HistoryDatabase(app).addHistory(pageUrl, "Clip", "1600000000000");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button6).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The rows are bound only after a layout pass, so the list is laid out before any row is
        // read.
        RecyclerView list = layout(history);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Clip", text(row, R.id.history_title));
        assertEquals(pageUrl, text(row, R.id.history_link));
        // Formatted with the row's pattern and the default locale and time zone, so the check
        // holds on any machine.
        assertEquals(new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(1600000000000L)), text(row, R.id.history_date));

        row.findViewById(R.id.history_download).performClick();
        // The page is fetched off the main thread; its dialog comes once the main looper runs.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SaveDialog);
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SaveDialog, 5000));
        playAndSave(history);

        row.findViewById(R.id.history_copy).performClick();
        assertEquals(pageUrl, ((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.history_share).performClick();
        // The share click starts a chooser, and the real send intent sits inside its EXTRA_INTENT.
        Intent send = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the page link, a blank line, then a store link built from the app's
        // package name.
        assertEquals(pageUrl + "\n\nhttp://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        // menu_1 clears the whole history: the list loses its adapter and the table is emptied.
        shadowOf(history).clickMenuItem(R.id.menu_1);
        assertNull(list.getAdapter());
        assertEquals(0, new HistoryDatabase(app).getHistory().size());
    }

    @Test
    public void placeholdersEverySeventhRowAndAtTheEndStayRightOnDelete() throws Exception {
        HistoryDatabase store = new HistoryDatabase(app);
        // Eight entries with rising times; the list shows them newest first.
        for (int i = 0; i < 8; i++) {
            store.addHistory("http://h/" + i, "t" + i, String.valueOf(1600000000000L + i));
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // With eight entries there are nine rows: a placeholder at index 7 after seven entries,
        // and t0 last.
        assertRows(history, "t7", "t6", "t5", "t4", "t3", "t2", "t1", null, "t0");

        // Placeholders are rebuilt on delete: 7 entries end with one; each row deletes its own entry.
        layout(history).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_delete).performClick();
        // Deleting t7 leaves seven entries, and the list now ends with a placeholder at index 7,
        // for eight rows.
        assertRows(history, "t6", "t5", "t4", "t3", "t2", "t1", "t0", null);
        // Row 6 is t0, the oldest entry. Deleting it leaves six entries, and the placeholder moves
        // to index 6.
        layout(history).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.history_delete).performClick();
        assertRows(history, "t6", "t5", "t4", "t3", "t2", "t1", null);
        ArrayList<HistoryItem> left = store.getHistory();
        // The database matches the list: t7 and t0 are gone, and the rest run newest first from
        // h/6 to h/1.
        assertEquals(6, left.size());
        assertEquals("http://h/6", left.get(0).getPath());
        assertEquals("http://h/1", left.get(5).getPath());
    }

    // SaveDialog's play opens the player on the page's video; save video writes it and opens My videos.
    private static void playAndSave(Activity screen) throws Exception {
        // Assumes the save dialog is the most recent dialog shown.
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The hd source is expected, not sd.
        assertTrue(play.getStringExtra("URL").endsWith("/hd.mp4"));
        assertEquals("Clip", play.getStringExtra("NAME"));

        save.findViewById(R.id.save_video).performClick();
        // Saving runs in the background, and the next activity is started only when it finishes,
        // so the test polls for it.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        assertEquals(MyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The file takes the page title as its name, inside a fixed folder under Downloads.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Facebook Video/Clip.mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        assertEquals("Video saved at: " + file.getPath(), ShadowToast.getTextOfLatestToast());
    }

    // Each row's title, null for a placeholder (ad) row.
    private static void assertRows(HistoryActivity history, String... titles) {
        RecyclerView list = layout(history);
        // The count includes placeholders, so titles must hold a null for each of them.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Placeholder rows have no title view, so null stands for them.
            assertEquals(titles[i], row.findViewById(R.id.history_title) == null ? null : text(row, R.id.history_title));
        }
    }

    // Tall enough for every row.
    private static RecyclerView layout(HistoryActivity history) {
        // 20000 px tall so every row is laid out; only rows that are laid out have view holders.
        return TestSupport.layout(history.findViewById(R.id.recyclerView1), 20000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
