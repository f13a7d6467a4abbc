/*
 * Callbacks for a download: its start, progress as downloaded against total length, and the
 * finished file.
 */
package ir.talnorel.sn.refresh;

import java.io.File;

public interface DownloadListener {
    void onStart();

    void onProgress(long downloadedCount, long totalContentLength);

    void onComplete(File file);
}
