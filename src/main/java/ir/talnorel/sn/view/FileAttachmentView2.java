/*
 * Shows one downloadable attachment as a row with its name, size, download count and thumbnail,
 * and downloads it to a local file named from its title and type. A click on the row or the start
 * button goes to toggleDownload, which either starts a FileDownloader task reporting to
 * AttachmentDownloadListener or pauses the tracked one. The listener's AttachmentNotification
 * updates a status-bar notification on each status change and posts a ContentRecords.PagedSearch
 * event. Any registered view bound to the same post and download id picks up that event in
 * eventListener, so the progress bar and task id follow a download whichever view started it. bind
 * must run before any download action, because the path, notification text and event matching all
 * read the bound fields.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import ir.talnorel.sn.app.CancelNotificationReceiver;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import java.io.File;

public class FileAttachmentView2 extends LinearLayout {

    private CharSequence title;
    private String uri;
    private String size;
    private String thumbnailUrl;
    private String type;
    private String name;
    private String mimeType;
    /**
     * Count shown by bind; the row hides it when it is 0 or less.
     */
    private int downloadCount;
    /**
     * Id given to bind. It is matched against event download ids and used as the id of the
     * completed and error notifications.
     */
    private int downloadId;

    private String notificationTitle;
    private Post item;
    /**
     * Size given to bind, used as the notification and event maximum when the library reports no
     * positive total.
     */
    private long totalBytes;

    private TextView nameView;
    private TextView sizeView;
    private TextView countView;
    private ImageView iconView;
    private LinearLayout sizeLayout;
    private LinearLayout rootLayout;
    private ProgressBar progressBar;
    private Context context;

    /**
     * Id of the tracked FileDownloader task, or 0 when none. toggleDownload treats 0 as "start"
     * and anything else as "pause". Events overwrite it, and destroyNotification and deleteFile
     * reset it.
     */
    private int taskId = 0;
    /**
     * Set only in AttachmentNotification.show, so it stays null until a progress notification has
     * been shown; completed and destroyNotification check for null before cancelling.
     */
    private NotificationManager notificationManager;
    private int notificationId;
    private AttachmentDownloadListener downloadListener;
    /**
     * Store of notification items handed to the listener's superclass in
     * AttachmentDownloadListener's constructor.
     */
    private final com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<AttachmentNotification> downloadListeners = new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>();
    /**
     * Replaced by each AttachmentNotification constructor and by both show*Notification methods;
     * show() updates whichever builder the field holds at that moment.
     */
    NotificationCompat.Builder notificationBuilder;
    PendingIntent contentIntent;

    public FileAttachmentView2(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view and wires the three buttons. It also registers
     * eventListener at once, so progress events reach the view even before it is attached to a
     * window.
     */
    public FileAttachmentView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.file_attachment_view, this);
        nameView = (TextView) findViewById(R.id.attachment_name);
        sizeView = (TextView) findViewById(R.id.attachment_size);
        countView = (TextView) findViewById(R.id.attachment_download_count);

        nameView.setTypeface(UiUtils.getDefaultTypeface());
        sizeView.setTypeface(UiUtils.getDefaultTypeface());
        countView.setTypeface(UiUtils.getDefaultTypeface());

        // clickListener is a field initializer, and those run before this constructor body, so it
        // is already set here.
        setOnClickListener(clickListener);
        iconView = (ImageView) findViewById(R.id.attachment_icon);
        sizeLayout = (LinearLayout) findViewById(R.id.ln_attachment_size);
        rootLayout = (LinearLayout) findViewById(R.id.rootView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        downloadListener = new AttachmentDownloadListener();

        Button del = (Button) findViewById(R.id.btn_delete);
        Button pause = (Button) findViewById(R.id.btn_puse);
        Button start = (Button) findViewById(R.id.btn_start);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile();
            }
        });
        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDownload();
            }
        });
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownload();
            }
        });
        // The flag records this registration so that onAttachedToWindow does not register a second
        // time, which EventBus refuses with an exception.
        de.greenrobot.event.EventBus.getDefault().register(eventListener);
        eventListenerRegistered = true;
    }

    /**
     * Field initializers run before the constructor body, so this false is already in place before
     * the constructor sets it to true.
     */
    private boolean eventListenerRegistered = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!eventListenerRegistered) {
            de.greenrobot.event.EventBus.getDefault().register(eventListener);
            eventListenerRegistered = true;
        }
    }

    /**
     * Unregistering on detach drops the bus's reference to this view. A later attach registers it
     * again through the flag check above.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (eventListenerRegistered) {
            de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
            eventListenerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleDownload();
        }
    };

    /**
     * Fills the visible widgets, then stores every argument for later use by downloads,
     * notifications and event matching. A null or empty size hides the whole size row, and a count
     * of 0 or less hides the count. Returns this so the call can be chained.
     */
    public FileAttachmentView2 bind(CharSequence title, String uri, int id,
                                    String size, int downloadCount, String thumbnailUrl,
                                    String type, String name, String mimeType, long totalBytes,
                                    Post item, String notificationTitle) {
        if (title != null && !title.equals("")) {
            nameView.setText(title + "");
        } else {
            nameView.setVisibility(View.GONE);
        }

        if (size != null && !size.equals("")) {
            sizeView.setText(size + "");
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }

        if (downloadCount > 0) {
            countView.setText(downloadCount + "");
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        // The thumbnail loads asynchronously through the image loader with the attachment display
        // options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(thumbnailUrl, iconView,
                DisplayOptions.fileAttachOptions);
        this.uri = uri;
        this.size = size;
        this.downloadCount = downloadCount;
        this.thumbnailUrl = thumbnailUrl;
        this.type = type;
        this.name = name;
        this.mimeType = mimeType;
        this.title = title;

        this.item = item;
        this.totalBytes = totalBytes;
        this.notificationTitle = notificationTitle;
        this.downloadId = id;
        return this;
    }

    /**
     * Returns an empty string instead of null, so callers can concatenate and compare without null
     * checks; getMimeType, getType and getTitle follow the same rule.
     */
    public String getName() {
        if (name != null && !name.equals("")) {
            return name;
        } else {
            return "";
        }
    }

    public String getUri() {
        return this.uri;
    }

    public String getMimeType() {
        if (mimeType != null && !mimeType.equals("")) {
            return mimeType;
        } else {
            return "";
        }
    }

    public String getType() {
        if (type != null && !type.equals("")) {
            return type;
        } else {
            return "";
        }
    }

    public CharSequence getTitle() {
        if (title != null && !title.equals("")) {
            return title;
        } else {
            return "";
        }
    }

    /**
     * The file name is the title followed by the type with no separator added. For example, title
     * "report" with type ".pdf" gives "report.pdf", but type "pdf" gives "reportpdf".
     */
    public String getImageName() {
        return getTitle() + getType();
    }

    public Uri getUriFile() {
        return Uri.fromFile(getDownloadFile());
    }

    /**
     * Builds a content URI for the same local file so another app can read it through the
     * read-permission flag. FileProvider throws IllegalArgumentException when the file lies
     * outside the paths configured for that authority.
     */
    private Uri getUriFileFromFileProvider() {
        File file = getDownloadFile();
        Uri uri = FileProvider.getUriForFile(context, "ir.talnorel.sn", file);
        return uri;
    }

    private File getDownloadFile() {
        // Slashes and backslashes become underscores so the title cannot add directories; "a/b"
        // with ".txt" gives "a_b.txt". The path is plain concatenation, so dataPath must end with
        // its own separator.
        String fileName = getImageName().replace('/', '_').replace('\\', '_');
        return new File(MyApplication.dataPath + fileName);
    }

    /**
     * toggle between Start and Pause
     */
    public void toggleDownload() {
        if (SocialApiService.debugEnabled) {
            Log.e("LOG", "FileAttachmentView url: " + getUri());
        }

        // The bar is shown on both branches, including when the call pauses.
        progressBar.setVisibility(VISIBLE);
        // With no tracked task, creates one that writes to the local file and keeps the id
        // returned by start(). Otherwise it pauses that task and forgets the id, so the next call
        // starts a download again.
        if (taskId == 0) {
            taskId = FileDownloader.getImpl().create(getUri())
                    .setPath(getUriFile().getPath())
                    .setListener(downloadListener)
                    .start();
        } else {
            FileDownloader.getImpl().pause(taskId);
            taskId = 0;
        }
    }

    /**
     * stop download
     */
    public void pauseDownload() {
        // Does nothing when no task is tracked.
        if (taskId != 0) {
            FileDownloader.getImpl().pause(taskId);
            taskId = 0;
        }
    }

    /**
     * delete downloaded file
     */
    public void deleteFile() {
        // Resets the bar, removes the local file if it exists and forgets the task id, so the next
        // toggle starts a new download.
        progressBar.setProgress(0);
        File file = new File(getUriFile().getPath());
        if (file.exists()) {
            file.delete();
        }
        taskId = 0;
    }

    /**
     * EventBus delivers PagedSearch events to onEvent by its name and parameter type. Only EDIT
     * events for the same post id and download id are used. Adopting the sender's task id lets
     * toggleDownload pause a download that another view started.
     */
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.PagedSearch query) {
            switch (query.getAction()) {
                case EDIT:

                    if (query.getItem() != null && query.getItem().getId() == item.getId()) {
                        if (query.getDownloadId() == downloadId) {
                            progressBar.setVisibility(VISIBLE);
                            taskId = query.getTaskId();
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

    /**
     * this is for file downloader callback methods
     */
    private class AttachmentDownloadListener extends com.liulishuo.filedownloader.notification.FileDownloadNotificationListener {

        public AttachmentDownloadListener() {
            super(downloadListeners);
        }

        /**
         * Called by the superclass to build the notification item for a task. Its title and
         * description are notificationTitle, or the download id as text when that is null or
         * empty; id 42 gives "42".
         */
        @Override
        protected com.liulishuo.filedownloader.notification.BaseNotificationItem create(BaseDownloadTask task) {
            AttachmentNotification notification = new AttachmentNotification(task.getId(),
                    notificationTitle != null && !notificationTitle.equals("") ? notificationTitle : String.valueOf(downloadId),
                    notificationTitle != null && !notificationTitle.equals("") ? notificationTitle : String.valueOf(downloadId));
            return notification;
        }


        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        /**
         * After the superclass removes its item, also cancels the notification last shown by
         * show() and clears taskId, so a later click starts a new download.
         */
        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            if (notificationManager != null)
                notificationManager.cancel(notificationId);
            taskId = 0;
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
            // Indeterminate until byte counts arrive.
            progressBar.setIndeterminate(true);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            // Only the mode changes here. The numbers reach the bar through the event that show()
            // posts, which this view also receives.
            progressBar.setIndeterminate(false);

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
                showCompletedNotification();
            }
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(100);

            Intent notificationIntent = new Intent();
            notificationIntent.setAction(android.content.Intent.ACTION_VIEW);
            notificationIntent.setDataAndType(getUriFileFromFileProvider(),
                    !getMimeType().equals("") ? getMimeType() : "*/*");
            // NEW_TASK is needed because context may not be an Activity. A missing handler is
            // caught below and reported with a toast.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(notificationIntent);
            } catch (Exception e) {
                UiUtils.makeLongToast(context, R.string.no_app_for_start_intent).show();
                e.printStackTrace();
            }
        }

        /**
         * Stops the indeterminate animation, posts the app utility's add event and shows a
         * separate error notification.
         */
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            ir.talnorel.sn.util.FileDownloader.postAddEvent();
            progressBar.setIndeterminate(false);
            showErrorNotification();
        }
    }

    /**
     * Notification item whose constructor sets up the shared builder and whose show() runs on
     * every status change reported by the superclass listener.
     */
    public class AttachmentNotification extends com.liulishuo.filedownloader.notification.BaseNotificationItem {

        private AttachmentNotification(int id, String title, String content) {
            super(id, title, content);

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // The delete intent goes to CancelNotificationReceiver with taskId as text in its
            // action, read when this item is constructed.
            Intent notificationIntent = new Intent(context, CancelNotificationReceiver.class).setAction(String.valueOf(taskId));
            PendingIntent  cancelPendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);

            Intent inte = new Intent();
            inte.setAction(android.content.Intent.ACTION_VIEW);
            inte.setDataAndType(getUriFileFromFileProvider(),
                    !getMimeType().equals("") ? getMimeType() : "*/*");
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

        /**
         * After composing the status text, updates the builder and posts a PagedSearch event with
         * the task id, notification id, download id, bytes so far and maximum. Every registered
         * view for the same post and download then moves its bar. It also stores the manager and
         * id so that completed and destroyNotification can cancel this notification.
         */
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
            // The ticker is set only when isSofarBytes is true.
            if (isSofarBytes) {
                notificationBuilder.setTicker(status); // Displays next to smallIcon on Status bar;
            }
            // The maximum falls back to the bound totalBytes when getTotal() is not positive. The cast
            // keeps only the low 32 bits, so 3,000,000,000 bytes becomes -1,294,967,296.
            notificationBuilder.setProgress(getTotal() > 0 ? getTotal() : (int) totalBytes,
                    getSofar(), !isUpdate);// last param is true for indeterminate

            ContentRecords.PagedSearch finished = new ContentRecords.PagedSearch(
                    taskId, notificationId, downloadId, getSofar(),
                    getTotal() > 0 ? getTotal() : (int) totalBytes,
                    item, ChangeAction.EDIT);
            de.greenrobot.event.EventBus.getDefault().post(finished);

            notificationManager = getManager();
            notificationId = getId();
            notificationManager.notify(getId(), notificationBuilder.build());
        }
    }

    /**
     * Posts a separate notification keyed by downloadId whose tap opens the downloaded file. The
     * progress notification uses the item's own id, so completed cancels that one first.
     */
    private void showCompletedNotification() {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent inte = new Intent();
        inte.setAction(android.content.Intent.ACTION_VIEW);
        inte.setDataAndType(getUriFileFromFileProvider(), !getMimeType().equals("") ?
                getMimeType() : "*/*");
        inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inte.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        contentIntent = PendingIntent.getActivity(MyApplication.getAppContext(),
                0,
                inte,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
        notificationBuilder.setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(notificationTitle)
                .setContentText(context.getResources().getString(R.string.download_progress_completed))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(bm)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(downloadId, notificationBuilder.build());
    }

    /**
     * Its content intent is an empty Intent. It shares downloadId as its notification id with the
     * completion notification, so whichever is posted later replaces the other.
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
                .setContentTitle(notificationTitle)
                .setContentText(context.getResources().getString(R.string.download_progress_error))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(bm)
                .build();
        NotificationManager notificationManager =
                (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(downloadId, notificationBuilder.build());
    }
}
