/*
 * Collects the pictures attached to a post and shows each one in an ImageFlipper, with an
 * "n/total" counter and a remove button. Local pictures enter through addImage or, after the
 * picker activity returns, through handleActivityResult. Each one is copied into a file from the
 * shared ImagePicker, recompressed when over 500 KB, stored in imageFiles and reported to the
 * OnImageChangeListener. Server pictures enter through addRemoteImage and are tracked by id, and
 * removing one moves its id to deletedImageIds. A view must be constructed before initCamera or
 * initGallery, because both read the static appContext that the constructor sets.
 */
package ir.talnorel.sn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.app.ImagePickerDialog;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.FileUtil;
import ir.talnorel.sn.util.ImagePicker;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ImageFlipper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreatePostImageView extends FrameLayout {

    /**
     * Static, so it holds the context of the most recently constructed instance. initCamera and
     * initGallery cast it to Activity, and the out-of-memory toasts use it.
     */
    private static Context appContext;
    /**
     * Shared by all instances. initCamera and initGallery replace it, and addImage creates one
     * when it is missing. handleActivityResult does nothing while it is null, and compressImage
     * takes the names of its output and pending files.
     */
    private static ImagePicker fileHelper;

    /**
     * Local picture files, kept in the same order as the flipper's children, so the displayed
     * index picks the file that removeCurrentImage deletes.
     */
    private List<File> imageFiles = new ArrayList<File>();
    /**
     * Ids of the server pictures still attached, in the order they were added to the flipper.
     */
    private List<Long> imageIds = new ArrayList<Long>();
    /**
     * Ids of server pictures the user removed. getDeletedImagesIds exposes them to the caller.
     */
    private List<Long> deletedImageIds = new ArrayList<Long>();
    private List<File> pendingFiles = new ArrayList<File>();

    private TextView pictureCountView;
    private ImageFlipper flipper;
    /**
     * Set when any server picture is added and never cleared. It switches removeCurrentImage to
     * id-based removal.
     */
    private boolean hasRemoteImages;
    private OnImageChangeListener changeListener;
    private String currentPath;

    /**
     * Keeps the "n/total" label in step when the user flips between pictures.
     */
    private ImageFlipper.OnFlipListener flipListener = new ImageFlipper.OnFlipListener() {
        @Override
        public void onFlip() {
            updateCounter();
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons share this one listener and are told apart by their view id.
            switch (view.getId()) {
                case R.id.add_picture_btn:
                    new ImagePickerDialog(getContext()).show();
                    break;
                case R.id.remove_picture_btn:
                    removeCurrentImage();
                    break;
            }
        }
    };

    public CreatePostImageView(Context context) {
        this(context, null);
    }

    public CreatePostImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates create_post_image into this layout, so every findViewById below finds the inflated
     * children. It also overwrites the static appContext with this view's context.
     */
    public CreatePostImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        inflate(context, R.layout.create_post_image, this);

        appContext = context;

        flipper = (ImageFlipper) findViewById(R.id.image_flipper);
        flipper.setOnFlipListener(flipListener);

        pictureCountView = (TextView) findViewById(R.id.picture_count);

        findViewById(R.id.add_picture_btn).setOnClickListener(clickListener);
        findViewById(R.id.remove_picture_btn).setOnClickListener(clickListener);
    }

    /**
     * Removes every picture view and the local file list. imageIds and deletedImageIds are left as
     * they are, and the counter is not refreshed.
     */
    public void clearImages() {

        flipper.removeAllViews();
        imageFiles.clear();
    }

    public void hideAddButton() {

        // INVISIBLE rather than GONE, so the button keeps its layout space.
        findViewById(R.id.add_picture_btn).setVisibility(View.INVISIBLE);
    }

    /**
     * Attaches a picture given by uri. It resolves the uri to a file, copies and possibly
     * compresses it, and appends the result to imageFiles. It then adds a centre-cropped preview
     * loaded from the original uri, advances the flipper and notifies the listener with
     * ChangeAction.ADD.
     */
    public void addImage(Uri uri) {

        if (fileHelper == null) {
            fileHelper = new ImagePicker();
        }

        File fileToCopy;
        File fileToCopyTo;

        fileToCopy = new File(FileUtil.getPath(getContext(), uri));

        // When the path from FileUtil does not exist, ImagePicker's real-path lookup is tried
        // instead and kept in currentPath.
        if (!fileToCopy.exists()) {
            currentPath = ImagePicker.getRealPath(getContext(), uri);
            fileToCopy = new File(currentPath);
        }

        String parentDir = fileToCopy.getParentFile().getName();
        String fileName = fileToCopy.getName();

        // Lower-cased so that the exact gif and png comparisons here and in compressImage match
        // whatever case the resolver returns.
        String contentType = FileUtil.getMimeType(getContext(), uri).toLowerCase();

        // Only an exact image/gif type gets a gif target. Every other type, png included, is
        // copied into a jpeg file.
        if (!contentType.equals("image/gif")) {
            fileToCopyTo = fileHelper.createJpegFile();
        } else {
            fileToCopyTo = fileHelper.createGifFile();
        }

        // The copy is skipped only when the source lies in a folder named like app_name_en and its
        // name starts with k_pic_. If the copy fails or throws, the source file itself is used
        // from here on.
        if (!parentDir.equals(getResources().getString(R.string.app_name_en)) || !fileName.startsWith("k_pic_")) {
            try {
                boolean fileCopied = copyFile(fileToCopy, fileToCopyTo);
                if (fileCopied) {
                    fileToCopy = fileToCopyTo;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //compressing images

        if (contentType.startsWith("image")) {
            // Running out of memory aborts the add: a toast quoting 2048 KB is shown and nothing
            // is stored. Any other exception keeps the uncompressed file.
            try {
                fileToCopy = compressImage(fileToCopy, contentType);
            } catch (OutOfMemoryError out) {
                out.printStackTrace();
                String error = String.format(appContext.getResources().getString(R.string.invalid_image_size_kb), 2048);
                UiUtils.makeLongToast(appContext, error).show();
                return;
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        // Appended alongside flipper.addView below, so the list and the flipper children keep the
        // same index order.
        imageFiles.add(fileToCopy);

        // Makes the view square by setting its height to its width. Before the first layout the
        // width is still 0, so the height is set on the first global layout pass instead; the
        // listener removes itself so it runs only once.
        if (getWidth() > 0) {
            getLayoutParams().height = getWidth();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    getLayoutParams().height = getWidth();
                }
            });
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The preview is loaded from the original uri, not from the copied or compressed file.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri.toString(), imageView, DisplayOptions.cachedOptions);

        flipper.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flipper.showNext();

        updateCounter();

        if (changeListener != null) {
            // Local pictures are reported with isRemote false and id 0, passing the final copied
            // or compressed file.
            changeListener.onImageChanged(fileToCopy, false, 0, ChangeAction.ADD);
        }
    }

    /**
     * Adds a server picture given its id and url. It records the id, switches the view into remote
     * mode, shows the url in the flipper and reports ADD with isRemote true and no file. Unlike
     * addImage, it does not make the view square.
     */
    public void addRemoteImage(int id, String urlFile) {

        hasRemoteImages = true;

        // The int id is widened to long so that it can later move into deletedImageIds.
        imageIds.add((long) id);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(urlFile, imageView, DisplayOptions.cachedOptions);

        flipper.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flipper.showNext();

        updateCounter();

        if (changeListener != null) {
            changeListener.onImageChanged(null, true, id, ChangeAction.ADD);
        }
    }

    /**
     * Handles the result of the activity started through fileHelper. On RESULT_OK it resolves the
     * picked file, copies and compresses it as addImage does, adds a fit-centre preview and
     * returns true. On RESULT_CANCELED it deletes fileHelper's output file. It returns false when
     * fileHelper is null, when the type is not an image, on cancel, on out of memory, and on any
     * exception.
     */
    public boolean handleActivityResult(final int resultCode, Intent data) {

        try {
            if (fileHelper != null) {

                File imageFile = fileHelper.getOutputFile();

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        try {

                            File fileToCopy = imageFile;
                            File fileToCopyTo;

                            // Without a data uri, the picture is taken to be already in
                            // fileHelper's output file, and that file's uri is used for the type
                            // and the preview.
                            if (data != null && data.getData() != null) {
                                fileToCopy = new File(FileUtil.getPath(getContext(), data.getData()));
                            }

                            String parentDir = fileToCopy.getParentFile().getName();
                            String fileName = fileToCopy.getName();

                            Uri uri;
                            if (data != null && data.getData() != null) {
                                uri = data.getData();
                            } else {
                                uri = Uri.fromFile(imageFile);
                            }

                            String contentType = FileUtil.getMimeType(getContext(), uri).toLowerCase();

                            // Non-gif pictures are copied onto fileHelper's output file, and gifs
                            // onto a newly prepared gif file.
                            if (!contentType.equals("image/gif")) {
                                fileToCopyTo = fileHelper.getOutputFile();
                            } else {
                                fileToCopyTo = fileHelper.prepareGifFile();
                            }

                            if (!parentDir.equals(getResources().getString(R.string.app_name_en)) || !fileName.startsWith("k_pic_")) {
                                boolean res = copyFile(fileToCopy, fileToCopyTo);
                                if (res == true) {
                                    fileToCopy = fileToCopyTo;
                                }
                            }

                            //compressing images

                            if (contentType.startsWith("image")) {
                                // A type that is not an image skips this whole block, reaches
                                // break and makes the method return false. Running out of memory
                                // returns false after the toast.
                                try {
                                    fileToCopy = compressImage(fileToCopy, contentType);
                                } catch (OutOfMemoryError out) {
                                    out.printStackTrace();
                                    String error = String.format(appContext.getResources().getString(R.string.invalid_image_size_kb), 2048);
                                    UiUtils.makeLongToast(appContext, error).show();
                                    return false;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                imageFiles.add(fileToCopy);

                                if (getWidth() > 0) {
                                    getLayoutParams().height = getWidth();
                                } else {
                                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            getLayoutParams().height = getWidth();
                                        }
                                    });
                                }

                                // Unlike addImage's centre-cropped preview, this one shows the
                                // whole picture, with adjusted bounds and a wrapped height.
                                ImageView imageView = new ImageView(getContext());
                                imageView.setAdjustViewBounds(true);
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri.toString(), imageView, DisplayOptions.cachedOptions);

                                flipper.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                flipper.showNext();

                                updateCounter();

                                if (changeListener != null) {
                                    changeListener.onImageChanged(fileToCopy, false, 0, ChangeAction.ADD);
                                }

                                // true tells the caller that the picture was added.
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        try {
                            // On cancel, the output file prepared by fileHelper is deleted and the
                            // method returns false.
                            imageFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies sourceFile's bytes into destFile with a channel transfer, creating destFile first if
     * it does not exist. It returns false when opening or transferring fails. An IOException
     * escapes only from createNewFile or from closing the streams, and the finally block closes
     * both streams on every path.
     */
    public static boolean copyFile(File sourceFile, File destFile) throws IOException {

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileInputStream fromFileInput = null;
        FileOutputStream toFileOutput = null;
        try {
            fromFileInput = new FileInputStream(sourceFile);
            toFileOutput = new FileOutputStream(destFile);
            // Asks for the whole source, from position 0 for its full size. Opening the
            // FileOutputStream has already truncated destFile.
            toFileOutput.getChannel().transferFrom(fromFileInput.getChannel(), 0, fromFileInput.getChannel().size());
        } catch (Exception e) {
            return false;
        } finally {
            if (fromFileInput != null) {
                fromFileInput.close();
            }
            if (toFileOutput != null) {
                toFileOutput.close();
            }
        }
        return true;
    }

    /**
     * Re-encodes files over 500 KB at quality 40 into a file under MyApplication.dataPath and
     * returns that file; smaller files come back unchanged. Example: a 1,200,000-byte jpeg is 1171
     * KB, so it is decoded with its EXIF rotation applied and written as JPEG. A 400 KB file is
     * returned as it is.
     */
    private File compressImage(File file, String contentType) {

        // Integer division floors to whole KB. Example: 512,999 bytes gives 500, which is not over
        // the limit, so the file is not compressed.
        long size = file.length() / 1024;
        if (size > 500) {


            Bitmap bitmap = decodeRotatedBitmap(file.getPath());

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {

                // PNG stays PNG, and every other type, gif included, is re-encoded as JPEG. The
                // quality value matters only for JPEG, because PNG is lossless.
                if (contentType.equals("image/png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            File file1;
            // The new file takes the name of fileHelper's output file, or of its pending file for
            // gifs, inside dataPath. fileHelper must therefore already be set.
            if (!contentType.equals("image/gif")) {
                file1 = new File(MyApplication.dataPath + fileHelper.getOutputFile().getName());
            } else {
                file1 = new File(MyApplication.dataPath + fileHelper.getPendingFile().getName());
            }
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (outStream != null) {
                try {
                    outStream.write(bytes.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The rotated bitmap is freed once its bytes have been written.
            bitmap.recycle();
            return file1;
        }

        return file;
    }

    /**
     * Decodes given file to a bitmap with applying its rotation data.
     */
    public Bitmap decodeRotatedBitmap(String filePath) {

        // This first pass reads only the dimensions into options. They are used later as the size
        // of the region to rotate.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A full decode with default options loads the picture at full size. This is where large
        // pictures can raise the OutOfMemoryError that the callers catch.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the EXIF reader or the orientation tag is missing, ORIENTATION_NORMAL is used, which
        // gives an angle of 0.
        String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        // Only the three plain rotations are mapped, and mirrored orientations keep angle 0.
        // Example: tag ROTATE_90 (6) gives 90 degrees.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
    }

    /**
     * Starts a capture with ImagePicker.captureImage on the activity stored in appContext. The
     * returned helper is kept for handleActivityResult. appContext must be an Activity, otherwise
     * the cast throws.
     */
    public static void initCamera() {

        fileHelper = ImagePicker.captureImage((Activity) appContext);
    }

    /**
     * Same as initCamera, but through ImagePicker.pickImage.
     */
    public static void initGallery() {

        fileHelper = ImagePicker.pickImage((Activity) appContext);
    }

    /**
     * Removes the picture on display. Once any remote picture has been added, the id at the
     * displayed index moves to deletedImageIds and is reported as a remote REMOVE. Otherwise the
     * local file at that index is deleted from disk and from imageFiles and then reported.
     * Exceptions are printed and swallowed.
     */
    public void removeCurrentImage() {

        if (hasRemoteImages) {
            try {
                if (flipper.getChildCount() > 0) {
                    int current = flipper.getDisplayedChild();
                    if (current >= 0) {
                        flipper.removeViewAt(current);

                        // Read before removal. remove(id) boxes the long and removes the first
                        // equal Long by value, not the entry at a position.
                        long id = imageIds.get(current);
                        deletedImageIds.add(id);
                        imageIds.remove(id);

                        updateCounter();

                        if (changeListener != null) {
                            changeListener.onImageChanged(null, true, id, ChangeAction.REMOVE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (flipper.getChildCount() > 0) {
                    int current = flipper.getDisplayedChild();
                    if (current >= 0) {
                        // The file is deleted from disk before its entry and its view are removed.
                        imageFiles.get(current).delete();
                        flipper.removeViewAt(current);
                        File removedFile = imageFiles.remove(current);

                        updateCounter();

                        if (changeListener != null) {
                            changeListener.onImageChanged(removedFile, false, 0, ChangeAction.REMOVE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnImageChangeListener(OnImageChangeListener listener) {

        changeListener = listener;
    }

    /**
     * Shows "displayed index + 1 / child count" and the remove button while the flipper has
     * pictures, and hides both when it is empty. Example: the third of five pictures gives "3/5".
     * Any exception blanks the label.
     */
    private void updateCounter() {

        try {
            int childCount = flipper.getChildCount();
            if (childCount > 0) {
                findViewById(R.id.remove_picture_btn).setVisibility(View.VISIBLE);

                int index = flipper.getDisplayedChild() + 1;

                pictureCountView.setText(String.valueOf(index) + "/" + String.valueOf(childCount));
                pictureCountView.setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.remove_picture_btn).setVisibility(View.INVISIBLE);
                pictureCountView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            pictureCountView.setText("");
        }
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes affect this view.
     */
    public List<File> getImages() {

        return imageFiles;
    }

    public List<Long> getImagesIds() {

        return imageIds;
    }

    public List<Long> getDeletedImagesIds() {

        return deletedImageIds;
    }

    /**
     * file is set only for local pictures and id only for remote ones; isRemote tells which kind
     * it is.
     */
    public interface OnImageChangeListener {

        public void onImageChanged(File file, boolean isRemote, long id, ChangeAction action);
    }
}
