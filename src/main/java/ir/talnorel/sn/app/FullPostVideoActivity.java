package ir.talnorel.sn.app;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.TextureVideoView;

/**
 * Plays the video at "post_video_uri" full screen, with media controls shown on touch. Playback
 * starts once the player is prepared and stops when the screen closes.
 */
public class FullPostVideoActivity extends BaseActivity {
    private TextureVideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_full_post_video);

        final View progress = findViewById(R.id.video_progress);
        videoView = (TextureVideoView) findViewById(R.id.video_view);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("post_video_uri"));
    }

    @Override
    protected void onPause() {
        if (videoView.isPlaying())
            videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
