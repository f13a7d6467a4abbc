/*
 * Shows an image attachment preview with its name and a progress bar, and downloads the file into
 * the app data directory when the view is tapped. bind stores the address, file name, MIME type
 * and size, and must run before a click, because toggleDownload takes both the URL and the target
 * path from those values. The download listener creates a notification item for each task. Each
 * update of that item posts a ContentRecords.PagedItems EDIT event on the default EventBus.
 * Attached views with the same notificationId use that event to mirror progress and adopt the
 * download id. On completion the progress notification is replaced by one that opens the file, and
 * a viewer is launched; on error an error notification is shown instead.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.app.CancelNotificationReceiver;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.RespectiveImageView;

import java.io.File;
import java.io.IOException;

public class ImageAttachmentView extends LinearLayout {

    private String uri;
    private String fileName;
    private String mimeType;
    private String fileType;
    private CharSequence title;
	private long fileSize;
	private Post     fileInfo;
	private ProgressBar progressBar;
	/**
	 * Zero means this view tracks no task, so toggleDownload starts one; any other value is a
	 * FileDownloader id, so the next tap pauses it. It is reset to zero on pause and in
	 * destroyNotification.
	 */
	private int downloadId = 0;
    /**
     * Supplied by bind. It is the id for the completed and error notifications, and it matches
     * EventBus progress events to this view.
     */
    private int notificationId;
	
	private RespectiveImageView imageView;
	private TextView nameView;
    private String notificationTitle;
    /**
     * These stay null and zero until DownloadNotificationItem.show first runs, which is why
     * completed and destroyNotification check for null before cancelling notificationTag.
     */
    private NotificationManager notificationManager;
    private int notificationTag;
    /**
     * Holds the per-task notification items that the library listener creates and updates; it is
     * passed to the listener's super constructor.
     */
    private final FileDownloadNotificationHelper<DownloadNotificationItem> notificationItems = new FileDownloadNotificationHelper<>();
    private DownloadNotificationListener downloadListener;

    public ImageAttachmentView(Context context) {
        this(context, null);
    }

    public ImageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.downloadListener = new DownloadNotificationListener();

        inflate(context, R.layout.image_attachment_view, this);
        imageView = (RespectiveImageView) findViewById(R.id.attachment_image);
        nameView = (TextView) findViewById(R.id.attachment_name);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // The whole row is the tap target, and every tap toggles the download.
        this.setOnClickListener(clickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps a view that is detached and attached again from registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this.eventListener))
            EventBus.getDefault().register(this.eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this.eventListener);
        super.onDetachedFromWindow();
    }

    /**
     * Returns this so calls can be chained. fileName also becomes the notification title, and the
     * address serves both as the preview source for ImageLoader and as the download URL.
     */
    public ImageAttachmentView bind(CharSequence name, String address, int notificationId, int widthPx, int heightPx, String type, String fileName, String mime_Type, long fileSize) {
        nameView.setText(name);
        imageView.setImageSize(widthPx, heightPx);
        ImageLoader.getInstance().displayImage(address, imageView);
        this.uri = address;
        this.fileName = fileName;
        this.notificationTitle = fileName;
        this.mimeType = mime_Type;
        this.fileType = type;
        this.title = name;
        this.fileSize = fileSize;
        this.notificationId = notificationId;
        return this;
    }
    public String getUri() {
        return uri;
    }
    public String getName() {
        return fileName;
    }
    public String getMimeType() {
        return mimeType;
    }
    public String getType() {
        return fileType;
    }
    public CharSequence getTitle() {
        return title;
    }
    /**
     * Concatenates title and type. For example, title "photo" with type ".jpg" gives "photo.jpg",
     * so type needs to carry any separator.
     */
    public String getImageName() {
        return  getTitle() + getType();
    }
    public Uri getUriFile() {
        return Uri.fromFile(getImageFile());
    }

    /**
     * The authority string must match a FileProvider declared for this app. FileProvider rejects
     * files outside its configured paths, so the file from getImageFile must lie within them.
     */
    private Uri getUriFileFromFileProvider() {
        File newFile = getImageFile();
        return  FileProvider.getUriForFile(context,
                "ir.talnorel.sn", newFile);
    }

    /**
     * Resolves the download target under MyApplication.dataPath, and toggleDownload, the
     * notifications and the viewer intent all use this one location.
     */
    private File getImageFile() {
        File file = new File(MyApplication.dataPath + getImageName());
        try {
            // Appending "_" and taking the canonical parent yields the directory that dataPath
            // names; for example, "/d/files/" gives "/d/files". If the canonical target falls
            // outside that directory, as a name such as "../x.jpg" would make it, only its last
            // component is kept, so the file still lands directly in dataPath. The IOException
            // branch applies the same last-component fallback.
            File base = new File(MyApplication.dataPath + "_").getCanonicalFile().getParentFile();
            File target = file.getCanonicalFile();
            if (base != null) {
                String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
                if (!target.getPath().startsWith(prefix)) {
                    file = new File(MyApplication.dataPath + target.getName());
                }
            }
        } catch (IOException e) {
            file = new File(MyApplication.dataPath + file.getName());
        }
        return file;
    }

    // Starts the download, or pauses it when one is already running.
    public void toggleDownload() {

        if(SocialApiService.debugEnabled)
            Log.e("LOG", "ImageAttachmentView url: " + getMediaLink());
        progressBar.setVisibility(View.VISIBLE);

        if (downloadId == 0) {
            // start() returns the task id that is stored here. The path comes from getImageFile,
            // which is the same file the FileProvider URI points to after completion.
            downloadId = FileDownloader.getImpl().create(getMediaLink())
                    .setPath(getUriFile().getPath())
                    .setListener(downloadListener)
                    .start();

        } else {

            FileDownloader.getImpl().pause(downloadId);
            downloadId = 0;
        }
    }
    /**
     * EventBus finds the subscriber through its onEvent method name. Every attached instance
     * receives every PagedItems event, so each one filters by post id and then by notificationId
     * before touching its own progress bar.
     */
    private  Object eventListener = new Object() {
        public void onEvent(ContentRecords.PagedItems items)
        {
            switch (items.getAction())
            {
                case  EDIT:
                    if (items.getPost() != null && items.getPost().getId() == fileInfo.getId())
                    {
                        if (items.getNotificationId() == notificationId )
                        {
                            progressBar.setVisibility(View.VISIBLE);
                            // Adopting the id lets a tap on this view pause a download that
                            // another view with the same notificationId started.
                            downloadId = items.getDownloadId();
                            progressBar.setProgress(items.getProgress());
                            progressBar.setMax(items.getMax());
                        }
                    }
                    break;
            }
        }
    };
    private String getMediaLink()
    {
        return  getUri();
    }

    PendingIntent contentIntent;
    NotificationCompat.Builder notificationBuilder ;
    /**
     * Built by DownloadNotificationListener.create for each task, this item holds its own builder,
     * and the library calls show on each status or progress change.
     */
    public class DownloadNotificationItem extends BaseNotificationItem {
        NotificationCompat.Builder notificationBuilder;
        PendingIntent contentIntent;

        private DownloadNotificationItem(int id, String title, String desc) {
            super(id, title, desc);
            Bitmap emailbitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            // The delete intent is a broadcast to CancelNotificationReceiver that carries the
            // download id as text in its action. The id is read when the item is constructed.
            Intent intent = new Intent(context, CancelNotificationReceiver.class).setAction(String.valueOf(downloadId));
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

            Intent intent1 = new Intent();
            intent1.setAction(android.content.Intent.ACTION_VIEW);
            Uri photoURI = getUriFileFromFileProvider();
            intent1.setDataAndType(photoURI,  (mimeType != null) ? mimeType : "*/*");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
            // The notification has minimum priority, is auto-cancelled, and uses the launcher
            // bitmap as its large icon. Dismissing it fires the cancel broadcast built above.
            notificationBuilder.setPriority(Notification.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_download_white)
                    .setDeleteIntent(pIntent)
                    .setLargeIcon(emailbitmap);
        }

        @Override
        public void show(boolean isUpdate, int status, boolean isDirty) {
            String desc = getDesc();
            // Appends the localized label for the library's status value to the description; a
            // status not listed leaves the description as it was.
            switch (status) {
                case -4:
                    desc += " " + context.getResources().getString(R.string.download_progress_warn);
                    break;
                case -3:
                    desc += " " + context.getResources().getString(R.string.download_progress_completed);
                    break;
                case -2:
                    desc += " " + context.getResources().getString(R.string.download_progress_paused);
                    break;
                case -1:
                    desc += " " + context.getResources().getString(R.string.download_progress_error);
                    break;
                case 1:
                    desc += " " + context.getResources().getString(R.string.download_progress_pending);
                    break;
                case 3:
                    desc += " " + context.getResources().getString(R.string.download_progress_progress);
                    break;
                case 5:
                    desc += " " + context.getResources().getString(R.string.download_progress_retry);
                    break;
                case 6:
                    desc += " " + context.getResources().getString(R.string.download_progress_started);
                    break;
            }
            notificationBuilder.setContentTitle(getTitle())
                    .setContentText(desc);
            if (isUpdate) {
               notificationBuilder.setTicker(desc);
            }

            // When the library does not yet know the total, the size passed to bind stands in. For
            // example, total 0 and fileSize 2048 give a maximum of 2048. The bar is indeterminate
            // while isDirty is false.
            notificationBuilder.setProgress(getTotal() > 0 ? getTotal() : (int) fileSize, getSofar(), !isDirty);
            // This event is what drives the progress bars of attached views in eventListener.
            // Sizes above Integer.MAX_VALUE overflow in the int cast.
            EventBus.getDefault().post(new ContentRecords.PagedItems(downloadId, notificationId, getSofar(), getTotal() > 0 ? getTotal() : (int) fileSize, fileInfo, ChangeAction.EDIT));


            notificationManager = getManager();
            // Recording the task id here lets completed and destroyNotification cancel this exact
            // notification later.
            notificationTag = getId();
            notificationManager.notify(getId(), notificationBuilder.build());
        }
    }

    private void showCompletedNotification() {
        Bitmap emailbitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Intent intent1 = new Intent();
        intent1.setAction(android.content.Intent.ACTION_VIEW);
        Uri photoURI = getUriFileFromFileProvider();
        intent1.setDataAndType(photoURI,  (mimeType != null) ? mimeType : "*/*");
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        contentIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
        notificationBuilder
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(notificationTitle)
                .setContentText(context.getResources().getString(R.string.download_progress_completed))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(emailbitmap);

        NotificationManager notificationManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Posts under notificationId, using the title from bind and an empty intent as the tap action.
     */
    private void showErrorNotification() {
        Bitmap emailbitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Intent intent = new Intent();
        contentIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
        notificationBuilder
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(notificationTitle)
                .setContentText(context.getResources().getString(R.string.download_progress_error))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_download_white)
                .setLargeIcon(emailbitmap)
                .build();

        NotificationManager notificationManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    /**
     * Bridges library callbacks to this view: it creates the notification items, mirrors pending
     * and progress state on the progress bar, and handles completion and errors.
     */
    private class DownloadNotificationListener extends FileDownloadNotificationListener {

        public DownloadNotificationListener() {
            super(notificationItems);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The title and the description use the same text. For example, with notificationTitle
            // null or "" and notificationId 7, both become "7".
            return new DownloadNotificationItem(
                    task.getId(),
                    (notificationTitle == null || notificationTitle.equals("")) ? String.valueOf(notificationId) : notificationTitle,
                    (notificationTitle == null || notificationTitle.equals("")) ? String.valueOf(notificationId) : notificationTitle);
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            if(notificationManager != null)
                notificationManager.cancel(notificationTag);

            // Clearing the id means the next tap starts a fresh task instead of trying to pause a
            // finished one.
            downloadId = 0;
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem model) {
            return true;
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            return super.disableNotification(task);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            // The bar stays indeterminate until the first progress callback, because the size is
            // not known yet.
            progressBar.setIndeterminate(true);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            progressBar.setIndeterminate(false);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // The completed notification appears only if a progress notification was ever shown,
            // since notificationManager is set only in show.
            if(notificationManager != null) {
                notificationManager.cancel(notificationTag);
                showCompletedNotification();
            }

            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            // Besides the notification, the completed file is opened straight away. If no activity
            // accepts the intent, or starting it fails in any other way, a toast is shown instead
            // of a crash.
            Intent intent1 = new Intent();
            intent1.setAction(android.content.Intent.ACTION_VIEW);
            Uri photoURI = getUriFileFromFileProvider();
            intent1.setDataAndType(photoURI, (mimeType != null) ? mimeType : "*/*");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent1);
            } catch (Exception ex) {
                UiUtils.makeLongToast(context, R.string.no_app_for_start_intent).show();
                ex.printStackTrace();
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            // The fully qualified name is needed because the library's FileDownloader class is
            // already imported.
            ir.talnorel.sn.util.FileDownloader.postAddEvent();
            progressBar.setIndeterminate(false);
            showErrorNotification();
        }

    }

    private Context context;

	/**
	 * Public so other code can reuse it, for example by attaching it to a parent row.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			toggleDownload();
		}
	};
	   
}
