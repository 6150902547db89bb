/*
 * Tests of the downloaded-videos grid in MyActivity and of ViewActivity, using real files in the
 * public Downloads folder under AppConfig's defaultTitle. put() writes files of a given size and
 * modification time, so listing order and the rules for leaving files out can be checked. Opening
 * a video fills AppConfig.videoPaths in grid order and passes an INDEX extra, which ViewActivity
 * uses to pick the title and to step with next, previous and completion. Selection mode is driven
 * by long clicks, the Select All and Delete menu items, and the back button.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import adapter.VideoListAdapter;
import data.AppConfig;
import support.TestSupport;

/** My videos (MyActivity's grid, selection and delete) and watching them (ViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * The folder MyActivity lists, rebuilt in setUp after the reset.
     */
    File folder;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Created before each test so that put() can write into it.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppConfig.getInstance().defaultTitle);
        folder.mkdirs();
    }

    @Test
    @Config(qualifiers = "de")
    public void gridShowsNewestFirstPlaysOneAndDeletesTwo() throws Exception {
        // Newest first is not the names' order, and the device's language is German.
        File b = put("b.mp4", 3, 1_600_000_000_000L);
        // Modification times order the grid: b at 1_600_000_000_000, a 100 seconds later, c 200
        // seconds later, so newest first gives c, a, b, unlike the alphabetical a, b, c.
        File c = put("c.mp4", 3, 1_600_000_200_000L);
        File a = put("a.mp4", 3, 1_600_000_100_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // MyActivity is built from the intent that Main's button3 started, so the real navigation
        // path is covered.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button3).performClick();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = layout(my);
        assertEquals(3, grid.getChildCount());

        // Child 1 is a.mp4 in newest-first order, so INDEX is 1 and videoPaths holds the whole
        // grid in that order.
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(my).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("INDEX", -1));
        assertEquals(Arrays.asList(c.getAbsolutePath(), a.getAbsolutePath(), b.getAbsolutePath()), AppConfig.getInstance().videoPaths);
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, play).setup().get();
        assertEquals("a.mp4", view.getSupportActionBar().getTitle().toString());

        // A long click on c starts selection and a click on b adds it; the title stays in English
        // under the German qualifier.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(2).performClick();
        assertEquals("2 Selected", my.getSupportActionBar().getTitle().toString());
        shadowOf(my).clickMenuItem(R.id.delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete selected?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes off the main thread, so the test polls up to 5000 ms for both files
        // to disappear.
        assertTrue(TestSupport.idleUntil(() -> !c.exists() && !b.exists(), 5000));
        assertTrue(a.exists());
        // The grid is laid out again because the adapter now holds one item.
        grid = layout(my);
        assertEquals(1, grid.getChildCount());
        assertEquals("My Video", my.getSupportActionBar().getTitle().toString());
        grid.getChildAt(0).performClick();
        // Opening a video rebuilds videoPaths from the current grid, so the deleted paths are
        // gone.
        assertEquals(Arrays.asList(a.getAbsolutePath()), AppConfig.getInstance().videoPaths);
    }

    @Test
    public void emptyFilesAndFoldersAreLeftOut() throws Exception {
        // A zero-byte file and a file inside a subfolder are both left out, so the list is empty
        // and the empty-state text replaces the grid.
        put("empty.mp4", 0, 1_600_000_000_000L);
        new File(folder, "sub").mkdirs();
        put("sub/inner.mp4", 3, 1_600_000_000_000L);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        TextView none = my.findViewById(R.id.no_text);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No Video Found!", none.getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void deselectingLastOrBackAfterSelectAllLeavesSelectionMode() throws Exception {
        put("a.mp4", 3, 1_600_000_000_000L);
        put("b.mp4", 3, 1_600_000_100_000L);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        RecyclerView grid = layout(my);
        VideoListAdapter adapter = (VideoListAdapter) grid.getAdapter();
        // A long click followed by a click on the same item deselects the last selected item,
        // which ends selection mode without finishing the activity.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(0).performClick();
        assertFalse(adapter.isSelectionMode());
        assertEquals("My Video", my.getSupportActionBar().getTitle().toString());
        assertFalse(my.isFinishing());

        grid.getChildAt(0).performLongClick();
        shadowOf(my).clickMenuItem(R.id.all);
        assertEquals("2 Selected", my.getSupportActionBar().getTitle().toString());

        // The first back press only clears a selection, and a second back press finishes the
        // activity.
        my.onBackPressed();
        assertFalse(adapter.isSelectionMode());
        assertEquals(0, adapter.getSelectedItems().size());
        assertEquals("My Video", my.getSupportActionBar().getTitle().toString());
        assertFalse(my.isFinishing());
        my.onBackPressed();
        assertTrue(my.isFinishing());
    }

    @Test
    public void viewerNextWrapsPreviousStopsAtFirst() throws Exception {
        // The paths need not exist, because only the titles and the share URI are checked.
        AppConfig.getInstance().videoPaths.addAll(Arrays.asList("/v/a.mp4", "/v/b.mp4", "/v/c.mp4"));
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("INDEX", 2)).setup().get();
        assertEquals("c.mp4", view.getSupportActionBar().getTitle().toString());
        // Next at index 2 wraps to index 0 (c to a), while previous at index 0 stays there.
        press(view, "nextListener");
        assertEquals("a.mp4", view.getSupportActionBar().getTitle().toString());
        press(view, "previousListener");
        assertEquals("a.mp4", view.getSupportActionBar().getTitle().toString());
        // Completion advances like next, from index 0 to index 1, b.mp4.
        view.onCompletion(null);
        assertEquals("b.mp4", view.getSupportActionBar().getTitle().toString());

        shadowOf(view).clickMenuItem(R.id.action_share);
        // The send intent is wrapped in a chooser, and its stream is the file URI of the current
        // path.
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File("/v/b.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Writes size zero bytes and sets the modification time that the grid sorts by; size 0
     * produces a file that the listing skips.
     */
    private File put(String name, int size, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    /**
     * The grid goes through TestSupport.layout before children are counted or clicked, and again
     * after a change, because the assertions read the views it returns.
     */
    private static RecyclerView layout(MyActivity my) {
        return TestSupport.layout(my.findViewById(R.id.recyclerView), 1280);
    }

    /**
     * Calls a private listener field of ViewActivity by reflection with a null view, so the test
     * does not depend on which button the listener is attached to.
     */
    private static void press(ViewActivity view, String listener) throws Exception {
        Field field = ViewActivity.class.getDeclaredField(listener);
        field.setAccessible(true);
        ((View.OnClickListener) field.get(view)).onClick(null);
    }
}
