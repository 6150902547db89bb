package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import data.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void startReachesMain() throws Exception {
        com.sun.net.httpserver.HttpServer server = stubs.server.ConfigServer.start(stubs.server.ConfigServer.PORT, java.nio.file.Paths.get("stubs/server"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppConfig config = AppConfig.getInstance();
            for (int i = 0; i < 200 && config.recentApps.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(Main.class.getName(), next.getComponent().getClassName());
            assertEquals(2, config.recentApps.size());
            assertTrue(splash.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
