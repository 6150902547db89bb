package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import data.AdManager;
import data.AppConfig;
import stubs.server.ConfigServer;

/** Shared steps of the tests: fresh singletons, waiting on background tasks, servers on loopback. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The app's singletons outlive a test in Robolectric's sandbox; each test starts from new ones. */
    public static void reset() {
        AppConfig.instance = null;
        AdManager.instance = null;
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their own threads. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** A RecyclerView binds its rows only on a layout pass: idles, then lays the list out 720 wide. */
    public static RecyclerView layout(RecyclerView list, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    /** Starts the config stand-in on the port the app's encrypted endpoint names; null when one already runs there. */
    public static HttpServer startConfigServer() throws IOException {
        try {
            return ConfigServer.start(ConfigServer.PORT, Paths.get("stubs/server"));
        } catch (BindException e) {
            return null;
        }
    }

    /** Serves each path's bytes on a free loopback port. */
    public static HttpServer serve(Map<String, byte[]> pages) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (Map.Entry<String, byte[]> page : pages.entrySet()) {
            server.createContext(page.getKey(), exchange -> {
                exchange.sendResponseHeaders(200, page.getValue().length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page.getValue());
                }
            });
        }
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
