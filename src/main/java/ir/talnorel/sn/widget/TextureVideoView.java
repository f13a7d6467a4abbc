package ir.talnorel.sn.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Plays a video (or audio) path or URL with a {@link MediaPlayer} drawn on a {@link TextureView},
 * so it scrolls with the list it is in. The player prepares in the background and tells the
 * prepared listener; an attached {@link MediaController} shows on touch.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaController.MediaPlayerControl {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaController mediaController;
    private int bufferPercentage;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null)
                    preparedListener.onPrepared(mp);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null)
                    completionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        if (surface != null)
            mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers set their listeners after setVideoPath, so the failure is told once they have.
            final MediaPlayer failed = mediaPlayer;
            post(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null)
                        completionListener.onCompletion(failed);
                }
            });
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
    }

    public void stopPlayback() {
        release();
    }

    private void release() {
        prepared = false;
        bufferPercentage = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController != null && prepared && event.getAction() == MotionEvent.ACTION_UP)
            mediaController.show();
        return mediaController != null;
    }

    @Override
    public void start() {
        if (prepared)
            mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (prepared)
            mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (prepared)
            mediaPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null)
            mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
