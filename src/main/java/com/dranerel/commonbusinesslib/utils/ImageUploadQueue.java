/*
 * Prepares images for upload. An instance starts the camera or gallery for its Activity and turns
 * the returned result into a local file Uri, while the static helpers save, decode, shrink, rotate
 * and encode image files. The request codes are private, so handleActivityResult only recognizes
 * results of starts made through this instance. The camera file from openCamera is remembered
 * until its result arrives. execute runs compressImage for each path on a new thread and posts the
 * paths back to the main thread.
 */
package com.dranerel.commonbusinesslib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.dranerel.lib.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传前的图片准备：拍照或从相册选图、保存图片、压缩、转base64。
 * 上传本身由各页面的上传接口完成
 */
public class ImageUploadQueue {

    /**
     * Request codes given to startActivityForResult and matched again in handleActivityResult;
     * they must not clash with other request codes used by the same Activity.
     */
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;

    /**
     * 压缩后图片的长边不超过这个像素数
     */
    private static final int MAX_SIZE = 1280;
    /**
     * JPEG quality, from 0 to 100, used by every write through writeJpeg.
     */
    private static final int QUALITY = 80;

    public interface PickCallback {
        /**
         * @param result 选好的图片，为本地文件的Uri（file://）
         */
        void onPicked(Uri result);
    }

    public interface UploadCallback {
        /**
         * 在主线程回调，paths为压缩后的图片路径，与传入的顺序相同
         */
        void onUpload(String... paths);
    }

    private final Activity activity;
    /**
     * Set by openCamera and read when the camera result comes back. It stays as it was if
     * startCapture throws, and while it is null a camera result is ignored.
     */
    private File cameraFile;

    public ImageUploadQueue(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相机拍照，没有相机应用等打不开时抛出异常
     */
    public void openCamera() throws IOException {
        // The returned file is where handleActivityResult later takes the photo from.
        cameraFile = PhotoUtils.startCapture(activity, REQUEST_CAMERA);
    }

    /**
     * 打开相册选图，没有相册应用时抛出异常
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 在页面的onActivityResult中调用，拍照或选图成功时回调选好的图片；其他结果不处理
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, PickCallback callback) {
        // Cancelled or failed results are dropped without calling the callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            callback.onPicked(Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            try {
                // Gallery results are content Uris. Copying them into the cache gives the callback
                // a file Uri in both branches, and the time-based name keeps earlier picks from
                // being overwritten.
                File file = copyToCache(activity, data.getData(), "pick_" + System.currentTimeMillis() + ".jpg");
                callback.onPicked(Uri.fromFile(file));
            } catch (IOException e) {
                // A copy failure is only logged, and the callback is not called.
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 图片的宽高，格式为"宽*高"，例如"750*500"；读不出时为"0*0"
     */
    public String getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When decoding fails, the size fields stay -1, which max turns into 0.
        return Math.max(options.outWidth, 0) + "*" + Math.max(options.outHeight, 0);
    }

    /**
     * 把图片存为app缓存目录中的jpg，返回文件的Uri
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try {
            // The file Uri is returned even when this write fails; the failure is only logged.
            writeJpeg(bitmap, file);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        return Uri.fromFile(file);
    }

    /**
     * 把图片存到手机的图片目录（Pictures），文件名为name.jpg；保存失败时返回null
     */
    public static Uri saveBitmap(Bitmap bitmap, String name) {
        // Uses the public Pictures directory, unlike the cache used by the other saveBitmap; an
        // existing file with the same name is overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        try {
            writeJpeg(bitmap, file);
            return Uri.fromFile(file);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * Uri对应的文件路径：file://直接取路径，content://从媒体库查询
     */
    public static String getPath(Context context, Uri uri) {
        // Content Uris are resolved through the media store's DATA column; a null cursor or an
        // empty result gives null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            return null;
        }
        // For other schemes, the path part of the Uri is returned, which for file Uris is the file
        // path.
        return uri.getPath();
    }

    /**
     * 压缩图片到临时目录，返回压缩后的路径
     */
    public static String compressImage(String path) throws IOException {
        // createTempFile gives each call a new unique name, so parallel calls do not overwrite
        // each other's output.
        File dest = File.createTempFile("upload_", ".jpg", new File(System.getProperty("java.io.tmpdir")));
        compressTo(path, dest);
        return dest.getAbsolutePath();
    }

    /**
     * 压缩图片，存为app缓存目录中名为name的文件
     */
    public static File createCompressedFile(Context context, String path, String name) throws IOException {
        File dest = new File(context.getCacheDir(), name);
        compressTo(path, dest);
        return dest;
    }

    /**
     * 图片文件内容的base64（不换行）
     */
    public static String getBase64(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            // Reads the whole file into memory before encoding; NO_WRAP leaves out line breaks.
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        }
    }

    /**
     * 在后台依次压缩图片，完成后在主线程回调压缩后的路径；某张压缩失败时用原图路径
     */
    public static void execute(final UploadCallback callback, final String... paths) {
        // A Handler on the main looper, so the callback runs on the UI thread whatever thread
        // execute is called from.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // result[i] always corresponds to paths[i], so order is kept even when some images
                // fail.
                final String[] result = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    try {
                        result[i] = compressImage(paths[i]);
                    } catch (IOException e) {
                        // On an IOException the original path is used, so the callback still gets
                        // one path per input.
                        result[i] = paths[i];
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpload(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 按拍摄方向转正，长边缩到1280像素以内，存为jpg。src与dest可以是同一个文件
     */
    static void compressTo(String src, File dest) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size, to choose a sample factor.
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        // Doubles the factor until the long side fits. For 4000*3000 it tries 4000 and 2000, then
        // 1000, ending at 4 and decoding about 1000*750. If the size could not be read, outWidth
        // is -1, the loop stops at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // An undecodable input becomes an IOException, which makes execute fall back to the
        // original path.
        if (bitmap == null) {
            throw new IOException("cannot decode " + src);
        }
        // The EXIF rotation is applied to the pixels because a JPEG written by Bitmap.compress
        // carries no orientation tag.
        int degree = readDegree(src);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The whole bitmap is in memory before dest is opened for writing, which is why src and
        // dest may be the same file.
        writeJpeg(bitmap, dest);
    }

    private static int readDegree(String path) {
        try {
            // Only the three plain rotations are mapped; mirrored and other orientations count as
            // 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data means no rotation.
            return 0;
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
    }

    private static File copyToCache(Context context, Uri uri, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream is turned into an IOException, which handleActivityResult logs.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            out.write(readAll(in));
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until read returns -1, collecting the whole content into one
        // array.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
