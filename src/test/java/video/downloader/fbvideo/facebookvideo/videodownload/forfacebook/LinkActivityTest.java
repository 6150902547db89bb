/*
 * Tests the link screen, from opening it on Main through parsing, saving, cancelling and help.
 * openFromMain builds LinkActivity from the intent Main starts. parse types a URL, taps the
 * content button and waits until a newer dialog replaces the loader. page builds minimal HTML with
 * the parser's markers in its head. Pages and videos come from loopback servers that each test
 * starts and stops in a finally block. saved gives the file a save should produce: the page title
 * under Downloads, in the folder named by the configured default title.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;
import static support.TestSupport.serve;
import static support.TestSupport.url;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.media.VideoUrlParser;
import data.AppConfig;
import model.VideoInfo;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    @Before
    public void setUp() {
        // Resets the singletons so defaultTitle in saved comes from a new AppConfig.
        TestSupport.reset();
        // Lets the save path write into the public Downloads folder without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Main's button 2 opens the link screen, as a user reaches it. */
    private LinkActivity openFromMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Also checks that button2 leads to this screen and not to some other one.
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LinkActivity.class, next).setup().get();
    }

    /** Types the link, taps the content button and waits for the dialog that follows the loader. */
    private Dialog parse(LinkActivity link, String url) throws Exception {
        ((EditText) link.findViewById(R.id.link)).setText(url);
        link.findViewById(R.id.content).performClick();
        // Read straight after the click, while the background fetch is still running, so the
        // latest dialog is the loader.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // Compared by identity: the wait ends when any newer dialog, save or error, becomes the
        // latest one.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != loader, 5000));
        // The loader must already be dismissed by the time the next dialog shows.
        assertFalse(loader.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static byte[] page(String title, String body) {
        // The marker text goes into the head after the title, on its own line, and the body stays
        // empty.
        return ("<html><head><title>" + title + "</title>\n" + body + "\n</head><body></body></html>").getBytes();
    }

    private static File saved(String title) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                AppConfig.getInstance().defaultTitle + "/" + title + ".mp4");
    }

    @Test
    public void linkToPageDownloadsItsVideo() throws Exception {
        // 70000 random bytes from seed 5, so the content is the same on every run, is not
        // repetitive, and is compared in full after the save.
        byte[] video = new byte[70000];
        new Random(5).nextBytes(video);
        HttpServer videos = serve(Map.of("/v.mp4", video));
        // The page has only sd_src, so that URL is the one downloaded.
        HttpServer server = serve(Map.of("/post", page("Clip", "<script>x={sd_src:\"" + url(videos, "/v.mp4") + "\"}</script>")));
        try {
            LinkActivity link = openFromMain();
            Dialog save = parse(link, url(server, "/post"));
            save.findViewById(R.id.save_video).performClick();
            assertTrue(idleUntil(() -> shadowOf(link).peekNextStartedActivity() != null, 5000));
            assertEquals(MyActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
            File file = saved("Clip");
            assertArrayEquals(video, Files.readAllBytes(file.toPath()));
            assertEquals("Video saved at: " + file.getPath(), ShadowToast.getTextOfLatestToast());
            // The progress dialog must be closed once the save has finished.
            assertFalse(link.progressDialog.isShowing());
        } finally {
            videos.stop(0);
            server.stop(0);
        }
    }

    @Test
    public void parserRules() throws Exception {
        // Four pages, one for each parser rule: sd and hd both present, og:video beside hd, a
        // login page, and no video at all.
        HttpServer server = serve(Map.of(
                "/both", page("Both", "sd_src:\"http://127.0.0.1/sd.mp4\",hd_src:\"http://127.0.0.1/hd.mp4\""),
                "/og", page("Og", "hd_src:\"http://127.0.0.1/hd.mp4\"<meta property=\"og:video\" content=\"http://127.0.0.1/v.mp4?a=1&amp;b=2\" />"),
                "/login", page("Log in", "You must log in to continue. sd_src:\"http://127.0.0.1/sd.mp4\""),
                "/none", page("Nothing", "<p>no video here</p>")));
        try {
            LinkActivity link = openFromMain();
            // hd is taken only when the page also has sd; Play hands it on with the page title
            parse(link, url(server, "/both")).findViewById(R.id.play).performClick();
            Intent play = shadowOf(link).getNextStartedActivity();
            assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
            // hd is chosen even though sd comes first in the page text.
            assertEquals("http://127.0.0.1/hd.mp4", play.getStringExtra("URL"));
            assertEquals("Both", play.getStringExtra("NAME"));
            parse(link, url(server, "/og")).findViewById(R.id.play).performClick();
            // The og:video URL is used instead of hd_src, and its &amp; is decoded to &.
            assertEquals("http://127.0.0.1/v.mp4?a=1&b=2", shadowOf(link).getNextStartedActivity().getStringExtra("URL"));
            // the login page (parsed, no URL) and a page without video (onError) get the broken-link dialog
            String[] outcome = new String[1];
            // Runs the parser directly so the test can see which listener method the login page
            // reaches; error is expected even though the page holds sd_src.
            new VideoUrlParser(link, url(server, "/login"), new VideoUrlParser.ParseListener() {
                public void onParsed(VideoInfo info) {
                    outcome[0] = "parsed";
                }

                public void onError() {
                    outcome[0] = "error";
                }
            }).execute();
            // execute works in the background, so the outcome is polled for through the main
            // looper.
            assertTrue(idleUntil(() -> outcome[0] != null, 5000));
            assertEquals("error", outcome[0]);
            Dialog broken = parse(link, url(server, "/login"));
            // Both failure kinds end in the same showing AlertDialog.
            assertTrue(broken instanceof AlertDialog && broken.isShowing());
            broken.dismiss();
            broken = parse(link, url(server, "/none"));
            assertTrue(broken instanceof AlertDialog && broken.isShowing());
            ((AlertDialog) broken).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(idleUntil(() -> shadowOf(link).peekNextStartedActivity() != null, 1000));
            assertEquals(MainActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void messagesWithoutAPage() {
        LinkActivity link = openFromMain();
        link.findViewById(R.id.paste).performClick();
        // The test clipboard is empty, so paste shows a toast and leaves the field as it is.
        assertEquals("Empty clipboard!", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.link)).setText("   ");
        // A link of spaces only counts as no URL.
        link.findViewById(R.id.content).performClick();
        assertEquals("Please insert url!", ShadowToast.getTextOfLatestToast());
        link.findViewById(R.id.open).performClick();
        // The app that open would launch is not installed here, so a toast is shown.
        assertEquals("Facebook have not been installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDeletesPartialFileAndFailureIsToasted() throws Exception {
        // The video body stops halfway until released, so the download is still running at cancel.
        CountDownLatch release = new CountDownLatch(1);
        // Given its own thread pool so the held /slow.mp4 handler does not block other requests to
        // this server.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/slow.mp4", ex -> {
            // Declares 2048 bytes but sends only 1024 before blocking, so the download stalls at
            // exactly half.
            ex.sendResponseHeaders(200, 2048);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[1024]);
            out.flush();
            try {
                // Waits at most 10 seconds; the finally block releases the latch so the handler
                // can end.
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[1024]);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        slow.createContext("/cut.mp4", ex -> {
            // A length of 0 means a chunked body of unknown length. After 1024 bytes the handler
            // throws, so the client sees the body cut short.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[1024]);
            ex.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        slow.start();
        HttpServer server = serve(Map.of(
                "/slow", page("Slow", "sd_src:\"" + url(slow, "/slow.mp4") + "\""),
                "/gone", page("Gone", "sd_src:\"" + url(slow, "/missing.mp4") + "\""),
                "/cut", page("Cut", "sd_src:\"" + url(slow, "/cut.mp4") + "\"")));
        try {
            LinkActivity link = openFromMain();
            parse(link, url(server, "/slow")).findViewById(R.id.save_video).performClick();
            File file = saved("Slow");
            TextView percent = link.progressDialog.findViewById(R.id.percentage_text);
            // 1024 of 2048 bytes on disk with the dialog showing 50 marks the moment the download
            // is halfway through.
            assertTrue(idleUntil(() -> file.length() == 1024 && "50".equals(percent.getText().toString()), 5000));
            link.progressDialog.findViewById(R.id.cancel).performClick();
            assertFalse(file.exists());
            assertFalse(link.progressDialog.isShowing());
            // The task itself is cancelled, not only its dialog hidden.
            assertTrue(link.downloadTask.isCancelled());

            // /missing.mp4 has no handler on that server, which answers 404, so the save fails.
            parse(link, url(server, "/gone")).findViewById(R.id.save_video).performClick();
            assertTrue(idleUntil(() -> "Video downloading failed!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(link.progressDialog.isShowing());
            assertFalse(saved("Gone").exists());

            // A body cut off partway fails too, and leaves no file.
            ShadowToast.reset();
            // The toast is reset beforehand so the wait below can only match the new failure.
            parse(link, url(server, "/cut")).findViewById(R.id.save_video).performClick();
            assertTrue(idleUntil(() -> "Video downloading failed!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(saved("Cut").exists());
        } finally {
            // Released first so the held handler can finish before its server is stopped.
            release.countDown();
            slow.stop(0);
            server.stop(0);
        }
    }

    @Test
    public void helpFollowsPagesAndStartsOnFirst() {
        LinkActivity link = openFromMain();
        // Calls the menu handler directly with a fake item, so no toolbar or menu inflation is
        // involved.
        link.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        assertTrue(link.helpDialog.isShowing());
        TextView label = link.helpDialog.findViewById(R.id.page);
        ViewPager pager = link.helpDialog.findViewById(R.id.viewpager);
        // The help pager holds five pages.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("1/5", label.getText().toString());
        pager.setCurrentItem(2);
        // The label counts from one, so index 2 shows 3/5.
        assertEquals("3/5", label.getText().toString());
        link.helpDialog.dismiss();
        // Reopening help after leaving it on page 3 resets both the label and the pager to the
        // first page.
        link.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        assertEquals("1/5", label.getText().toString());
        assertEquals(0, pager.getCurrentItem());
    }
}
