/*
 * A single cursor, currentIndex, picks the entry of config.videoPaths being played. The previous,
 * next and completion handlers move it and then repeat the same steps: take the file name after
 * the last slash as the toolbar title, turn the path into a file Uri and restart the one
 * VideoView. Next and completion wrap from the last entry to the first, while previous stops at
 * the first. The share action sends whichever file the cursor points at, and leaving through back
 * or the up arrow asks AdManager for an interstitial.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import data.AdManager;
import data.AppConfig;

import java.io.File;

/**
 * Plays the local files in config.videoPaths, starting at the INDEX extra. It moves through the list by
 * the player's previous and next buttons and on completion.
 */
public class ViewActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    AppConfig config = AppConfig.getInstance();
    VideoView videoView;
    FrameLayout adContainer;
    /**
     * Position in config.videoPaths of the file now playing; every move keeps it between 0 and
     * size - 1.
     */
    int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        config.applyTitleTypeface(toolbar);
        AdManager.getInstance().maybeShowInterstitial(this,false);
        adContainer = findViewById(R.id.adbar);
        AdManager.getInstance().showBanner(this, adContainer,true);
        videoView = findViewById(R.id.videoview);
        // INDEX must lie within config.videoPaths, which the caller fills just before starting this
        // screen.
        currentIndex = getIntent().getExtras().getInt("INDEX");
        String path = config.videoPaths.get(currentIndex);
        // The title is the part after the last slash: /dir/clip.mp4 gives clip.mp4.
        String title = path.substring(path.lastIndexOf("/") + 1);
        getSupportActionBar().setTitle("" + title);
        setupPlayer();
    }

    /**
     * Builds the controller once; later moves only set a new URI on the same VideoView.
     */
    private void setupPlayer() {

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        Uri video = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.start();
        videoView.setOnCompletionListener(this);
        // The first argument is the next handler and the second is the previous one. Setting them
        // makes the controller show its previous and next buttons.
        mediaController.setPrevNextListeners(nextListener, previousListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the share action handled below.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                try {
                    // Shares the file at currentIndex as EXTRA_STREAM, with a text extra built
                    // from the app's package name. Any failure here is printed, and the menu still
                    // returns normally.
                    Uri uri = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
                    Intent in = new Intent();
                    in.setAction(Intent.ACTION_SEND);
                    in.setType("video/text");
                    in.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
                    in.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(in, "Share Video by..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * At index 0 nothing happens; previous never wraps to the last entry.
     */
    private View.OnClickListener previousListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentIndex != 0) {
                currentIndex--;
                String path = config.videoPaths.get(currentIndex);
                String title = path.substring(path.lastIndexOf("/") + 1);
                getSupportActionBar().setTitle("" + title);
                Uri video = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
                videoView.setVideoURI(video);
                videoView.start();
            }
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the last entry, next wraps to the first: with 4 paths, index 3 becomes 0, while
            // index 2 becomes 3.
            if (currentIndex == config.videoPaths.size() - 1) {
                currentIndex = 0;
                String path = config.videoPaths.get(currentIndex);
                String title = path.substring(path.lastIndexOf("/") + 1);
                getSupportActionBar().setTitle("" + title);
                Uri video = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
                videoView.setVideoURI(video);
                videoView.start();
            } else {
                currentIndex++;
                String path = config.videoPaths.get(currentIndex);
                String title = path.substring(path.lastIndexOf("/") + 1);
                getSupportActionBar().setTitle("" + title);
                Uri video = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
                videoView.setVideoURI(video);
                videoView.start();
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Uses the same wrap as next, so playback loops through the list without end. With a
        // single path the index stays 0 and that file plays again.
        if (currentIndex == config.videoPaths.size() - 1) {
            currentIndex = 0;
            String path = config.videoPaths.get(currentIndex);
            String title = path.substring(path.lastIndexOf("/") + 1);
            getSupportActionBar().setTitle("" + title);
            Uri video = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
            videoView.setVideoURI(video);
            videoView.start();
        } else {
            currentIndex++;
            String path = config.videoPaths.get(currentIndex);
            String title = path.substring(path.lastIndexOf("/") + 1);
            getSupportActionBar().setTitle("" + title);
            Uri video = Uri.fromFile(new File(config.videoPaths.get(currentIndex)));
            videoView.setVideoURI(video);
            videoView.start();
        }
    }

    /**
     * Closes the player, then asks AdManager for an interstitial.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().maybeShowInterstitial(this,true);
    }
}
