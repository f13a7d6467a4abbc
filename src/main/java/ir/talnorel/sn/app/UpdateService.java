/*
 * Bound service that downloads one file at a time with Ion into the app directory and reports
 * progress and the result to a single listener. Clients bind through bindToService, get the
 * instance from LocalBinder, set a listener and call startDownload. A second call while a download
 * runs is ignored. The running download is kept as a Future, which isDownloading and
 * cancelDownload inspect.
 */
package ir.talnorel.sn.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import ir.talnorel.sn.refresh.DownloadListener;

import java.io.File;
import java.util.concurrent.Future;

public class UpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public synchronized void startDownload(String url) {
        if (!isDownloading()) {
            // The file name is the last path segment of the URL, so two URLs ending in the same
            // name target the same file.
            String downloadFileName = org.apache.commons.io.FilenameUtils.getName(url);
            String downloadPath = AppSettings.getInstance().getAppDirectory() + File.separator + downloadFileName;
            downloadTask = Ion.with(MyApplication.getAppContext())
                    .load(url).progressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long l, long l1) {
                            // The listener field is read at each callback, so setting a new
                            // listener redirects later updates.
                            if (listener != null)
                                listener.onProgress(l, l1);
                        }
                    }).write(new File(downloadPath))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (listener != null) {
                                // onComplete is called only with no error and an existing file;
                                // any other outcome calls onStart on the listener.
                                if (e == null && file != null && file.exists()) {
                                    listener.onComplete(file);
                                } else
                                    listener.onStart();
                            }
                        }
                    });
        }

    }

    private DownloadListener listener;

    /**
     * True only while a task exists that is neither cancelled nor done.
     */
    public synchronized boolean isDownloading() {
        return downloadTask != null && !downloadTask.isCancelled() && !downloadTask.isDone();
    }

    private Future<File> downloadTask;
    private DownloadListener internalListener = new DownloadListener() {
        @Override
        public void onProgress(long done, long total) {
            if (listener != null)
                listener.onProgress(done, total);

        }

        @Override
        public void onComplete(File file) {
            if (listener != null)
                listener.onComplete(file);
        }

        @Override
        public void onStart() {
            if (listener != null)
                listener.onStart();
        }

    };

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public class LocalBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    public void cancelDownload() {
        if (isDownloading())
            this.downloadTask.cancel(true);
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, which creates the service if
     * needed, and returns bindService's result.
     */
    public static synchronized boolean bindToService(ServiceConnection conn) {
        final Context context = MyApplication.getAppContext();
        Intent intent = new Intent(context, UpdateService.class);
        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
}
