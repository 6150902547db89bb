/*
 * A single Robolectric test starts PlayActivity with the URL and NAME extras, then checks the
 * title, the VideoView URI and the progress spinner. Robolectric does not play media, so the test
 * calls the prepared and error listeners it reads from ShadowVideoView. These calls stand in for a
 * stream that loads and then fails. After the error the activity must show a toast and finish.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void streamsUnderItsNameAndClosesOnError() {
        // The extras LinkActivity's Play button sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("URL", "http://127.0.0.1/v.mp4").putExtra("NAME", "Clip");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        assertEquals("Clip", play.getSupportActionBar().getTitle().toString());
        VideoView video = play.findViewById(R.id.videoview);
        ShadowVideoView player = shadowOf(video);
        assertEquals("http://127.0.0.1/v.mp4", player.getVideoURIString());
        View spinner = play.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // A prepared stream hides the spinner while the activity stays open.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, spinner.getVisibility());
        assertFalse(play.isFinishing());
        // Any error, here what 1 and extra 0, shows the toast and finishes the activity.
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Please try another video!", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }
}
