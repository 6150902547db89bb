/*
 * Tests of the start flow in SplashActivity: reaching Main, loading the remote config from a local
 * HTTP server, storing that config at most once per day, caching promo images, and the offline
 * dialog. start() advances the main looper and also sleeps in real time, because the config
 * request and the image downloads run on background threads. showScreen prints the visible view
 * tree and saves a PNG of the screen. Each test resets the shared singletons, but the stored
 * config copy survives a reset, as the once-per-day check relies on.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.media.ConfigLoader;
import data.AppConfig;
import data.Helper;
import model.App;
import stubs.server.ConfigServer;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Starts the splash and runs it until it leaves for Main. */
    private SplashActivity start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most 200 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms in real
        // time for background threads: up to 20 s of looper time and about 4 s of waiting.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Every start must end by launching Main, whether the config loaded or not.
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    /** Prints the views of the screen the start reached and writes its picture (the README's start command). */
    private static void showScreen(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        printViews(root, "");
        // The bitmap takes the decor view's laid-out size; drawing real pixels needs the NATIVE
        // graphics mode that the calling test sets.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + png.getAbsolutePath());
    }

    /**
     * Invisible and gone views are skipped along with their children; ids are printed only when
     * positive, because View.NO_ID (-1) has no resource name; each level indents by two spaces.
     */
    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startReachesMain() throws Exception {
        // The server may be null, which is why the finally block checks it.
        HttpServer server = TestSupport.startConfigServer();
        try {
            start();
            AppConfig config = AppConfig.getInstance();
            assertEquals("test-native", config.nativeId);
            List<App> all = new ArrayList<>(config.bannerApps);
            all.addAll(config.apps);
            all.addAll(config.nativeApps);
            // The served config gives six promo entries across the banner, full-screen and native
            // lists.
            assertEquals(6, all.size());
            File dir = RuntimeEnvironment.getApplication().getDir("Interstitial", Context.MODE_PRIVATE);
            // Images download in the background, so the test polls up to 10 s until every entry's
            // image path is a file in the app's private Interstitial folder.
            assertTrue(TestSupport.idleUntil(() -> all.stream().allMatch(a -> new File(a.getImage()).isFile()), 10000));
            for (App app : all) {
                assertEquals(dir, new File(app.getImage()).getParentFile());
            }
            assertTrue(new File(dir, "native_red.png").length() > 0);
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            // The condition is never true, so this just runs the main looper and background work
            // for 1000 ms before the screenshot.
            TestSupport.idleUntil(() -> false, 1000);
            showScreen(main, new File("target", "main.png"));
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    @Test
    public void configIsStoredOnlyWithDataAndOncePerDay() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A one-element array, so the handler reads the body that the test swaps in later.
        String[] body = {"{\"error\":\"none\"}"};
        // Bound to loopback on ConfigServer.PORT, where the loader sends its request; only POSTs
        // are counted.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ConfigServer.PORT), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                requests.incrementAndGet();
            }
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            // No "data": nothing is stored, loading reports onError alone on the main thread, and
            // the start still reaches Main and asks again next time.
            List<String> calls = new ArrayList<>();
            new ConfigLoader(RuntimeEnvironment.getApplication(), new ConfigLoader.ConfigListener() {
                public void onSuccess(String response) {
                    calls.add("success");
                }

                public void onError() {
                    calls.add("error on main " + (Looper.myLooper() == Looper.getMainLooper()));
                }
            }).execute();
            // Waits 1 s so the callback can be delivered, and it must arrive as a single onError
            // on the main thread.
            TestSupport.idleUntil(() -> false, 1000);
            assertEquals(List.of("error on main true"), calls);
            start();
            // A response without "data" leaves the stored string empty, so the next start asks
            // again.
            assertEquals("", Helper.getStoredString());
            body[0] = "{\"data\":[{\"banner\":\"b\",\"interstitial\":\"0\",\"native\":\"0\",\"open\":\"0\",\"ads\":\"1\",\"logo\":\"x.png\",\"package\":\"p.one\"}]}";
            start();
            // Three POSTs so far: the direct ConfigLoader, the start without data, and the start
            // with data.
            assertEquals(3, requests.get());
            // A second start on the same day uses the stored copy without a request.
            TestSupport.reset();
            start();
            assertEquals(3, requests.get());
            assertEquals("b", AppConfig.getInstance().bannerId);
            assertEquals("p.one", AppConfig.getInstance().bannerApps.get(0).getPackageName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineShowsDialogAndOkFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile and no Wi-Fi network info the device counts as offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // OK finishes the splash without starting Main.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
