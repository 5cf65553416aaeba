/*
 * Pairs an image Uri with an optional Bitmap. When no Bitmap is given, getBitmap decodes the file
 * at the Uri's path on first call and rotates it by its EXIF rotation. recycle clears both so the
 * pixel memory can be freed.
 */
package com.lordenor.wxrd.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lordenor.wxrd.util.BitmapUtils;

public class ImagePackage {

    private Bitmap bitmap;
    private Uri uri;



    public ImagePackage(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    /**
     * 获取 bitmap
     * 
     * @return
     */
    public Bitmap getBitmap() {
        // The file is decoded once; later calls return the cached bitmap until recycle sets it
        // back to null.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
            int exifRotation = BitmapUtils.getExifRotation(uri.getPath());
            // Rotation is skipped when the EXIF value is 0 or when decoding returned null.
            if (exifRotation != 0 && bitmap != null) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, exifRotation);
            }
        }
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void recycle() {
        uri = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
