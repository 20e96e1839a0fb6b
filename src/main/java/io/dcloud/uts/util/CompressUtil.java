/*
 * Reads an image from a content URI or a file path into memory, re-encodes it as JPEG or PNG, and
 * writes the result to a target path. compressImage first decodes only the bounds to pick one of
 * four sizing rules. It then decodes the full bitmap, scales it with a Matrix where the rule calls
 * for it, and compresses it into a byte buffer. The buffer is written to disk, and the source
 * Orientation EXIF tag is then copied onto the new file. inputStream2ByteArr supplies the raw
 * bytes that each decode in compressImage reuses.
 */
package io.dcloud.uts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CompressUtil {

    /**
     * Returns the target path on success and an empty string when creating the parent folder,
     * creating the file or writing it fails. Any other exception returns null, including when the
     * source bytes could not be read, because a null array fails at arr.length.
     */
    public static String compressImage(String from, String to, boolean saveToPNG, Context context) {
        try {
            ByteArrayOutputStream baos;
            byte[] arr = inputStream2ByteArr(from, context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
            BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
            options.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true
            // RGB_565 uses two bytes per pixel and stores no alpha channel, and this applies even
            // when saving as PNG.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap newBitmap = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (saveToPNG) {
                format = Bitmap.CompressFormat.PNG;
            }

            // Both sides are under 1080, so the bitmap is decoded at full size with quality 75.
            if(options.outWidth < 1080 && options.outHeight < 1080) {
                // 不缩放
                newBitmap =  BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
                baos = new ByteArrayOutputStream();
                newBitmap.compress(format, 75, baos);
            } else if (options.outHeight >= 1080 && options.outWidth >= 1080) {
                Matrix matrix = new Matrix();
                float scale =  1080.0f / (options.outWidth > options.outHeight ? options.outHeight : options.outWidth) ;
                matrix.setScale(scale, scale);
                Bitmap bm = BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
                // createBitmap with the matrix returns a scaled copy of bm, and passing true
                // filters the resampling.
                newBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                baos = new ByteArrayOutputStream();
                newBitmap.compress(format, 70, baos);
            } else if (options.outWidth / (options.outHeight * 1.0f) > 2 ||
                    options.outWidth / (options.outHeight * 1.0f) < 0.5) {
                newBitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
                baos = new ByteArrayOutputStream();
                newBitmap.compress(format, 73, baos);
            } else {
                // 按较长边等比缩放到1080
                Matrix matrix = new Matrix();
                // One side is at least 1080 and the ratio lies between 0.5 and 2. For example,
                // 1200x800 gives a scale of 0.9 and a 1080x720 result.
                float scale =  1080.0f / (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) ;
                matrix.setScale(scale, scale);
                Bitmap bm = BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
                newBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                baos = new ByteArrayOutputStream();
                newBitmap.compress(format, 75, baos);
            }

            // save file
            File newFile;
            try {
                newFile = new File(to);
                File parentFile = newFile.getParentFile();

                if (parentFile != null && !parentFile.exists()) {
                    if (!parentFile.mkdirs()) return "";
                }

                // An existing file is not recreated, and FileOutputStream truncates it before
                // writing.
                if (!newFile.exists()) {
                    if (!newFile.createNewFile()) return "";
                }

                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                    byte[] bytes = baos.toByteArray();
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                return "";
            } finally {
                // baos is closed on every exit from the write block, including the early
                // empty-string returns.
                try {
                    baos.close();
                } catch (Exception ignore) {}
            }

            //保留源图片EXIF信息
            try {
                // Only the Orientation tag is copied from the source bytes, and any failure here
                // is ignored so the written file is still reported.
                ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(arr));
                ExifInterface nExifInterface = new ExifInterface(newFile);
                nExifInterface.setAttribute("Orientation", exifInterface.getAttribute("Orientation"));
                nExifInterface.saveAttributes();
            } catch (Exception ignore) {}

            // The bitmap is recycled only on the success path.
            if (newBitmap != null) newBitmap.recycle();//回收bitmap空间
            return to;// 成功返回目标文件路径

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 输入流 to bytearray
    private static byte[] inputStream2ByteArr(String from, Context context) throws IOException {
        InputStream inputStream = null;
        if (from.startsWith("content://")) {
            // content://
            inputStream = context.getContentResolver().openInputStream(Uri.parse(from));
        } else {
            File file = new File(from);
            if (file.exists()) {
                try {
                    // Paths that pass checkPrivatePath are opened directly. Others go through
                    // FileUtils.getImageFileStream, with a plain FileInputStream as a fallback
                    // when that returns null.
                    if (FileUtils.checkPrivatePath(context, from)) {
                        inputStream = new FileInputStream(file);
                    } else {
                        inputStream = FileUtils.getImageFileStream(context, file);
                    }
                    if (inputStream == null) {
                        // 兜底，再次尝试原先方式
                        inputStream = new FileInputStream(file);
                    }
                } catch (Exception e) {
                    // A missing file or an exception leaves inputStream null, so the read below
                    // throws, is caught, and the method returns null.
                    inputStream = null;
                }

            }
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int num;
            // The stream is copied in 1024-byte chunks until read returns -1. The finally block
            // closes it again on every path, including when read throws.
            while ((num = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, num);
            }
            inputStream.close();
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {}
            }
        }
    }
}
