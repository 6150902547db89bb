/*
 * Plays one video whose address arrives as the URL extra in a VideoView with standard media
 * controls, and shows the NAME extra as the toolbar title. A spinner shows until the player
 * reports it is prepared. A playback error shows a toast and closes the screen, and leaving
 * through back or the up arrow asks AdManager for an interstitial.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import data.AdManager;
import data.AppConfig;

public class PlayActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener{
    AppConfig config = AppConfig.getInstance();
    VideoView videoView;
    ProgressBar progressBar;
    FrameLayout adContainer;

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
        progressBar = findViewById(R.id.progress);
        // Both extras are read from getExtras(), which is null when the launching intent carried
        // none, so callers must supply them.
        String url= getIntent().getExtras().getString("URL");
        String title = getIntent().getExtras().getString("NAME");
        // Concatenating with "" turns a missing NAME into the text "null" instead of failing.
        getSupportActionBar().setTitle(""+title);
        playVideo(url);
    }

    /**
     * URL is parsed as a Uri string, so it can name a remote stream as well as a local file.
     */
    private void playVideo(String url)
    {
        // The spinner stays visible until onPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        Uri video = Uri.parse(url);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.start();
        // Preparation finishes asynchronously, so listeners registered just after start() still
        // receive its callbacks.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Nothing happens at the end of playback; no other video is started.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().maybeShowInterstitial(this,true);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            Toast.makeText(PlayActivity.this, "Please try another video!", Toast.LENGTH_SHORT).show();
            finish();
        }catch (Exception e){ e.printStackTrace();}
        return false;
    }
}
