/*
 * Shows a GIF attachment's preview through the image loader and, when the play icon is tapped,
 * plays the full GIF from a local file, downloading it first if it is missing. startDownload
 * creates a FileDownloader task reporting to GifDownloadListener. Its GifNotification shows
 * status-bar progress and posts ContentRecords.PagedQuery events, which eventListener uses to move
 * the progress bar of any registered view bound to the same post and id. On completion the file is
 * decoded into a GifDrawable. bind must be called before the icon is tapped, because the file
 * name, id and progress maximum come from its arguments.
 */
package ir.talnorel.sn.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import ir.talnorel.sn.app.CancelNotificationReceiver;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAttachmentView extends FrameLayout {

    private GifImageView gifView;
    private ImageView playIcon;
    private ProgressBar loadingBar;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Numeric form of the bound name. It is matched against event download ids and used as the
     * error notification id.
     */
    private int id;

    private String link;
    private String name;
    private Post item;
    /**
     * Set on each play tap and read by showGif, including from the completed callback.
     */
    private File file;
    private long totalBytes;

    private String extension = ".gif";
    private String mimeType = "image/gif";
    /**
     * Id of the tracked download task, or 0 when none; startDownload starts on 0 and pauses
     * otherwise. Events and destroyNotification overwrite or reset it.
     */
    private int downloadId = 0;

    private NotificationManager notificationManager;
    private int notificationId;
    private GifDownloadListener downloadListener;
    private final com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<FileAttachmentView2.AttachmentNotification> downloadListeners = new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>();
    NotificationCompat.Builder notificationBuilder;
    PendingIntent contentIntent;

    public GifAttachmentView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout, looks up the views and registers eventListener immediately, so progress
     * events arrive even before attachment.
     */
    private void init(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.gif_view, this, true);

        this.context = mContext;
        gifView = (GifImageView) findViewById(R.id.imgGif);
        playIcon = (ImageView) findViewById(R.id.imgPlay);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar = (ProgressBar) findViewById(R.id.progressBarDownload);
        downloadListener = new GifDownloadListener();

        de.greenrobot.event.EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking isRegistered avoids registering twice, which EventBus refuses with an
        // exception.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(eventListener)) {
            de.greenrobot.event.EventBus.getDefault().register(eventListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(eventListener)) {
            de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * name must be a decimal integer and size a decimal long; otherwise parseInt or parseLong
     * throws NumberFormatException before the preview loads. For example, name "17" with size
     * "2048" gives id 17, totalBytes 2048 and the file name "17.gif".
     */
    public void bind(String link, String name, String size, Post item) {

        this.link = link;
        this.name = name;
        this.id = Integer.parseInt(name);
        this.item = item;
        this.totalBytes = Long.parseLong(size);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.link, gifView, DisplayOptions.cachedOptions);

        // Each tap rebuilds the file reference. If the GIF is missing it shows the loader, hides
        // the icon and starts the download; otherwise it plays at once.
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                file = new File(MyApplication.dataPath + getMediaName());

                if (!ir.talnorel.sn.util.FileDownloader.fileExists(getMediaName())) {
                    loadingBar.setVisibility(VISIBLE);
                    playIcon.setVisibility(INVISIBLE);
                    startDownload(context, getMediaLink(), getMediaName());
                } else {
                    showGif();
                }
            }
        });
    }

    /**
     * Uses the same toggle rule as the attachment view. With no tracked task it starts one that
     * writes to getUriFile's path; otherwise it pauses the task and forgets its id.
     */
    private void startDownload(Context context, String url, String name) {
        progressBar.setVisibility(VISIBLE);
        if (downloadId == 0) {
            downloadId = FileDownloader.getImpl().create(url)
                    .setPath(getUriFile().getPath())
                    .setListener(downloadListener)
                    .start();
        } else {
            FileDownloader.getImpl().pause(downloadId);
            downloadId = 0;
        }
    }

    /**
     * Only EDIT events for the same post id and this view's numeric id are used. Adopting the
     * sender's task id lets a repeated startDownload pause that download.
     */
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.PagedQuery query) {
            switch (query.getAction()) {
                case EDIT:

                    if (query.getItem() != null && query.getItem().getId() == item.getId()) {
                        if (query.getDownloadId() == id) {
                            progressBar.setVisibility(VISIBLE);
                            downloadId = query.getTaskId();
                            progressBar.setProgress(query.getProgress());
                            progressBar.setMax(query.getMax());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public Uri getUriFile() {
        // Plain concatenation, so dataPath must end with its own separator; "17" gives dataPath +
        // "17.gif".
        String path = MyApplication.dataPath + getMediaName();
        return Uri.fromFile(new File(path));
    }

    /**
     * Content URI for the same file, used so the viewer app can read it. It throws
     * IllegalArgumentException when the file is outside the provider's configured paths.
     */
    private Uri getUriFileFromFileProvider() {
        String path = MyApplication.dataPath + getMediaName();
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, "ir.talnorel.sn", file);
        return uri;
    }

    private class GifDownloadListener extends com.liulishuo.filedownloader.notification.FileDownloadNotificationListener {

        public GifDownloadListener() {
            super(downloadListeners);
        }

        @Override
        protected com.liulishuo.filedownloader.notification.BaseNotificationItem create(BaseDownloadTask task) {
            // The media name serves as both the title and the description of the notification.
            GifNotification notification = new GifNotification(task.getId(),
                    getMediaName(),
                    getMediaName());
            return notification;
        }


        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        /**
         * Cancels the last progress notification and clears downloadId so the next tap starts a
         * fresh download.
         */
        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            if (notificationManager != null)
                notificationManager.cancel(notificationId);
            downloadId = 0;
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task,
                            com.liulishuo.filedownloader.notification.BaseNotificationItem baseNotification) {
            return true;
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            return super.disableNotification(task);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            progressBar.setIndeterminate(true);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            progressBar.setIndeterminate(false);

        }

        /**
         * showGif reads the file field, which the play tap set before starting this download. The
         * bar is then filled to 100 of 100.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (notificationManager != null)
                notificationManager.cancel(notificationId);
            showGif();
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(100);
        }

        /**
         * Brings back the play icon so the user can retry, empties the bar and posts an error
         * notification.
         */
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            loadingBar.setVisibility(INVISIBLE);
            playIcon.setVisibility(VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);

            showErrorNotification();
        }
    }


    /**
     * Hides both the loader and the play icon before decoding the downloaded file into the view.
     */
    private void showGif() {
        loadingBar.setVisibility(INVISIBLE);
        playIcon.setVisibility(INVISIBLE);
        // GifDrawable throws IOException when the file cannot be read or decoded. The error is
        // logged, the unreadable file is removed and the play icon is shown again.
        try {
            GifDrawable gifFromFile = new GifDrawable(file);
            gifView.setImageDrawable(gifFromFile);
            gifView.animate();

        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            playIcon.setVisibility(VISIBLE);
        }
    }

    private String getMediaLink() {
        return this.link;
    }

    private String getMediaName() {
        return this.name + this.extension;
    }

    /**
     * Notification item whose constructor sets up the shared builder and whose show() runs on
     * every status change reported by the listener.
     */
    public class GifNotification extends com.liulishuo.filedownloader.notification.BaseNotificationItem {

        private GifNotification(int id, String title, String content) {
            super(id, title, content);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            // The delete intent carries downloadId as text in its action, read when the item is
            // constructed.
            Intent notificationIntent = new Intent(context, CancelNotificationReceiver.class).setAction(String.valueOf(downloadId));
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);

            Intent inte = new Intent();
            inte.setAction(android.content.Intent.ACTION_VIEW);
            inte.setDataAndType(getUriFileFromFileProvider(), mimeType);
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            inte.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentIntent = PendingIntent.getActivity(MyApplication.getAppContext(),
                    0,
                    inte,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
            notificationBuilder.setPriority(Notification.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_download_white)
                    .setDeleteIntent(cancelPendingIntent)
                    .setLargeIcon(bm);
        }

        @Override
        public void show(boolean isSofarBytes, int type, boolean isUpdate) {
            String status = getDesc();
            // append the text for the download status code
            switch (type) {
                case -4:
                    status += " " + context.getResources().getString(R.string.download_progress_warn);
                    break;
                case -3:
                    status += " " + context.getResources().getString(R.string.download_progress_completed);
                    break;
                case -2:
                    status += " " + context.getResources().getString(R.string.download_progress_paused);
                    break;
                case -1:
                    status += " " + context.getResources().getString(R.string.download_progress_error);
                    break;
                case 1:
                    status += " " + context.getResources().getString(R.string.download_progress_pending);
                    break;
                case 3:
                    status += " " + context.getResources().getString(R.string.download_progress_progress);
                    break;
                case 5:
                    status += " " + context.getResources().getString(R.string.download_progress_retry);
                    break;
                case 6:
                    status += " " + context.getResources().getString(R.string.download_progress_started);
                    break;
                default:
                    break;
            }

            notificationBuilder.setContentTitle(getTitle())
                    .setContentText(status);
            if (isSofarBytes) {
                notificationBuilder.setTicker(status); // Displays next to smallIcon on Status bar;
            }
            // The maximum falls back to the bound totalBytes when getTotal() is not positive. The cast to
            // int wraps sizes above Integer.MAX_VALUE into negative numbers.
            notificationBuilder.setProgress(getTotal() > 0 ? getTotal() : (int) totalBytes,
                    getSofar(), !isUpdate);// last param is true for indeterminate

            ContentRecords.PagedQuery finished = new ContentRecords.PagedQuery(
                    downloadId, notificationId, id, getSofar(),
                    getTotal() > 0 ? getTotal() : (int) totalBytes,
                    item, ChangeAction.EDIT);
            de.greenrobot.event.EventBus.getDefault().post(finished);

            notificationManager = getManager();
            notificationId = getId();
            notificationManager.notify(getId(), notificationBuilder.build());
        }
    }

    /**
     * Shows an error notification titled with the media name, keyed by the numeric id, with an
     * empty Intent as its content action.
     */
    private void showErrorNotification() {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent inte = new Intent();
        contentIntent = PendingIntent.getActivity(MyApplication.getAppContext(),
                0,
                inte,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
        notificationBuilder.setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(getMediaName())
                .setContentText(context.getResources().getString(R.string.download_progress_error))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(bm)
                .build();
        NotificationManager notificationManager =
                (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }
}
