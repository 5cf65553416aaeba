/*
 * Loads, downsamples, re-encodes and rotates bitmaps. A Uri is resolved to a file path through the
 * content resolver, and decodeFile then reads the image bounds first and decodes pixels with a
 * sample size chosen from the longer side. compressScale and compressToMaxSize shrink a bitmap by
 * passing it through in-memory JPEG bytes, computeSampleSize turns a pixel budget and a minimum
 * side into a decoder sample size, and getExifRotation with rotateBitmap corrects camera
 * orientation.
 */
package com.lordenor.wxrd.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lordenor.wxrd.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Marker for "no limit"; the computeSampleSize parameters are tested against the literal -1.
     */
    public static final int UNLIMITED = -1;

    /**
     * Decode image bounds from file
     *
     * @return {#BitmapFactory.Options}
     */
    private static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag the decoder fills only outWidth and outHeight and returns no pixels, so
        // the image is measured without being allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * From Uri read filePath.
     */
    public static String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }

        ContentResolver cr = App.getAppResolver();
        String[] pojo = {MediaStore.MediaColumns.DATA};
        Cursor c = cr.query(uri, pojo, null, null, null);
        String path;
        // Falls back to the Uri's own path when the query gives no cursor or no rows.
        if (c != null && c.moveToFirst()) {
            path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
        } else {
            path = uri.getPath();
        }
        RunUtils.runSafely(() -> closeCursor(c));
        return path;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static Bitmap decodeFromUri(Uri uri, int width, int height) {
        String path = getFilePath(uri);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                bitmap = decodeFile(file, width, height);
            }
        }
        return bitmap;
    }

    /**
     * Decode scaled bitmap from file
     */
    public static Bitmap decodeFile(File file, int width, int height) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final BitmapFactory.Options options = decodeBounds(file.getPath());
            if (options != null) {
                final int rW = options.outWidth;
                final int rH = options.outHeight;
                // Sample size comes from the longer side only: 4000 x 3000 with width 1000 gives
                // 4000 / 1000 = 4. The decoder treats values below 1 as 1 and uses powers of two.
                options.inSampleSize = rW > rH ? rW / width : rH / height;
                options.inJustDecodeBounds = false;
            }
            // decodeBounds decodes from the path, so this stream has not been read and still
            // starts at the first byte.
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return bitmap;
    }

    public static Bitmap compressScale(Bitmap image, int pixelW, int pixelH) {
        // 对bitmap进行大小压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int length = baos.toByteArray().length / 1024;
        // If the full-quality JPEG is over 1024 KB, it is re-encoded once at quality 50; no
        // further steps are tried.
        if (length > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 按比例计算缩放值
        int scale = 1;
        // Only the longer side is compared with its target, and a square image keeps scale 1. For
        // example, 3000 x 2000 with pixelW 1000 gives 3.
        if (w > h && w > pixelW) {
            scale = newOpts.outWidth / pixelW;
        } else if (w < h && h > pixelH) {
            scale = newOpts.outHeight / pixelH;
        }
        if (scale <= 0) {
            scale = 1;
        }
        newOpts.inSampleSize = scale;
        // The bounds decode consumed isBm, so the real decode needs a new stream over the same
        // bytes.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }

    public static Bitmap compressToMaxSize(Bitmap bitmap, int maxKb) {
        // 对bitmap进行大小压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int length = baos.toByteArray().length / 1024;
        int option = 100;
        // The first pass re-encodes at 100, then quality drops by 10 each pass down to 10. The
        // loop ends when the floor-rounded size fits maxKb or quality reaches 0, so the result can
        // still exceed maxKb.
        while (length > maxKb && option > 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            length = baos.toByteArray().length / 1024;
            option -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Small sizes round up to a power of two (3 gives 4, 5 gives 8), and larger ones round up
        // to a multiple of 8 (13 gives 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest step that keeps w*h/size² within maxNumOfPixels: 4000 x 3000
        // with 1,000,000 gives ceil(sqrt(12)) = 4. upperBound keeps both sides at least
        // minSideLength, or is 128 when that is unlimited.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : Math.min((int) Math.floor(w / minSideLength), (int) Math.floor(h / minSideLength));

        // When the two limits conflict, the pixel budget wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static int getExifRotation(String imgPath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Any other orientation value, including flipped ones, and a failed read both leave 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The filter flag smooths the rotated output; a null bitmap is returned unchanged.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
