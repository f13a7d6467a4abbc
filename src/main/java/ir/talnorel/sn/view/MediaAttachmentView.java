/*
 * Shows one post's media attachment in a feed, either as an inline video player or, for non-mp4
 * audio, as a seek bar driven by the same TextureVideoView, along with a thumbnail, name, counter
 * and size. bind stores the per-item state that the click listeners, playback methods and download
 * callbacks read later, so it must run before any of them. Playback streams from uriMedia unless a
 * file named mediaId plus extension already exists under MyApplication.dataPath, which is the path
 * startDownload saves to. Download progress goes from DownloadNotification.show into a system
 * notification and an EventBus PagedFeed event, which every registered instance's eventListener
 * receives, so the view bound to the same post and media updates its progress bar.
 */
package ir.talnorel.sn.view;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.talnorel.sn.app.CancelNotificationReceiver;
import ir.talnorel.sn.app.FullPostVideoActivity;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords.PagedFeed;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.RespectiveImageView;
import ir.talnorel.sn.widget.TextureVideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MediaAttachmentView extends LinearLayout {
    private ImageView playButton;
    private ImageView expandButton;
    private ImageView downloadButton;
    private ImageView stopButton;
    private ProgressBar videoProgress;
    private ProgressBar audioProgress;
    private SeekBar seekBar;
    private RespectiveImageView thumbnailImage;
    private MediaController mediaController;
    private String imageUrl;
    private String uriMedia;
    private TextureVideoView videoView;
    private TextView nameText;
    private RelativeLayout videoLayout;
    /**
     * These are static, so every instance shares them. updateProgress overwrites currentPosition
     * on each tick and subtracts it from duration to build the remaining-time text.
     */
    private static double currentPosition = 0d, duration = 0d;
    private int mediaId;
    private Context context;
    private TextView sizeText;
    private TextView counterText;
    private TextView durationText;
    private ProgressBar progressBar;
    private String fileExtension;
    private int counter;
    private String fileSize;
    private int mediaType;
    private int height;
    private String mimeType;
    private LinearLayout infoLayout;
    private long totalBytes;
    /**
     * This is static, so it is one slot for all instances and holds the most recently scheduled
     * tick. Queued ticks are removed through handler.removeCallbacksAndMessages, not through this
     * field.
     */
    private static Runnable progressUpdater;
    /**
     * Built with the constructing thread's looper, so progress ticks run on that thread. Clearing
     * it with a null token drops every queued tick for this view.
     */
    private final Handler handler = new Handler();
    private NotificationManager notificationManager;
    /**
     * Zero means this view has no running download, and startDownload treats it as a start/pause
     * toggle. eventListener and destroyNotification also write it, so another view's progress
     * events can hand this view a download to pause.
     */
    private int downloadId = 0;
    private DownloadListener downloadListener;
    private Post mediaItem;
    private String title;
    PendingIntent pendingIntent;
    NotificationCompat.Builder notificationBuilder;
    private boolean compact;
    /**
     * Set by DownloadNotification.show together with notificationManager. Until show has run, both
     * completed and destroyNotification skip cancelling.
     */
    private int notificationId;
    /**
     * Playback position in milliseconds, saved by pauseVideo. playAudio's onPrepared reads it once
     * to resume and then resets it to zero.
     */
    private int pausedPosition;

    public MediaAttachmentView(Context context) {
        this(context, null);
    }

    /**
     * Field initializers run before the constructor body, so this helper already exists when the
     * constructor creates DownloadListener and passes it to super.
     */
    private final com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<DownloadNotification> notifications
            = new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>();


    /**
     * The layout is inflated first so initViews can find its children. The click listeners are
     * attached only after initViews, because the button fields are null until then.
     */
    public MediaAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.media_attachment_view, this);

        // eventListener is a field initializer, so it is already set here. The view therefore
        // receives progress events even before it is attached.
        de.greenrobot.event.EventBus.getDefault().register(eventListener);

        downloadListener = new DownloadListener();
        initViews(context);

        playButton.setOnClickListener(playStopListener);
        stopButton.setOnClickListener(playStopListener);
        expandButton.setOnClickListener(expandClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
    }

    private void initViews(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        thumbnailImage = (RespectiveImageView) findViewById(R.id.attachment_image);
        nameText = (TextView) findViewById(R.id.attachment_name);
        sizeText = (TextView) findViewById(R.id.txt_size);
        sizeText.setTypeface(UiUtils.getDefaultTypeface());
        counterText = (TextView) findViewById(R.id.txt_counter_view);
        counterText.setTypeface(UiUtils.getDefaultTypeface());
        durationText = (TextView) findViewById(R.id.txt_duration);
        durationText.setTypeface(UiUtils.getDefaultTypeface());
        stopButton = (ImageView) findViewById(R.id.img_stop);
        playButton = (ImageView) findViewById(R.id.img_play);
        expandButton = (ImageView) findViewById(R.id.img_expand);
        downloadButton = (ImageView) findViewById(R.id.img_download);
        infoLayout = (LinearLayout) findViewById(R.id.lnInfoMedia);
        videoView = (TextureVideoView) findViewById(R.id.attachment_video);
        videoProgress = (ProgressBar) findViewById(R.id.pbar_video);
        audioProgress = (ProgressBar) findViewById(R.id.pbar_audio);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        seekBar = (SeekBar) findViewById(R.id.sb_audio);

        // The guard is needed because SeekBar.getThumb only exists from API 16, so older devices
        // keep the default colours.
        if (Build.VERSION.SDK_INT >= 16) {
            seekBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.red_500), PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setColorFilter(context.getResources().getColor(R.color.red_500), PorterDuff.Mode.SRC_IN);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               // Holds the position chosen by the user's drag. The seek is applied once, on
               // release, instead of on every change. A touch without movement seeks back to the
               // position captured at touch start.
               int progress = 0;

               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
                   seekTo(progress);
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
                   progress = seekBar.getProgress();
               }

               @Override
               public void onProgressChanged(SeekBar seekBar, int progresValue,
                                             boolean fromUser) {
                   if (fromUser)
                       progress = progresValue;
               }
           }
        );
    }

    /**
     * All media state comes from here, and the fields it sets are read later by playback,
     * downloads and notifications. extension must be non-null, because equals is called on it.
     * Returns this so calls can be chained.
     */
    public MediaAttachmentView bind(Context context, CharSequence attachementName,
                                    int mediaId, String uriMedia, String imageUrl,
                                    String extension, int counter, String fileSize,
                                    int mediaType, int height, long totalBytes, Post mediaItem,
                                    String title, boolean compact) {
        this.counter = counter;
        this.fileExtension = extension;
        this.fileSize = fileSize;
        this.mediaType = mediaType;
        this.height = height;
        this.mediaId = mediaId;
        this.uriMedia = uriMedia;
        this.imageUrl = imageUrl;
        this.context = context;
        this.totalBytes = totalBytes;
        this.mediaItem = mediaItem;
        this.title = title;
        this.compact = compact;

        // Audio layout is used only when the extension is not .mp4 and mediaType is 0. The video
        // view stays in the layout at height 10 because audio also plays through it.
        if (!this.fileExtension.equals(".mp4") && this.mediaType == 0) {
            videoView.getLayoutParams().height = 10;
            expandButton.setVisibility(View.GONE);
            thumbnailImage.setVisibility(View.GONE);
            mimeType = "audio/*";
        }
        else {
            // A new MediaController is made on each bind and anchored to the video view. Its
            // height is at least half the screen width: with a width of 1080, a height of 300
            // becomes 540, while a height of 800 stays 800.
            mediaController = new MediaController(context);
            videoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            thumbnailImage.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            if (this.height > UiUtils.getScreenWidth() / 2) {
                videoView.getLayoutParams().height = this.height;
                thumbnailImage.getLayoutParams().height = this.height;
            }
            else {
                videoView.getLayoutParams().height = UiUtils.getScreenWidth() / 2;
                thumbnailImage.getLayoutParams().height = UiUtils.getScreenWidth() / 2;
            }
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            seekBar.setVisibility(View.GONE);
            mimeType = "video/*";
        }

        this.nameText.setText(attachementName);
        // The counter is turned into a string first, because setText with an int would be read as
        // a string resource id.
        this.counterText.setText("" + counter);
        this.sizeText.setText(this.fileSize);

        // In compact mode the controls are hidden and the thumbnail is loaded without disk
        // caching. Otherwise the cached display options are used.
        if (compact) {
            hideControls();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, thumbnailImage, DisplayOptions.noDiskCacheOptions);
        }
        else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, thumbnailImage, DisplayOptions.cachedOptions);
        }

        return this;
    }

  /**
   * infoLayout is made INVISIBLE rather than GONE, so it keeps its space and the layout height
   * does not change.
   */
  private void hideControls() {
      this.expandButton.setVisibility(View.GONE);
      this.downloadButton.setVisibility(View.GONE);
      this.infoLayout.setVisibility(View.INVISIBLE);
  }

    public CharSequence getName() {
        return nameText.getText();
    }
      public String getUriMedia() {
          return uriMedia;
      }
    /**
     * Used for video. stopPlayback discards the position, so the next play starts from the
     * beginning. Queued progress ticks are left alone.
     */
    private void resetPlayback() {
        stopButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        thumbnailImage.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(View.GONE);
        if (videoView.isPlaying())
            videoView.stopPlayback();
    }

   /**
    * Used for audio. Queued ticks are cleared first so the seek bar stops updating, and the
    * position is saved before pausing so playAudio can resume from it.
    */
   private void pauseVideo() {
       handler.removeCallbacksAndMessages(null);
       stopButton.setVisibility(View.INVISIBLE);
       playButton.setVisibility(View.VISIBLE);
       thumbnailImage.setVisibility(View.VISIBLE);
       audioProgress.setVisibility(View.INVISIBLE);
       if (videoView.isPlaying()) {
           pausedPosition = videoView.getCurrentPosition();
           videoView.pause();
       }
    }

   /**
    * The spinner shows until the player is prepared. Video always starts from the beginning,
    * because pausedPosition is not used here.
    */
   private void playVideo() {
       playButton.setVisibility(View.INVISIBLE);
       stopButton.setVisibility(View.VISIBLE);
       videoProgress.setVisibility(View.VISIBLE);

       // Prefers the downloaded copy at dataPath plus mediaId and extension, and falls back to
       // streaming uriMedia when that file is absent.
       if (!ir.talnorel.sn.util.FileDownloader.fileExists(getMediaName())) {
           videoView.setVideoPath(uriMedia);
       }
        else {
           videoView.setVideoPath(getMediaUri().getPath());
       }

       // The thumbnail stays visible and covers the surface until the player is ready.
       videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
           @Override
           public void onPrepared(MediaPlayer mp) {
               videoView.start();
               videoProgress.setVisibility(View.GONE);
               thumbnailImage.setVisibility(View.GONE);
           }
       });


       // On completion the view returns to its idle state: thumbnail and play button shown, stop
       // button and spinner hidden.
       videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

           @Override
           public void onCompletion(MediaPlayer arg0) {
               thumbnailImage.setVisibility(View.VISIBLE);
               videoProgress.setVisibility(View.GONE);
               stopButton.setVisibility(View.INVISIBLE);
               playButton.setVisibility(View.VISIBLE);
           }
       });

    }

    /**
     * Hides the remaining-time text until the first progress tick shows it again.
     */
    private void playAudio() {
        playButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        audioProgress.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.INVISIBLE);
        if (!ir.talnorel.sn.util.FileDownloader.fileExists(getMediaName()))
            videoView.setVideoPath(uriMedia);
        else
            videoView.setVideoPath(getMediaUri().getPath());

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Resumes from where pauseVideo stopped. Resetting to zero right away keeps a
                // later fresh play from jumping to an old position.
                if (pausedPosition > 0)
                    videoView.seekTo(pausedPosition);
                pausedPosition = 0;
                videoView.start();
                // The seek bar's maximum is the duration in milliseconds, so its progress equals
                // the playback position, and seekTo can pass the progress straight to the player.
                seekBar.setMax(videoView.getDuration());
                // Starts the self-rescheduling tick loop that moves the seek bar and the
                // remaining-time text.
                updateProgress();
                audioProgress.setVisibility(View.INVISIBLE);
                thumbnailImage.setVisibility(View.GONE);
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                thumbnailImage.setVisibility(View.VISIBLE);
                audioProgress.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                // Stops the tick loop and rewinds the bar so the next play starts from an empty
                // bar.
                handler.removeCallbacksAndMessages(null);
                seekBar.setProgress(0);
            }
        });
    }

    /**
     * Moves the bar to the current position. While playing it schedules a tick that calls this
     * method again, giving a loop of roughly 100 ms. Once playback stops, it pauses and rewinds
     * the bar instead.
     */
    private void updateProgress() {
        seekBar.setProgress(videoView.getCurrentPosition());
        if (videoView.isPlaying()) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    // Rescheduling happens first, so the next tick is queued (or the loop ends)
                    // before the text is updated.
                    updateProgress();
                    currentPosition = videoView.getCurrentPosition();
                    double timeRemaining = duration - currentPosition;

                    // Seconds are the total seconds minus whole minutes' worth. For -65000 ms:
                    // minutes is -1, seconds are -65 minus -60, which is -5, giving "-1:-5".
                    // Seconds are not zero-padded.
                    String time = String.format("%d:%d",
                            TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                            TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining)));
                    // Strips every minus sign, so the "-1:-5" from a negative difference is shown
                    // as "1:5".
                    time = time.replace("-", "");
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(time);
                }
            };
            handler.postDelayed(progressUpdater, 100);
        } else {
            // This runs when playback has already stopped or finished, so the bar is reset to
            // zero.
            videoView.pause();
            seekBar.setProgress(0);
        }
    }




    /**
     * A file URI for the local copy. Its path is used both as the download target and as the local
     * playback source, which keeps the two in step.
     */
    private Uri getMediaUri() {
        return Uri.fromFile(new File(MyApplication.dataPath + getMediaName()));
    }

    /**
     * Opening the file in another app needs a content URI. The authority must match a FileProvider
     * declared for the app, and the file must lie in its configured paths, or getUriForFile throws
     * IllegalArgumentException.
     */
    private Uri getMediaUriFileProvider() {
        File file = new File(MyApplication.dataPath + getMediaName());
        return FileProvider.getUriForFile(context, "ir.talnorel.sn", file);

    }

    /**
     * For example, mediaId 42 with extension ".mp3" gives "42.mp3".
     */
    private String getMediaName() {
        return mediaId + fileExtension;
    }

    private String getMediaLink() {
        // Downloads use the trimmed link, while playback and the expand screen use
        // uriMedia unchanged.
        return uriMedia.trim();
    }

    /**
     * Posted to the view's queue and applied only while the player is playing, so dragging while
     * paused does not change the resume position.
     */
    private void seekTo(final int progress) {
        post(new Runnable() {
            public void run() {
                if (videoView.isPlaying()) {
                    videoView.seekTo(progress);
                }
            }
        });
    }

    private View.OnClickListener playStopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The choice is made by extension alone, so any non-mp4 attachment uses the audio
            // pause and play paths even when bind gave it the video layout.
            switch (v.getId()) {
                case R.id.img_stop:
                    if (!fileExtension.equals(".mp4"))
                        pauseVideo();
                    else
                        resetPlayback();
                    break;
                case R.id.img_play:
                    if (!fileExtension.equals(".mp4"))
                        playAudio();
                    else
                        playVideo();
                    break;
            }
        }

    };

    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops inline playback before opening the full-screen player, which receives the
            // untrimmed uriMedia.
            resetPlayback();
            Intent intent = new Intent(getContext(), FullPostVideoActivity.class).
                    putExtra("post_video_uri", uriMedia);
            getContext().startActivity(intent);

        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each tap toggles between starting and pausing the download.
          startDownload();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // resetPlayback stops the player first, so pauseVideo then sees nothing playing: it leaves
        // pausedPosition unchanged and only clears ticks and restores the controls.
        resetPlayback();
        pauseVideo();
        // Unregistering on detach stops progress events from reaching a view that is off screen.
        de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered the listener, so this check keeps the first
        // attach from registering it a second time.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(eventListener))
            de.greenrobot.event.EventBus.getDefault().register(eventListener);
    }



    /**
     * When downloadId is 0 it starts a download of the trimmed link into the local media path and
     * stores the task id. Otherwise it pauses that task and clears the id, so the next tap
     * restarts it.
     */
    public void startDownload() {
        if (SocialApiService.debugEnabled)
            Log.e("LOG", "MediaAttachmentView url: " + getMediaLink());
        // The bar is shown in both branches, so a paused download keeps its bar visible.
        progressBar.setVisibility(View.VISIBLE);
        if (downloadId == 0) {
            downloadId = com.liulishuo.filedownloader.FileDownloader.getImpl().create(getMediaLink())
                    .setPath(getMediaUri().getPath())
                    .setListener(downloadListener).start();
        } else {
            com.liulishuo.filedownloader.FileDownloader.getImpl().pause(downloadId);
            downloadId = 0;
        }
    }

    /**
     * Turns download callbacks into notification items and progress-bar changes. Every callback
     * reads this view's current bound fields.
     */
    private class DownloadListener extends com.liulishuo.filedownloader.notification.FileDownloadNotificationListener {

        public DownloadListener() {
            super(notifications);
        }

        @Override
        protected com.liulishuo.filedownloader.notification.BaseNotificationItem create(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // Uses the title for both the notification title and its description, or mediaId as
            // text when the title is null or empty. For example, mediaId 42 with no title gives
            // "42" for both.
            return new DownloadNotification(task.getId(), title != null && !title.equals("") ?
                    title : String.valueOf(mediaId),
                    title != null && !title.equals("") ? title : String.valueOf(mediaId));
        }

        @Override
        public void addNotificationItem(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // Clearing downloadId lets the next tap start a new request. notificationManager is
            // set only once DownloadNotification.show has run.
            super.destroyNotification(task);
            if (notificationManager != null) notificationManager.cancel(notificationId);
            downloadId = 0;
        }
        @Override
        protected boolean interceptCancel(com.liulishuo.filedownloader.BaseDownloadTask task,
                            com.liulishuo.filedownloader.notification.BaseNotificationItem downloadNotification) {
            // Returns true for every task, which intercepts the helper's own cancel. The progress
            // notification is instead cancelled through notificationId.
            return true;
        }

        @Override
        protected boolean disableNotification(com.liulishuo.filedownloader.BaseDownloadTask task) {
            return super.disableNotification(task);
        }

        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            // The total size is not known yet, so the bar animates without a value.
            progressBar.setIndeterminate(true);

        }

        @Override
        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int etag, int totalBytes) {
            super.progress(task, etag, totalBytes);
            // Switches to a determinate bar once progress callbacks arrive. The values themselves
            // come from the PagedFeed events that show posts.
            progressBar.setIndeterminate(false);
        }

        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.completed(task);
            // The guard is needed because notificationManager stays null unless show ran, for
            // example when no progress notification was ever displayed.
            if (notificationManager != null) {
                // dismiss progress notification
                notificationManager.cancel(notificationId);
                // show complete notification
                showDownloadCompleteNotification();
            }
            // Fills the bar completely, whatever max the progress events last set.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(getMediaUriFileProvider(),
                    (mimeType != null ? mimeType : "*/*"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no app can handle the intent, a toast is shown instead and the exception is not
            // passed on.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                UiUtils.makeLongToast(context, R.string.no_app_for_start_intent).show();
                e.printStackTrace();
            }

        }

        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex) {
            super.error(task, ex);
            ir.talnorel.sn.util.FileDownloader.postAddEvent();
            progressBar.setIndeterminate(false);
            // The error notification uses mediaId as its id, the same as the completion
            // notification, so the later one replaces the earlier for the same media.
            showDownloadErrorNotification();
        }
    }

    /**
     * Builds the same view intent as completed, so tapping the notification opens the downloaded
     * file.
     */
    private void showDownloadCompleteNotification() {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(getMediaUriFileProvider(), (mimeType != null ? mimeType : "*/*"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is
        // updated in place rather than duplicated.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Reassigns the shared notificationBuilder field, which DownloadNotification also stores
        // its builder in.
        notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(title)
                .setContentText(context.getResources().getString(R.string.download_progress_completed))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(bm);
        NotificationManager nm = (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Its id is mediaId, unlike the progress notification's task id, so completed can cancel
        // the progress one while this one stays.
        nm.notify(mediaId, notificationBuilder.build());
    }

    private void showDownloadErrorNotification() {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent intent = new Intent();
        // The intent has no action, data or component.
        pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(title)
                .setContentText(context.getResources().getString(R.string.download_progress_error))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(bm)
                .build();
        NotificationManager notificationManager = (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(mediaId, notificationBuilder.build());
    }

    /**
     * The progress notification for one download task. It is created through
     * DownloadListener.create and reads the outer view's fields, so it reflects the media that
     * view was bound to at that moment.
     */
    public class DownloadNotification extends com.liulishuo.filedownloader.notification.BaseNotificationItem {
        private DownloadNotification(int id, String title, String desc) {
            super(id, title, desc);

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // The action carries the downloadId value current when this item is built, so
            // dismissing the notification broadcasts that id to CancelNotificationReceiver.
            Intent cancelNotificationIntent = new Intent(context, CancelNotificationReceiver.class).setAction(String.valueOf(downloadId));
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, cancelNotificationIntent, 0);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(getMediaUriFileProvider(), (mimeType != null ? mimeType : "*/*"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            // The builder is stored in the outer field, and show updates that same builder on
            // every status change.
            notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_download_white)
                    .setDeleteIntent(deleteIntent)
                    .setLargeIcon(bm);
        }

        /**
         * Maps the library's status codes to text: 1 pending, 6 started, 3 progress, -3 completed,
         * -2 paused, -1 error, 5 retry, -4 warning. Any other code shows only the description.
         * Progress and completed drop the description prefix.
         */
        @Override
        public void show(boolean isChanged, int status, boolean isUpdate) {
        String desc = getDesc();
        String statusStr;
            switch (status) {
                case 1:
                    statusStr = desc + " " + context.getResources().getString(R.string.download_progress_pending);
                    break;
                case 6:
                    statusStr = desc + " " + context.getResources().getString(R.string.download_progress_started);
                    break;
                case 3:
                    statusStr = context.getResources().getString(R.string.download_progress_progress);
                    break;
                case -3:
                    statusStr = context.getResources().getString(R.string.download_progress_completed);
                    break;
                case -2:
                    statusStr = desc + " " + context.getResources().getString(R.string.download_progress_paused);
                    break;
                case -1:
                    statusStr = desc + " " + context.getResources().getString(R.string.download_progress_error);
                    break;
                case 5:
                    statusStr = desc + " " + context.getResources().getString(R.string.download_progress_retry);
                    break;
                case -4:
                    statusStr = desc + " " + context.getResources().getString(R.string.download_progress_warn);
                    break;
                default:
                    statusStr = desc;
                    break;
            }

            // The ticker is set only when the status changed, so repeated progress updates do not
            // replay it.
            notificationBuilder.setContentTitle(getTitle()).setContentText(statusStr);
            if (isChanged)
                notificationBuilder.setTicker(statusStr);

            // The max falls back to the bound totalBytes when the library reports no total. For
            // example, a total of 0 with totalBytes 5000000 gives a max of 5000000. The bar is
            // indeterminate unless this is an update.
            notificationBuilder.setProgress(getTotal() > 0 ?
                            getTotal() : (int) totalBytes, getSofar(), !isUpdate);

            // Broadcasts progress so that any view bound to the same post and media, for instance
            // one recreated while scrolling, shows the bar and adopts this downloadId.
            de.greenrobot.event.EventBus.getDefault().post(new PagedFeed(downloadId, mediaId, getSofar(), getTotal() > 0 ?
                    getTotal() : (int) totalBytes, mediaItem, ChangeAction.EDIT));

            // Saved for completed and destroyNotification, which cancel this notification by id
            // later.
            notificationManager = this.getManager();
            notificationId = this.getId();
            notificationManager.notify(this.getId(), notificationBuilder.build());

        }
    }

    // Shows download progress posted for this attachment's media
    private Object eventListener = new Object() {
        // Only EDIT events are handled, and events without a post are ignored. The comparison uses
        // the bound mediaItem, so bind must have run first.
        public void onEvent(PagedFeed action) {
            switch (action.getAction()) {
                case EDIT:
                    if (action.getPost() == null)
                        break;
                    // Both the post id and the media id must match, because one post can carry
                    // several attachments.
                    if (action.getPost().getId() == mediaItem.getId()
                                && (action.getMediaId() == mediaId)) {
                            progressBar.setVisibility(View.VISIBLE);
                            // Adopting the id means a tap on this view pauses the running download
                            // instead of starting another.
                            downloadId = action.getDownloadId();
                            progressBar.setProgress(action.getSoFarBytes());
                            progressBar.setMax(action.getTotalBytes());
                        }
                    break;
            }

        }
    };
}
