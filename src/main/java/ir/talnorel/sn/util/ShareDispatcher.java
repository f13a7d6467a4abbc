/*
 * Shares a post with another app, either as plain text or as its attachment files, optionally
 * aimed at one target package. Text-like post types go straight to ShareIntents; image, media,
 * file and documentation posts first count which attachments are missing from local storage,
 * download those, and share every file once the last download finishes. The static fields carry
 * state between share, shareByType, the download callbacks and shareItems: the target package, the
 * attachment lists and two counters. Because that state is static, starting a new attachment share
 * resets the counters that callbacks of an earlier share still read.
 */
package ir.talnorel.sn.util;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.DocumentAttachments;
import ir.talnorel.sn.service.model.DocumentPage;
import ir.talnorel.sn.service.model.FileAttachment;
import ir.talnorel.sn.service.model.ImageAttachment;
import ir.talnorel.sn.service.model.ImagePage;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAttachments2;
import ir.talnorel.sn.service.model.UploadedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDispatcher {
    /**
     * Attachment lists of the current file or documentation post, set in shareByType and read by
     * its download callbacks; they are only reassigned for those two types, so otherwise they keep
     * the values of an earlier call.
     */
    private static List<ImageAttachment> images;
    private static List<FileAttachment> documents;
    /**
     * How many attachments were missing locally when the current share started; zero means every
     * file was already stored.
     */
    private static int pendingCount = 0;
    /**
     * How many times shareItems has run since the last reset, counting both the immediate call and
     * each download callback.
     */
    private static int completedCount = 0;
    private static String imageMimeType = "image/*";
    private static String anyMimeType = "*/*";
    /**
     * Set on every share call and read later, including from download callbacks, to aim the intent
     * at one app.
     */
    private static String targetPackage;

    /**
     * Chooses the path from the string form of the post type: text, shared post, group suggestion
     * and poll share only the content as plain text; media and image share their attachments here;
     * file and documentation go through shareByType; any other type does nothing.
     */
    public static void share(final Context context, final Post post, String pkg) {
        targetPackage = pkg;

        switch (post.getPostType().toString()) {
            case "text":
                ShareIntents.shareText(context, toPlainText(post.getContent()), targetPackage);
                break;

            case "file":
                shareByType(context, post, "file");
                break;

            case "documentation":
                shareByType(context, post, "documentation");
                break;

            case "sharedPost":
                ShareIntents.shareText(context, toPlainText(post.getContent()), targetPackage);
                break;

            case "media":
                // Reset before counting so leftovers from an earlier share don't change when the
                // final share fires.
                pendingCount = 0;
                completedCount = 0;

                // Media posts are cast to DocumentPage; any other class throws ClassCastException
                // here.
                DocumentPage dp = (DocumentPage) post;

                List<UploadedFile> files = dp.getAttachments();

                final String[] fileNames = new String[files.size()];
                final String[] fileIds = new String[files.size()];
                final String[] fileExtensions = new String[files.size()];
                final String[] fileSizes = new String[files.size()];

                int idx = 0;
                // Parallel arrays: index i holds the download URL, id, type and size of the i-th
                // attachment, and the local file name is the id followed by the type.
                for (UploadedFile file : files) {
                    fileNames[idx] = file.getUrlWithToken();
                    fileIds[idx] = String.valueOf(file.getId());
                    fileExtensions[idx] = String.valueOf(file.getType());
                    fileSizes[idx] = String.valueOf(file.getSizeInBytes());
                    idx++;
                }

                final List<String> files_url = new ArrayList<>(Arrays.asList(fileNames));
                final List<String> files_ids = new ArrayList<>(Arrays.asList(fileIds));
                final List<String> files_exts = new ArrayList<>(Arrays.asList(fileExtensions));
                final List<String> files_sizes = new ArrayList<>(Arrays.asList(fileSizes));

                // Counts every missing file first, so pendingCount is final before any download
                // callback compares against it.
                for (int i = 0; i < files.size(); i++) {
                    if (!FileDownloader.fileExists(files_ids.get(i) + files_exts.get(i))) {
                        pendingCount = pendingCount + 1;
                    }
                }

                // When all files are already stored, share at once; the loop below then finds
                // nothing missing and starts no download.
                if (pendingCount == 0) {
                    shareItems(context, post, files.size(), files_ids, files_exts, anyMimeType);
                }
                // Starts one download per missing file, and each finished download calls
                // shareItems. Example: three attachments with two missing give pendingCount 2, the
                // first callback only raises completedCount to 1, and the second shares all three
                // files.
                for (int i = 0; i < files.size(); i++) {
                    FileDownloader downloader = new FileDownloader();
                    if (!FileDownloader.fileExists(files_ids.get(i) + files_exts.get(i))) {
                        downloader
                                .setListener(new FileDownloader.OnFileReadyListener() {
                                    @Override
                                    public void onFileReady(Uri url) {
                                        shareItems(context, post, files.size(), files_ids, files_exts, anyMimeType);
                                    }
                                })
                                .downloadWithCallback(context, files_url.get(i), files_ids.get(i) + files_exts.get(i), post.getContent(), files_sizes.get(i));

                    }
                }
                break;

            case "image":
                // Same flow as the media case, but with each image's display URL and extension and
                // the image MIME type.
                pendingCount = 0;
                completedCount = 0;

                ImagePage ip = (ImagePage) post;

                // This local list shadows the static images field, so the image case leaves
                // shareByType's state untouched.
                List<ImageAttachment> images = ip.getAttachments();

                final String[] urls = new String[images.size()];
                final String[] ids = new String[images.size()];
                final String[] exts = new String[images.size()];
                final String[] sizes = new String[images.size()];

                int i = 0;
                for (ImageAttachment t : images) {
                    urls[i] = t.getDisplayUrl();
                    ids[i] = String.valueOf(t.getId());
                    exts[i] = String.valueOf(t.getExtension());
                    sizes[i] = String.valueOf(t.getSizeInBytes());
                    i++;
                }

                final List<String> images_url = new ArrayList<>(Arrays.asList(urls));
                final List<String> images_ids = new ArrayList<>(Arrays.asList(ids));
                final List<String> images_exts = new ArrayList<>(Arrays.asList(exts));
                final List<String> images_sizes = new ArrayList<>(Arrays.asList(sizes));

                for (int j = 0; j < images.size(); j++) {
                    if (!FileDownloader.fileExists(images_ids.get(j) + images_exts.get(j))) {
                        pendingCount = pendingCount + 1;
                    }
                }

                if (pendingCount == 0) {
                    shareItems(context, post, images.size(), images_ids, images_exts, imageMimeType);
                }
                for (int j = 0; j < images.size(); j++) {
                    FileDownloader downloader = new FileDownloader();
                    if (!FileDownloader.fileExists(images_ids.get(j) + images_exts.get(j))) {
                        downloader
                                .setListener(new FileDownloader.OnFileReadyListener() {
                                    @Override
                                    public void onFileReady(Uri url) {
                                        shareItems(context, post, images.size(), images_ids, images_exts, imageMimeType);
                                    }
                                })
                                .downloadWithCallback(context, images_url.get(j), images_ids.get(j) + images_exts.get(j), post.getContent(), images_sizes.get(j));

                    }
                }
                break;

            case "group_suggestion":
                ShareIntents.shareText(context, toPlainText(post.getContent()), targetPackage);
                break;

            case "poll":
                ShareIntents.shareText(context, toPlainText(post.getContent()), targetPackage);
                break;

            default:
                break;

        }
    }

    /**
     * Shares the attachments of a file or documentation post, falling back to plain text when the
     * post reports no attachments. Otherwise it picks one of three branches by which of the two
     * lists is non-null: images only are shared under the image MIME type, documents only or both
     * under the any type, and when both lists are null nothing is shared.
     */
    public static void shareByType(final Context context, final Post post, final String type) {

        pendingCount = 0;
        completedCount = 0;

        if (type.equals("file")) {
            // File posts are cast to PostAttachments2 and documentation posts to
            // DocumentAttachments; another class throws ClassCastException.
            PostAttachments2 post_attachments = (PostAttachments2) post;
            // A count of zero or less shares only the text and returns before the static lists are
            // touched.
            if (post_attachments.getAttachmentsCount() <= 0) {
                ShareIntents.shareText(context, toPlainText(post.getContent()), targetPackage);
                return;
            }
            // Stored in static fields so the download callbacks below can read them when they run.
            images = post_attachments.getImageAttachments();
            documents = post_attachments.getFileAttachments();
        }

        if (type.equals("documentation")) {
            DocumentAttachments document_attachments = (DocumentAttachments) post;
            if (document_attachments.getAttachmentsCount() <= 0) {
                ShareIntents.shareText(context, toPlainText(post.getContent()), targetPackage);
                return;
            }
            images = document_attachments.getImageAttachments();
            documents = document_attachments.getFileAttachments();
        }

        //for images
        if (images != null && documents == null) {

            // Only images: the same count, share-now, then download sequence as in share, using
            // display URLs and extensions.
            final String[] urls;
            final String[] ids;
            final String[] exts;
            final String[] sizes;

            urls = new String[images.size()];
            ids = new String[images.size()];
            exts = new String[images.size()];
            sizes = new String[images.size()];

            int i = 0;
            for (ImageAttachment t : images) {
                urls[i] = t.getDisplayUrl();
                ids[i] = String.valueOf(t.getId());
                exts[i] = String.valueOf(t.getExtension());
                sizes[i] = String.valueOf(t.getSizeInBytes());
                i++;
            }
            final List<String> images_url = new ArrayList<>(Arrays.asList(urls));
            final List<String> images_exts = new ArrayList<>(Arrays.asList(exts));

            final List<String> images_ids = new ArrayList<>(Arrays.asList(ids));
            final List<String> images_sizes = new ArrayList<>(Arrays.asList(sizes));
            // All missing files are counted before any download starts, so no callback can reach
            // pendingCount early.
            for (int j = 0; j < images.size(); j++) {
                if (!FileDownloader.fileExists(images_ids.get(j) + images_exts.get(j))) {
                    pendingCount = pendingCount + 1;
                }
            }

            if (pendingCount == 0) {
                shareItems(context, post, images.size(), images_ids, images_exts, imageMimeType);
            }
            for (int j = 0; j < images.size(); j++) {
                FileDownloader downloader = new FileDownloader();
                if (!FileDownloader.fileExists(images_ids.get(j) + images_exts.get(j))) {
                    downloader
                            .setListener(new FileDownloader.OnFileReadyListener() {
                                @Override
                                public void onFileReady(Uri url) {
                                    // This reads the static images list when the callback runs, so
                                    // it sees whatever a later share stored there.
                                    shareItems(context, post, images.size(), images_ids, images_exts, imageMimeType);
                                }
                            })
                            .downloadWithCallback(context, images_url.get(j), images_ids.get(j) + images_exts.get(j), post.getContent(), images_sizes.get(j));
                }
            }
        }

        //for documents
        if (documents != null && images == null) {
            // Only documents: files are named by id plus type and fetched from their plain URL
            // instead of a display URL.
            final String[] urls;
            final String[] ids;
            final String[] exts;
            final String[] sizes;

            urls = new String[documents.size()];
            ids = new String[documents.size()];
            exts = new String[documents.size()];
            sizes = new String[documents.size()];

            int i = 0;

            for (FileAttachment t : documents) {
                urls[i] = t.getUrl();
                ids[i] = String.valueOf(t.getId());
                exts[i] = String.valueOf(t.getType());
                sizes[i] = String.valueOf(t.getSizeInBytes());
                i++;
            }

            final List<String> docs_urls = new ArrayList<>(Arrays.asList(urls));
            final List<String> docs_exts = new ArrayList<>(Arrays.asList(exts));
            final List<String> docs_ids = new ArrayList<>(Arrays.asList(ids));
            final List<String> docs_sizes = new ArrayList<>(Arrays.asList(sizes));

            for (int j = 0; j < documents.size(); j++) {
                if (!FileDownloader.fileExists(docs_ids.get(j) + docs_exts.get(j))) {
                    pendingCount = pendingCount + 1;
                }
            }
            // Nothing is missing, so share the stored files at once.
            if (pendingCount == 0) {
                shareItems(context, post, documents.size(), docs_ids, docs_exts, anyMimeType);
            }
            // One download per missing document; the last one to finish triggers the share.
            for (int j = 0; j < documents.size(); j++) {
                FileDownloader downloader = new FileDownloader();
                if (!FileDownloader.fileExists(docs_ids.get(j) + docs_exts.get(j))) {
                    downloader
                            .setListener(new FileDownloader.OnFileReadyListener() {
                                @Override
                                public void onFileReady(Uri url) {
                                    shareItems(context, post, documents.size(), docs_ids, docs_exts, anyMimeType);
                                }
                            })
                            .downloadWithCallback(context, docs_urls.get(j), docs_ids.get(j) + docs_exts.get(j), post.getContent(), docs_sizes.get(j));

                }
            }
        }
        //for images & documents
        if (documents != null && images != null) {
            // Both kinds: documents fill the arrays first and images follow, so a post with 2
            // files and 3 images shares 5 URIs, files at indexes 0 and 1, under the any MIME type.
            final String[] urls;
            final String[] ids;
            final String[] exts;
            final String[] sizes;

            urls = new String[documents.size() + images.size()];
            ids = new String[documents.size() + images.size()];
            exts = new String[documents.size() + images.size()];
            sizes = new String[documents.size() + images.size()];

            int i = 0;

            for (FileAttachment t : documents) {
                urls[i] = t.getUrl();
                ids[i] = String.valueOf(t.getId());
                exts[i] = String.valueOf(t.getType());
                sizes[i] = String.valueOf(t.getSizeInBytes());
                i++;
            }
            for (ImageAttachment t : images) {
                urls[i] = t.getDisplayUrl();
                ids[i] = String.valueOf(t.getId());
                exts[i] = String.valueOf(t.getExtension());
                sizes[i] = String.valueOf(t.getSizeInBytes());
                i++;
            }

            final List<String> docs_urls = new ArrayList<>(Arrays.asList(urls));
            final List<String> docs_exts = new ArrayList<>(Arrays.asList(exts));
            final List<String> docs_ids = new ArrayList<>(Arrays.asList(ids));
            final List<String> docs_sizes = new ArrayList<>(Arrays.asList(sizes));

            // Counts missing files across both lists before starting any download, keeping
            // pendingCount final for the callbacks.
            for (int j = 0; j < documents.size() + images.size(); j++) {
                if (!FileDownloader.fileExists(docs_ids.get(j) + docs_exts.get(j))) {
                    pendingCount = pendingCount + 1;
                }
            }
            if (pendingCount == 0) {
                shareItems(context, post, documents.size() + images.size(), docs_ids, docs_exts, anyMimeType);
            }
            for (int j = 0; j < documents.size() + images.size(); j++) {
                FileDownloader downloader = new FileDownloader();
                if (!FileDownloader.fileExists(docs_ids.get(j) + docs_exts.get(j))) {
                    downloader.setListener(new FileDownloader.OnFileReadyListener() {
                        @Override
                        public void onFileReady(Uri url) {
                            shareItems(context, post, documents.size() + images.size(), docs_ids, docs_exts, anyMimeType);
                        }
                    })
                            .downloadWithCallback(context, docs_urls.get(j), docs_ids.get(j) + docs_exts.get(j), post.getContent(), docs_sizes.get(j));
                }
            }
        }
    }

    /**
     * Runs once right away when nothing is missing, and once per finished download otherwise. It
     * rebuilds a URI for every attachment from MyApplication.dataPath plus id and extension, in
     * attachment order, and passes them with the plain-text content to ShareIntents.
     */
    private static void shareItems(Context context, Post post, int contentSize, List<String> ids, List<String> exts, String mimeType) {
        // Incremented on every call, including the immediate one, which is harmless because that
        // path is chosen by pendingCount alone.
        completedCount++;

        // pendingCount is zero only on the immediate path, where every file already exists
        // locally.
        if (pendingCount == 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (int j = 0; j < contentSize; j++) {
                File file = new File(MyApplication.dataPath + ids.get(j) + exts.get(j));
                uris.add(FileUtil.getFileUri(context, file));
            }
            ShareIntents.shareMultipleUris(context, toPlainText(post.getContent()), uris, exts, mimeType, targetPackage);
        }
        // On the download path only the callback that brings completedCount up to pendingCount
        // shares; earlier callbacks return without doing anything.
        if (pendingCount != 0 && completedCount == pendingCount) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (int j = 0; j < contentSize; j++) {
                File file = new File(MyApplication.dataPath + ids.get(j) + exts.get(j));
                uris.add(FileUtil.getFileUri(context, file));
            }
            ShareIntents.shareMultipleUris(context, toPlainText(post.getContent()), uris, exts, mimeType, targetPackage);
        }
    }

    /**
     * Parses the HTML and keeps only its text, so markup is dropped: <b>Hi</b> becomes Hi.
     */
    public static String toPlainText(String html) {
        return Html.fromHtml(html).toString();
    }
}
