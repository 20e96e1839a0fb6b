/*
 * Runs the system photo picker for images, videos or both, and returns the chosen items to the
 * caller as a list of Media under the "select_result" extra. onCreate reads the intent extras to
 * decide the media type, the count limit and whether to compress. It then registers a single or
 * multiple picker launcher, plus a crop launcher when crop options are present. Picked URIs go to
 * onChooseFinish, which either passes one image to the edit activity through cropLaunch or starts
 * compress on a ThreadPool worker. compress takes one URI at a time from an iterator, copies,
 * compresses or transcodes it into docPath, and posts the final result on the UI thread before
 * finishing. An empty pick or an unusable configuration ends with RESULT_CANCELED.
 */
package io.dcloud.uts.pick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import io.dcloud.uts.androidtranscoder.MediaTranscoder;
import io.dcloud.uts.androidtranscoder.format.MediaFormatStrategyPresets;
import io.dcloud.uts.dmcbig.mediapicker.ThreadPool;
import io.dcloud.uts.dmcbig.mediapicker.entity.Media;
import io.dcloud.uts.util.CompressUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SystemPickerActivity extends FragmentActivity {
    /**
     * Integer.MAX_VALUE means no "page_orientation" extra was passed; onChooseFinish forwards the
     * orientation to the edit screen only when the value differs from this.
     */
    int activityOrientation = Integer.MAX_VALUE;

    /**
     * Registered only when "image_crop" is non-empty; when it is non-null, onChooseFinish sends a
     * single pick to the edit activity instead of compress.
     */
    private ActivityResultLauncher<Intent> cropLaunch;
    private String cropOptions;
    /**
     * Destination prefix for copied and compressed files. Image paths are built by direct
     * concatenation, so it is expected to end with a separator; the video branch adds one if it is
     * missing.
     */
    private String docPath;
    /**
     * 标识选中的媒体是否需要压缩
     */
    private boolean isCompressed = false;
    /**
     * 是否将选中的图片复制到私有目录
     */
    private boolean copyToPrivacyPath = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the loading view that onChooseFinish shows while the background work
        // runs.
        setContentView(io.dcloud.feature.nativeObj.preview.R.layout.uni_app_dcloud_gallery_system_pick_activity);
        if (getIntent().hasExtra("page_orientation")) {
            activityOrientation = getIntent().getIntExtra("page_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(activityOrientation);
        }
        copyToPrivacyPath = getIntent().getBooleanExtra("copy_privacy_path", false);
        cropOptions = getIntent().getStringExtra("image_crop");
        docPath = getIntent().getStringExtra("doc_path");
        // Defaults to 101, which the switch below maps to images and videos together.
        int selectMode = getIntent().getIntExtra("select_mode", 101);
        int maxSelectCount = getIntent().getIntExtra("max_select_count", Integer.MAX_VALUE);
        // MediaStore.getPickImagesMaxLimit is not present on every platform level, so any
        // Throwable falls back to a cap of 100. For example, a requested 500 becomes the picker's
        // own limit, or 100 on fallback.
        try {
            if (maxSelectCount > MediaStore.getPickImagesMaxLimit()) {
                maxSelectCount = MediaStore.getPickImagesMaxLimit();
            }
        } catch (Throwable e) {
            if (maxSelectCount > 100) {
                maxSelectCount = 100;
            }
        }
        // Video-only mode reads "COMPRESSED" directly. Other modes derive the flag from
        // "size_type", and compression is off only when the string mentions "original" without
        // "compressed": "original" gives false, while "original,compressed", "compressed", a null
        // value or a missing extra give true.
        if (selectMode == 102) {
            isCompressed = getIntent().getBooleanExtra("COMPRESSED", false);
        } else {
            if (getIntent().hasExtra("size_type")) {
                String sizeType = getIntent().getStringExtra("size_type");
                if (sizeType != null) {
                    if (sizeType.contains("original") && sizeType.contains("compressed")) {
                        isCompressed = true;
                    } else if (sizeType.contains("original")) {
                        isCompressed = false;
                    } else {
                        isCompressed = true;
                    }
                } else {
                    isCompressed = true;
                }
            } else {
                isCompressed = true;
            }
        }

        ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = null;
        switch (selectMode) {
            case 101:
                mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
                break;
            case 102:
                mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
                break;
            case 100:
                mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                break;
        }
        // Cropping forces a single image with no compression, overriding the mode and size extras.
        // Registration happens here in onCreate, before the activity is started, as the Activity
        // Result API requires.
        if (!TextUtils.isEmpty(cropOptions)) {
            cropLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // No data means the edit screen was dismissed; otherwise its "PATH" string becomes
                // the only Media in the result.
                if (result.getData() == null) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    String resultUri = result.getData().getStringExtra("PATH");
                    Intent intent = new Intent();
                    intent.putExtra("select_result", new ArrayList<Media>() {{
                        add(makeMedia(resultUri));
                    }});
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            });
            mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
            maxSelectCount = 1;
            isCompressed = false;
        }

        // A count of zero or less leaves launcher null, and an unknown select_mode leaves
        // mediaType null; either case cancels at once below.
        ActivityResultLauncher<PickVisualMediaRequest> launcher = null;
        if (maxSelectCount == 1) {
            launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), (Uri uri) -> {
                if (uri == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    onChooseFinish(uri);
                }
            });
        } else if (maxSelectCount > 1) {
            // PickMultipleVisualMedia receives the already clamped limit; the callback converts
            // the list to an array for the varargs onChooseFinish.
            launcher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(maxSelectCount), uris -> {
                // Callback is invoked after the user selects media items or closes the
                // photo picker.
                if (uris != null && !uris.isEmpty()) {
                    onChooseFinish(uris.toArray(new Uri[0]));
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        if (launcher != null && mediaType != null) {
            launcher.launch(new PickVisualMediaRequest.Builder().setMediaType(mediaType).build());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void onChooseFinish(Uri... uris) {
        if (uris == null || uris.length <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // In crop mode the raw picked URI is handed off, and the result returns through the
        // cropLaunch callback registered in onCreate rather than through compress.
        if (uris.length == 1 && cropLaunch != null) {
            Intent intent = new Intent();
            intent.setClassName(this, "io.dcloud.uts.gallery.imageedit.IMGEditActivity");
            intent.putExtra("IMAGE_URI", uris[0]);
            if (activityOrientation != Integer.MAX_VALUE) {
                intent.putExtra("page_orientation", activityOrientation);
            }
            intent.putExtra("IMAGE_CROP", cropOptions);
            intent.putExtra("IMAGE_SAVE_PATH", docPath);
            cropLaunch.launch(intent);
            return;
        }
        // The bars are darkened and the loading view is shown before the background work starts,
        // because compress can run for a long time on video.
        setTopAndBottomBarColor();
        findViewById(io.dcloud.feature.nativeObj.preview.R.id.loading).setVisibility(View.VISIBLE);
        // Work moves off the UI thread. compress fills a fresh result list and posts the final
        // setResult and finish back to the UI thread itself.
        ThreadPool.self().addThreadTask(() -> {
            ArrayList<Media> result = new ArrayList<>();
            compress(Arrays.asList(uris).iterator(), result);
        });
    }

    /**
     * Works in two modes. Without compression, a loop handles every URI in one pass. With
     * compression, each call handles one URI and then calls itself; for video the next call comes
     * from the transcoder listener. Items therefore finish strictly one after another and the
     * result keeps the pick order. When the iterator is exhausted, the list is returned as
     * RESULT_OK.
     */
    private void compress(Iterator<Uri> uris, ArrayList<Media> result) {
        if (!isCompressed) {
            while (uris.hasNext()) {
                Uri uri = uris.next();
                // Persistable read permission keeps the returned content URI strings readable
                // after this activity finishes.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String mimeType = getContentResolver().getType(uri);
                String path = uri.toString();

                // Only images are copied into docPath; the millisecond prefix keeps two picks with
                // the same display name from overwriting each other.
                if (copyToPrivacyPath && mimeType != null && mimeType.startsWith("image/")) {
                    String name = getFileName(uri);
                    String privacyPath = docPath + System.currentTimeMillis() + "_" + name;
                    boolean r = FileUtils.copyFile(uri, privacyPath, this);
                    path = r ? privacyPath : uri.toString(); // 复制失败时使用原始uri
                }

                result.add(makeMedia(path));
            }
            runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.putExtra("select_result", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
            return;
        }
        if (uris.hasNext()) {
            Uri uri = uris.next();
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String mimeType = getContentResolver().getType(uri);
            if (mimeType != null) {
                mimeType = mimeType.toLowerCase();
                if (mimeType.startsWith("image/")) {
                    // Only PNG and JPEG go through CompressUtil, with a flag telling it whether
                    // the image is PNG; other image types are returned by their original URI.
                    if (mimeType.contains("png") || mimeType.contains("jpeg") || mimeType.contains("jpg")) {
                        String name = getFileName(uri);
                        String compressPath = docPath + System.currentTimeMillis() + "_" + name;

                        String compressed = CompressUtil.compressImage(uri.toString(), compressPath, mimeType.contains("png"), this);

                        result.add(makeMedia(compressed));
                        compress(uris, result);
                    } else {
                        result.add(makeMedia(uri.toString()));
                        compress(uris, result);
                    }
                } else if (mimeType.startsWith("video/")) {
                    // elapsedRealtime keeps output names apart. A docPath of "/a" yields
                    // "/a/compress_video_<ms>.mp4", and "/a/" avoids a doubled slash.
                    String outPutPath = docPath.endsWith("/") ? docPath + "compress_video_" + SystemClock.elapsedRealtime() + ".mp4" : docPath + "/compress_video_" + SystemClock.elapsedRealtime() + ".mp4";
                    try {
                        // If the output directory cannot be created, the original URI is used and
                        // the batch moves on instead of aborting.
                        new File(outPutPath).getParentFile().mkdirs();
                    } catch (Exception e) {
                        result.add(makeMedia(uri.toString()));
                        compress(uris, result);
                        return;
                    }
                    FileDescriptor fileDescriptor = null;
                    ParcelFileDescriptor pfd;
                    // The descriptor must stay open until the transcoder is done, so pfd is closed
                    // only in the listener callbacks or the catch below.
                    try {
                        pfd = getContentResolver().openFileDescriptor(uri, "r");
                        fileDescriptor = pfd.getFileDescriptor();
                    } catch (Exception e) {
                        result.add(makeMedia(uri.toString()));
                        compress(uris, result);
                        return;
                    }
                    try {
                        // Transcoding is asynchronous. Each listener callback adds exactly one
                        // Media for this URI (the output path on success, the original URI on
                        // cancel or failure) and then continues the chain.
                        MediaTranscoder.getInstance().transcodeVideo(
                                fileDescriptor,
                                outPutPath, MediaFormatStrategyPresets.createAndroid720pStrategy(
                                        2,
                                        1.0), new MediaTranscoder.Listener() {
                                    @Override
                                    public void onTranscodeProgress(double progress) {

                                    }

                                    @Override
                                    public void onTranscodeCompleted() {
                                        closeQuietly(pfd);
                                        result.add(makeMedia(outPutPath));
                                        compress(uris, result);
                                    }

                                    @Override
                                    public void onTranscodeCanceled() {
                                        closeQuietly(pfd);
                                        result.add(makeMedia(uri.toString()));
                                        compress(uris, result);
                                    }

                                    @Override
                                    public void onTranscodeFailed(Exception exception) {
                                        closeQuietly(pfd);
                                        result.add(makeMedia(uri.toString()));
                                        compress(uris, result);
                                    }
                                });
                    } catch (Exception e) {
                        // A synchronous throw while starting the transcode is handled the same way
                        // as a failure callback.
                        closeQuietly(pfd);
                        result.add(makeMedia(uri.toString()));
                        compress(uris, result);
                    }
                } else {
                    result.add(makeMedia(uri.toString()));
                    compress(uris, result);
                }
            } else {
                result.add(makeMedia(uri.toString()));
                compress(uris, result);
            }
            return;
        }
        // Reached when the iterator is empty. The result is posted to the UI thread because this
        // call may run on a worker or transcoder thread.
        runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.putExtra("select_result", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }


    /**
     * Only the path and the current time vary between calls; every other constructor argument is
     * fixed.
     */
    private Media makeMedia(String path) {
        Media media = new Media(path, "name", System.currentTimeMillis(), 0, 0L, -1, "");
        ArrayList<Media> list = new ArrayList<>();
        list.add(media);
        return media;
    }

    /**
     * Close errors are swallowed so that a failed close never stops the chain from adding the next
     * item.
     */
    private void closeQuietly(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch (Exception ignored) {
        }
    }

    private void setTopAndBottomBarColor() {
        Window window = getWindow();
        // 注意：必须设置为 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 这个flag 不然statusBarColor不生效
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // ARGB #99000000 is black at about 60% opacity.
        window.setStatusBarColor(Color.parseColor("#99000000"));
        window.setNavigationBarColor(Color.parseColor("#99000000"));
    }

    /**
     * Passing 0, 0 removes the exit animation, so the screen closes without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Non-content URIs skip the query. If no DISPLAY_NAME is found, a name is built from the
     * current time and the MIME subtype: "image/png" gives "<ms>.png", and a missing type falls
     * back to "jpg".
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().equals("content")) {
        } else {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // Any exception from the query or the column read is swallowed, leaving result null so
            // that the generated name below is used.
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    if (!cursor.isNull(columnIndex)) {
                        result = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception ex) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (TextUtils.isEmpty(result)) {
            String type = getContentResolver().getType(uri);
            String suffix = "jpg";
            if (!TextUtils.isEmpty(type)) {
                suffix = type.substring(type.indexOf("/") + 1);
            }
            result = System.currentTimeMillis() + "." + suffix;
        }
        return result;
    }
}
