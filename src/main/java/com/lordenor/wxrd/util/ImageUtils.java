/*
 * Converts, scales, crops, composites, tints, rotates and saves Android bitmaps and drawables
 * through static helpers that keep no per-call state. scaleBitmap feeds the compositing helpers,
 * and setComposedImage picks a composition by how many bitmaps it receives before showing the
 * result in an ImageView. The save helpers write JPEG or PNG through a FileOutputStream that is
 * closed in a finally block and report through ToastUtils; the gallery variants then register the
 * file with MediaStore and the media scanner. The upload path reads a file's bounds, subsamples
 * it, and lowers JPEG quality until the bytes fit maxFileSizeKb, a mutable static read by every
 * compression started from saveCompressedImage.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.util.UnitUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

    /**
     * Size limit in KB that decodeScaledFileToJpeg hands to compressToMaxKb; being public and
     * non-final, a change made anywhere applies to every later compression.
     */
    public static float maxFileSizeKb = 200f;
    /**
     * Only scaleDownToMaxHeight reads this cap; scaleToWidth compares against its own literal
     * 4096, so changing this value does not affect it.
     */
    public static final int maxImageHeight = 4096;
    /**
     * Half-width in pixels of the white divider bars, which span the centre line plus and minus
     * this value (4 px in total); addCircleBorder treats the same number as dp.
     */
    private static final int strokeWidth = 2;

    /**
     * Renders the drawable at its intrinsic size; ARGB_8888 keeps alpha, while an OPAQUE drawable
     * gets RGB_565, which has no alpha channel. Drawables without an intrinsic size report -1, and
     * createBitmap rejects non-positive sizes.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Overwrites the drawable's bounds, so a drawable also shown by a view is left with these
        // bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(final Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * BitmapFactory returns null for undecodable data; the stream is neither reset nor closed
     * here, so the caller keeps ownership of it.
     */
    public static Bitmap decodeStream(final InputStream is) throws Exception {
        return BitmapFactory.decodeStream(is);
    }


    /**
     * An empty array returns null without calling the decoder, while a null array fails on its
     * length.
     */
    public static Bitmap decodeByteArray(final byte[] data) {
        return data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A null array becomes a null stream handed to createFromStream; non-null data is decoded by
     * the platform to whatever drawable type it recognises.
     */
    public static Drawable byteArrayToDrawable(final byte[] data) {
        final InputStream is = data != null ? new ByteArrayInputStream(data) : null;
        return Drawable.createFromStream(is, null);
    }


    /**
     * Always uses quality 100, the largest JPEG output; a null bitmap yields a null array instead
     * of an exception.
     */
    public static byte[] bitmapToJpegBytes(final Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            result = os.toByteArray();
        }
        return result;
    }

    /**
     * The cast throws ClassCastException for any drawable that is not a BitmapDrawable, such as a
     * vector or shape drawable.
     */
    public static byte[] drawableToJpegBytes(final Drawable drawable) {
        return bitmapToJpegBytes(((BitmapDrawable) drawable).getBitmap());
    }


    /**
     * Output is 1.5 times the input height: the original on top, a 4-pixel band, then the lower
     * half mirrored and faded. For a 200×100 input the result is 200×150, and the mirrored strip
     * comes from rows 50 to 99 and is drawn from y=104.
     */
    public static Bitmap addMirrorReflection(final Bitmap inputBitmap) {
        final int inputWidth = inputBitmap.getWidth();
        final int inputHeight = inputBitmap.getHeight();

        Matrix flip = new Matrix();
        // A y-scale of -1 flips the cropped half so its bottom row comes first, as in a
        // reflection.
        flip.preScale(1, -1);
        Bitmap bitmapFlip = Bitmap.createBitmap(inputBitmap, 0,
                inputHeight / 2, inputWidth, inputHeight / 2, flip, false);
        Bitmap bitmapReflection = Bitmap.createBitmap(inputWidth, inputHeight
                + inputHeight / 2, Bitmap.Config.ARGB_8888);

        Canvas canvasReflection = new Canvas(bitmapReflection);
        canvasReflection.drawBitmap(inputBitmap, 0, 0, null);
        // A default Paint fills opaque black, which gives the separator band between image and
        // reflection.
        canvasReflection.drawRect(0, inputHeight, inputWidth, inputHeight + 4, new Paint());
        canvasReflection.drawBitmap(bitmapFlip, 0, inputHeight + 4, null);

        Paint alphaPainter = new Paint();
        // With DST_IN, set just below, only the shader's alpha matters: existing pixels keep alpha
        // scaled from 0x70 at the top of the reflection down to 0, so it fades out downward.
        alphaPainter.setShader(new LinearGradient(0, inputBitmap.getHeight(), 0, bitmapReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        alphaPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasReflection.drawRect(0, inputHeight, inputWidth,
                bitmapReflection.getHeight() + 4, alphaPainter);

        return bitmapReflection;
    }

    /**
     * Stretches the input to 150×150 first, ignoring aspect ratio, then masks it to a rounded
     * rectangle, so the output is always 150×150. A radius of half the side or more turns the mask
     * into a circle, which is how scaleToScreenHeight uses it.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float roundCorner) {
        if (null != bitmap) {
            bitmap = scaleBitmap(bitmap, 150, 150);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint mPaint = new Paint();
        Rect mRect = new Rect(0, 0, width, height);
        RectF mRectF = new RectF(mRect);
        mPaint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the rounded shape stays
        // transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setColor(0xff424242);
        canvas.drawRoundRect(mRectF, roundCorner, roundCorner, mPaint);
        // SRC_IN keeps bitmap pixels only where the rounded rect already put alpha; the grey paint
        // colour itself never appears.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, mRect, mRect, mPaint);
        return outputBitmap;
    }

    /**
     * Same masking as roundCorners, but at the bitmap's own size with a fixed 30 px radius. Any
     * Exception or Error, for example running out of memory while allocating the output, is
     * printed and null is returned, so callers must check for null.
     */
    public static Bitmap roundCornerBitmap(final Bitmap bitmap) {
        try {
            final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 30;

            canvas.drawARGB(0, 0, 0, 0);
            // Only the paint's alpha matters for the SRC_IN mask that follows, so its default
            // colour is enough.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales each axis on its own to hit the exact target, so aspect ratio is not kept: 300×200 to
     * 150×150 uses factors 0.5 and 0.75. Passing true enables bilinear filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The cast to float makes the division fractional; the trailing multiplication by 1.0f
        // changes nothing.
        matrix.postScale(newWidth / (float) width * 1.0f, newHeight / (float) height * 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Only shrinks: at or below 4096 px tall the scale stays 1. A 1000×8192 bitmap gets scale 0.5
     * and becomes 500×4096. If createBitmap throws an Exception, the original is returned
     * unscaled; an OutOfMemoryError is an Error and is not caught here.
     */
    public final static Bitmap scaleDownToMaxHeight(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        float scale = 1.0f;
        if (height > maxImageHeight) {
            scale = (float) maxImageHeight / height;
        }
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resizedBitmap != null) {
            return resizedBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * 按宽度等比缩放；若缩放后高度达到4096，则改按屏幕高度计算比例
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Example: a 500×2000 bitmap scaled to width 1080 gives factor 2.16 and height 4320, which
        // reaches 4096, so the factor is recomputed from App.sHeight.
        float scaleX = newWidth / (float) width * 1.0f;
        if (height * scaleX >= 4096) {
            scaleX = App.sHeight / height;
        }
        // Both axes get the same factor, so when the height rule applies the width follows it and
        // no longer matches newWidth.
        matrix.postScale(scaleX, scaleX);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Rasterises through drawableToBitmap, which also resets the drawable's bounds, then stretches
     * each axis to the target without keeping aspect ratio.
     */
    public static Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidht = newWidth / (float) width;
        float scaleHeight = newHeight / (float) height;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * The name is given without extension because ".png" is appended; a missing or undecodable
     * file gives null.
     */
    public static Bitmap loadPngFromDir(final String dirPath, final String fileName) {

        Bitmap bm = BitmapFactory.decodeFile(dirPath + "/" + fileName + ".png");
        return bm == null ? null : bm;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or absent external storage is reported as not
     * mounted.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Compares only the part of each name before its first dot, so any extension matches and
     * "a.b.png" matches "a". Returns false when storage is not mounted or the directory is
     * missing; the loop keeps scanning after a match but the result is unchanged.
     */
    public static boolean hasFileWithName(String dirPath, String fileName) {
        boolean result = false;
        if (isSdCardMounted()) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = new File(dirPath).listFiles();
                for (int i = 0; i < files.length; i++) {
                    // split takes a regex, hence the escaped dot; a name such as ".nomedia" splits
                    // to an empty first element and only matches an empty fileName.
                    if (files[i].getName().split("\\.")[0].equals(fileName)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }



    /**
     * Replaces any existing file with a quality-100 JPEG. The toast and notification appear only
     * when both bitmap and mess are present; a null bitmap leaves an empty file. Any exception
     * deletes the file and shows the failure toast; unmounted storage only shows a toast.
     */
    public static void saveJpegFile(final Bitmap bitmap, final File file, final String mess) {

        if (isSdCardMounted()) {
            if (file.exists())
                file.delete();
            FileOutputStream out = null;
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                if (bitmap != null) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                    }
                    if (!TextUtils.isEmpty(mess)) {
                        ToastUtils.showToast(mess);
                        ShareUtils.showSaveImageNotification(App.getAppContext(), file);
                    }
                }
            } catch (final Exception ex) {
                file.delete();
                ToastUtils.showToast(R.string.download_image_faield);
            } finally {
                // Runs on both success and failure paths so the stream is released even when
                // compression or file creation throws.
                IOUtils.closeQuietly(out);
            }
        } else {
            ToastUtils.showToast(R.string.sdcard_not_available);
        }
    }

    /**
     * couple is a directory relative to the external storage root and is created when missing; an
     * existing file of the same name is overwritten. isShowFailed controls the success toast and
     * notification, while the failure toast is shown whenever writing throws.
     */
    public static void saveBitmapToGallery(final Context context, final Bitmap bitmap, String couple,
                                           final String fileName, boolean isShowFailed) {
        if (isSdCardMounted()) {
            final File dirFile = new File(Environment.getExternalStorageDirectory(), couple);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            final File file = new File(dirFile, fileName);
            // Recorded before writing, because opening the stream creates the file; it later
            // decides whether the image is inserted into MediaStore.
            boolean isExists = false;
            if (file != null && file.exists()) {
                isExists = true;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                if (isShowFailed) {
                    ToastUtils.showToast(App.getStr(R.string.download_image_suc));
                    ShareUtils.showSaveImageNotification(App.getAppContext(), file);
                }
            } catch (final Exception ex) {
                file.delete();
                ToastUtils.showToast(R.string.download_image_faield);
            } finally {
                IOUtils.closeQuietly(out);
            }
            // Runs after the stream is closed so the scanner sees the finished file. Only a file
            // that was new gets inserted into MediaStore, so overwriting an existing name adds no
            // second entry; the scan broadcast is sent either way, and errors here are only
            // printed.
            try {
                if (!isExists) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(R.string.sdcard_not_available);
        }
    }

    /**
     * 保存到应用目录
     */
    public static void saveBitmapToAppDir(final Context context,
                                          final Bitmap bitmap, boolean needToast) {
        // The name comes from bitmap.hashCode(), which the Java contract keeps stable for one
        // object, so saving the same Bitmap object twice overwrites the same file.
        saveBitmapToGallery(context, bitmap, "wx看点/image/",
                String.valueOf(bitmap.hashCode()) + ".jpg", needToast);
    }

    public static void saveBitmapToDcim(final Context context,
                                        final Bitmap bitmap, boolean isShowFailed) {
        // Same naming scheme as the app-directory save, but under DCIM at the storage root.
        saveBitmapToGallery(context, bitmap, "DCIM/",
                String.valueOf(bitmap.hashCode()) + ".jpg", isShowFailed);
    }

    /**
     * Like saveBitmapToGallery, but the caller supplies the File: parent directories are not
     * created, a failed write does not delete the file, and the MediaStore title is the file's own
     * name.
     */
    public static void saveBitmapToFileAndNotify(final Context context, final Bitmap bitmap,
                                                 File file, boolean isShowFailed) {

        if (isSdCardMounted()) {
            boolean isExists = false;
            if (file != null && file.exists()) {
                isExists = true;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                if (isShowFailed) {
                    ToastUtils.showToast(App.getStr(R.string.download_image_suc));
                    ShareUtils.showSaveImageNotification(App.getAppContext(), file);
                }
            } catch (final Exception ex) {
                ToastUtils.showToast(R.string.download_image_faield);
            } finally {
                IOUtils.closeQuietly(out);
            }
            try {
                if (!isExists) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(R.string.sdcard_not_available);
        }
    }

    /**
     * Returns a 150×150 copy masked to a circle, because roundCorners rescales first and an
     * Integer.MAX_VALUE radius makes every corner fully round.
     */
    public static Bitmap scaleToScreenHeight(Bitmap bitmap) {
        return roundCorners(bitmap, Integer.MAX_VALUE);
    }

    /**
     * 保存到缓存目录
     */
    public static void saveBitmapToCache(final Context context,
                                         final String fileName, final Bitmap bitmap) {
        // Writes lossless PNG into the app's internal cache, so no storage check is made; PNG
        // ignores the quality value. Failures delete the file without any toast, and a null bitmap
        // leaves an empty file.
        final File file = new File(context.getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap != null) {
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush();
                }
            }
        } catch (final Exception ex) {
            file.delete();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * 将两张宽高相同的图片做处理：截取左半部分和右半部分，拼成一张图片
     *
     * @return 返回合成的Bitmap
     */
    public static Bitmap mergeHalves(int width,
                                     int height, Bitmap bitmapL, Bitmap bitmapR) {

        // Both inputs are stretched to width×height, the left half of the first and the right half
        // of the second are drawn side by side, and a white bar covers the seam. With width 100,
        // halves meet at x=50 and the bar spans 48 to 52. A null first bitmap returns null.
        Bitmap bitmap = null;
        if (bitmapL != null) {
            bitmapL = scaleBitmap(bitmapL, width, height);
            bitmapR = scaleBitmap(bitmapR, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The crop height argument is width, which equals the full height when the target is
            // square, as composeByCount's 100×100 is.
            bitmapL = Bitmap.createBitmap(bitmapL, 0, 0, width >> 1, width);
            bitmapR = Bitmap.createBitmap(bitmapR, bitmapR.getWidth() >> 1, 0,
                    bitmapR.getWidth() >> 1, bitmapR.getHeight());
            Canvas mCanvas = new Canvas(bitmap);
            Paint mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            mCanvas.drawBitmap(bitmapL, 0, 0, null);
            mCanvas.drawBitmap(bitmapR, width >> 1, 0, null);
            mCanvas.drawRect(new Rect((width >> 1) - strokeWidth, 0, (width >> 1) + strokeWidth, height), mPaint);
            // A save followed at once by restore leaves the drawn pixels unchanged.
            mCanvas.save(Canvas.ALL_SAVE_FLAG);
            mCanvas.restore();
        }
        return bitmap;
    }

    /**
     * Anchor positions that placeInCanvas understands; package-private, so only code in this
     * package can pass them.
     */
    enum Direction {
        center, left, top, right, bottom, leftTop, leftBottom, rightTop, rightBottom
    }

    /**
     * Draws onto a transparent width×height canvas. The bitmap is first forced to 100×100, but the
     * offsets are computed from bitmapWidth and bitmapHeight, not from the scaled size, so an
     * anchor size other than 100 shifts the image by the difference.
     */
    public static Bitmap placeInCanvas(Bitmap bitmap, Direction direction,
                                       int width, int height, int bitmapWidth, int bitmapHeight) {
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(canvasBitmap);
        Paint mPaint = new Paint();
        bitmap = scaleBitmap(bitmap, 100, 100);
        switch (direction) {
            case center:
                // Shift binds looser than subtraction, so this is (width - bitmapWidth) >> 1; for
                // width 100 and bitmapWidth 125 it gives -25 >> 1 = -13, an offset partly
                // off-canvas.
                mCanvas.drawBitmap(bitmap, width - bitmapWidth >> 1, height - bitmapHeight >> 1, mPaint);
                break;
            case left:
                mCanvas.drawBitmap(bitmap, 0, height - bitmapHeight >> 1, mPaint);
                break;
            case top:
                mCanvas.drawBitmap(bitmap, width - bitmapWidth >> 1, 0, mPaint);
                break;
            case right:
                mCanvas.drawBitmap(bitmap, width - bitmapWidth, height - bitmapHeight >> 1, mPaint);
                break;
            case bottom:
                mCanvas.drawBitmap(bitmap, width - bitmapWidth >> 1, height - bitmapHeight, mPaint);
                break;
            case leftTop:
                mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
                break;
            case leftBottom:
                mCanvas.drawBitmap(bitmap, 0, height - bitmapHeight, mPaint);
                break;
            case rightTop:
                mCanvas.drawBitmap(bitmap, width - bitmapWidth, 0, mPaint);
                break;
            case rightBottom:
                mCanvas.drawBitmap(bitmap, width - bitmapWidth, height - bitmapHeight, mPaint);
                break;
        }
        return canvasBitmap;
    }

    /**
     * 将3张宽高相同的图片做处理,拼成1张图片
     *
     * @return 返回合成的Bitmap
     */
    public static Bitmap composeThreeImages(final int width,
                                            final int height, final Bitmap... bitmaps) {
        // The array needs at least three elements: fewer throws ArrayIndexOutOfBoundsException,
        // and more are ignored. Elements are replaced in place, so a caller's own array ends up
        // holding the processed bitmaps.
        Bitmap bitmap = null;
        if ((bitmaps != null) && (bitmaps.length != 0)) {

            bitmaps[0] = scaleBitmap(bitmaps[0], width, height);
            bitmaps[1] = scaleBitmap(bitmaps[1], width, height);
            bitmaps[2] = scaleBitmap(bitmaps[2], width, height);
            // With a 100×100 target: the first image sits at x=0, y=(100-125)>>1=-13; the second
            // at (20,0); the third at (20,20). Each canvas is later cropped to its quadrant.
            bitmaps[0] = placeInCanvas(bitmaps[0], Direction.left, width, height, 125, 125);
            bitmaps[1] = placeInCanvas(bitmaps[1], Direction.rightTop, width, height, 80, 80);
            bitmaps[2] = placeInCanvas(bitmaps[2], Direction.rightBottom, width, height, 80, 80);

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Crops pick the left half of the first canvas and the top-right and bottom-right
            // quarters of the others, matching where each is drawn below.
            bitmaps[0] = Bitmap.createBitmap(bitmaps[0], 0, 0, width >> 1, width);
            bitmaps[1] = Bitmap.createBitmap(bitmaps[1], width >> 1, 0, width >> 1, height >> 1);
            bitmaps[2] = Bitmap.createBitmap(bitmaps[2], width >> 1, height >> 1, width >> 1, height >> 1);

            final Canvas mCanvas = new Canvas(bitmap);
            final Paint mPaint = new Paint();
            mPaint.setColor(Color.WHITE);

            mCanvas.drawBitmap(bitmaps[0], 0, 0, null);
            mCanvas.drawBitmap(bitmaps[1], width >> 1, 0, null);
            mCanvas.drawBitmap(bitmaps[2], width >> 1, height >> 1, null);
            mCanvas.drawRect(new Rect((width >> 1) - strokeWidth, 0, (width >> 1) + strokeWidth, height), mPaint);
            mCanvas.drawRect(new Rect((width >> 1) - strokeWidth, (height >> 1) + strokeWidth, width, (height >> 1) - strokeWidth), mPaint);
            mCanvas.save(Canvas.ALL_SAVE_FLAG);
            mCanvas.restore();
        }
        return bitmap;
    }

    /**
     * Selects a layout by count: one bitmap becomes a 150×150 circle, two are merged side by side,
     * three are composed at 100×100. A null array, an empty one or more than three gives null,
     * which clears the ImageView.
     */
    private static Bitmap composeByCount(final ImageView target,
                                         final Bitmap[] bitmaps) {
        Bitmap bitmap = null;
        int width;

        int height = width = 100;
        if (bitmaps != null) {
            switch (bitmaps.length) {
                case 1:
                    bitmap = scaleToScreenHeight(bitmaps[0]);
                    break;
                case 2:
                    bitmap = mergeHalves(width, height, bitmaps[0], bitmaps[1]);
                    break;
                case 3:
                    bitmap = composeThreeImages(width, height, bitmaps);
                    break;
                default:
                    break;
            }
        }
        return bitmap;
    }

    /**
     * Passes the varargs array straight through, so with three bitmaps its elements are
     * overwritten by composeThreeImages.
     */
    public static void setComposedImage(final ImageView target,
                                        final Bitmap... bitmaps) {
        target.setImageBitmap(composeByCount(target, bitmaps));
    }

    /**
     * Draws onto the given bitmap itself, so it must be mutable, and returns the same object.
     * Centre and radius both come from the width: a 150-wide bitmap gets a circle at (75,75) with
     * radius 75, and since a stroke straddles its path, half of it falls outside the bitmap.
     */
    public static Bitmap addCircleBorder(Bitmap bitmap, boolean hasBorder) {

        if (hasBorder) {
            Canvas canvas = new Canvas(bitmap);
            int diameter = bitmap.getWidth();

            Paint paint = new Paint();
            paint.reset();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(UnitUtils.dipToPx(App.getAppContext(), strokeWidth));
            paint.setAntiAlias(true);
            canvas.drawCircle(diameter >> 1, diameter >> 1,
                    diameter >> 1, paint);
        }
        return bitmap;
    }

    /**
     * XOR with the grey filter keeps each pixel only where just one of the filter colour and the
     * image is opaque.
     */
    public static void setImageWithXorMask(ImageView imageView, Bitmap bitmap) {
        setImageWithTint(imageView, bitmapToDrawable(bitmap), PorterDuff.Mode.XOR);
    }

    /**
     * DARKEN keeps the darker of grey and each pixel per channel, so light areas come out grey.
     */
    public static void setImageWithDarkenMask(ImageView imageView, Bitmap bitmap) {
        setImageWithTint(imageView, bitmapToDrawable(bitmap), PorterDuff.Mode.DARKEN);
    }

    /**
     * setColorFilter with a colour and mode builds a PorterDuff filter with the colour as source
     * and the drawable's pixels as destination, then shows the drawable.
     */
    private static void setImageWithTint(ImageView imageView,
            Drawable drawable, PorterDuff.Mode mode) {
        drawable.setColorFilter(Color.GRAY, mode);
        imageView.setImageDrawable(drawable);
    }

    /**
     * No mutate here, so drawables from the same resource that share state can pick up this filter
     * too.
     */
    public static void setImageTint(ImageView imageView, int resId) {
        setImageTintMutable(imageView, resId, false);
    }

    /**
     * The value named resId is passed straight to setColorFilter as a colour, so callers must
     * supply a resolved ARGB colour, not a resource id; MULTIPLY scales each channel by the
     * colour.
     */
    public static void setBackgroundTint(View view, int resId) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(resId, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * mutate() gives the drawable its own state so the filter does not spread to other users of
     * the same resource; the int is again used as a colour value.
     */
    public static void setImageTintMutable(ImageView imageView, int resId, boolean mutable) {
        if (imageView != null && imageView.getDrawable() != null) {
            Drawable drawable = imageView.getDrawable();
            if (mutable) {
                drawable = drawable.mutate();
            }
            drawable.setColorFilter(resId, PorterDuff.Mode.MULTIPLY);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Loads the drawable through Resources without a theme and filters it with the given int
     * treated as a colour.
     */
    public static Drawable getTintedDrawable(Context context, int drawableResId, int colorResId) {
        return tintDrawable(context, context.getResources().getDrawable(drawableResId), colorResId);
    }

    /**
     * 以MULTIPLY模式为图片设置过滤色
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorResId) {
        if (drawable != null) {
            // A null drawable is returned as is; otherwise the same instance is filtered in place
            // and returned, without mutate.
            drawable.setColorFilter(colorResId, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
     * 为TextView指定位置的复合图片设置过滤色
     */
    public static void setCompoundDrawableTint(TextView textView, int compoundIndex, int colorResId) {
        // getCompoundDrawables returns four slots, left, top, right and bottom, so indexes 0 to 3
        // select them; empty slots are skipped.
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        if (textView != null && compoundDrawables != null && compoundIndex < compoundDrawables.length
                && compoundDrawables[compoundIndex] != null) {
            compoundDrawables[compoundIndex].setColorFilter(colorResId, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Saturation 0 reduces every colour to grey. The filter lands on the drawable's own state
     * after mutate, and a view without a drawable throws.
     */
    public static void setGrayscale(ImageView imageView) {
        Drawable mutableDrawable = imageView.getDrawable();
        mutableDrawable.mutate();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        mutableDrawable.setColorFilter(filter);
        imageView.setImageDrawable(mutableDrawable);
    }

    /**
     * data is a source image path and id the output name under PreferenceManager.imageDir; any
     * existing file is replaced by the subsampled, size-limited JPEG. Returns the path of the
     * written file, or null for an empty path or any exception. An undecodable source yields null
     * bytes, so write throws and null is returned.
     */
    public static String saveCompressedImage(String data, String id) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                File file = new File(PreferenceManager.imageDir.getAbsolutePath(), id);
                if (file.exists())
                        file.delete();
                if (!file.exists())
                        file.createNewFile();
                outputStream = new FileOutputStream(file);
				/* 图片进行质量压缩 */
                byte[] rawData = decodeScaledFileToJpeg(data);
                outputStream.write(rawData);
                outputStream.flush();
                String path = Uri.fromFile(file).getPath();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
        return null;
    }

    /**
     * When the quality-100 JPEG already fits, or the bitmap is null, bitmapToJpegBytes is
     * returned. Otherwise quality drops by 10 until the size fits: if 100 gives 600 KB, 90 gives
     * 350 and 80 gives 190, a 200 KB limit returns the quality-80 bytes.
     */
    public static byte[] compressToMaxKb(Bitmap bitmap, float limit) {
        byte[] output = null;
        // getJpegSizeKb truncates to whole KB while the loop compares fractional KB, so 200.5 KB
        // reads as 200 and passes a 200 limit here.
        if (bitmap != null && !(getJpegSizeKb(bitmap) <= limit)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            while (baos.toByteArray().length / 1024f > limit) {
                quality -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            output = baos.toByteArray();
        } else {
            output = bitmapToJpegBytes(bitmap);
        }
        return output;
    }

    /**
     * 根据特定的压缩率进行放缩并压缩.
     */
    private static byte[] decodeScaledFileToJpeg(String file) {
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // decodes with inSampleSize set to the whole-number ratio of width to 600. A 2000 px wide
        // image gives 3, which the decoder rounds down to a power of two, 2, giving 1000 px; an
        // 1100 px image gives 1 and stays full size.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);

        opt.inJustDecodeBounds = false;
        int scale = 1;
        if (opt.outWidth > 600) {
            scale = (int) (opt.outWidth / 600f);
        }
        opt.inSampleSize = scale;

        byte[] raw = compressToMaxKb(BitmapFactory.decodeFile(file, opt), maxFileSizeKb);
        return raw;
    }

    /**
     * 返回以JPEG质量100压缩后的大小（KB）
     */
    public static float getJpegSizeKb(Bitmap bitmap) {
        // Integer division truncates: 205,000 bytes is 200.19 KB and returns 200, so the float
        // result is always whole.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        long kb = baos.toByteArray().length / 1024 ;
        return kb;
    }

    /**
     * Only the three pure rotation tags map to angles; normal, missing and mirrored or transposed
     * orientations all give 0, as does an IOException, which is printed.
     */
    public static int getExifRotation(String imgPath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int rotationParam = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotationParam) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * The matrix is applied to the whole bitmap with filtering; 90 and 270 swap the sides, so
     * 400×300 becomes 300×400, and 0 uses an identity matrix.
     */
    public static Bitmap rotateBitmap(int rotation, Bitmap original) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Reads the file twice, once for EXIF and once to decode it at full resolution with no
     * sampling, then applies the stored rotation.
     */
    public static Bitmap decodeAndRotateFile(String filename) {
        int rotation = getExifRotation(filename);
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        return rotateBitmap(rotation, bitmap);
    }

    /**
     * The path is read only for its EXIF angle, so the bitmap may have been decoded or subsampled
     * separately; rotation does not depend on its size.
     */
    public static Bitmap rotateBitmapByFile(String path, Bitmap bitmap) {
        int rotation = getExifRotation(path);
        return rotateBitmap(rotation, bitmap);
    }

}
