/*
 * Collects file-system helpers, asset and file readers, and an image loader that caches downloaded
 * pictures as PNG files. Size queries use scanFiles, a breadth-first walk that hands each
 * non-directory to a ScanListener; getSize adds up file lengths through an anonymous listener.
 * loadImage builds an Rx chain from emitFile, loadBitmap and saveBitmap: a cached file is emitted
 * if present, otherwise the bitmap is fetched synchronously and written to the path from
 * getAppImageDir. The other helpers are independent static calls that share no state.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lordenor.wxrd.App;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileUtils {

    /**
     * Callback for scanFiles: onFile receives each non-directory found, and getResult returns
     * whatever the listener accumulated, cast unchecked to the caller's type.
     */
    public static interface ScanListener<E> {

        public void onFile(E file);

        public <T> T getResult();
    }

    public static boolean exists(final File file) {
        return null == file ? false : file.exists();
    }

    public static boolean isDirectory(final File file) {
        return null == file ? false : file.isDirectory();
    }

    public static boolean isFile(final File file) {
        return null == file ? false : file.isFile();
    }

    /**
     * Creates the directory named by this abstract pathname if did not exist.
     */
    public static boolean ensureDirectory(final File dir) {
        // A null argument gives false and an existing directory gives true; otherwise mkdirs
        // decides, and it returns false when a regular file already holds that path.
        return null == dir ? false : exists(dir) && isDirectory(dir) ? true : dir.mkdirs();
    }

    /**
     * Creates the file named by this abstract pathname if did not exist.
     */
    public static boolean createFileIfAbsent(final File file) {
        if (null == file) {
            return false;
        }
        // If the path exists as a directory, this check fails and createNewFile below returns
        // false because the path is taken.
        if (exists(file) && isFile(file)) {
            return true;
        }
        // Parent directories are created first, since createNewFile throws when the parent is
        // missing.
        if (ensureDirectory(file.getParentFile())) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Get directory or file's size.
     * 
     * @param root directory or file
     * @return size in bytes
     */
    public static long getSize(final File root) {
        if (root.isDirectory()) {
            // The anonymous listener keeps a running sum of file lengths, and getResult boxes it
            // as a Long for the cast on return.
            final ScanListener<File> listener = new ScanListener<File>() {

                long total;

                public <T> T getResult() {
                    return (T)getTotal();
                }

                public void onFile(File file) {
                    total += file.length();
                }

                Long getTotal() {
                    return total;
                }
            };
            scanFiles(root, listener);
            return (Long)listener.getResult();
        } else {
            return root.length();
        }
    }

    public static final long MEGABYTE = 1024L * 1024L;

    public static final long GIGABYTE = 1024L * 1024L * 1024L;

    public static final int KILOBYTE = 1024;

    public static String formatSize(final long sizeBytes) {
        // The "#.00" pattern always prints two decimals, so 1536 bytes becomes 1536/1024 = 1.5,
        // printed "1.50K", and 150 bytes prints "150.00B".
        final DecimalFormat format = new DecimalFormat("#.00");
        final long unit = 100;
        // Sizes of 100 bytes or less fall through every branch and yield null, so callers must
        // handle a null string.
        if (unit < sizeBytes) {
            // less than 1 kilobyte
            if (sizeBytes < KILOBYTE) {
                return format.format(sizeBytes) + "B";
            }
            // less than 1 megabyte
            else if (sizeBytes < MEGABYTE) {
                return format.format((double)sizeBytes / KILOBYTE) + "K";
            }
            // less than 1 gigabyte
            else if (sizeBytes < GIGABYTE) {
                return format.format((double)sizeBytes / MEGABYTE) + "M";
            }
            // greater or equal to 1 gigabyte
            else {
                return format.format((double)sizeBytes / GIGABYTE) + "G";
            }
        }

        return null;
    }

    public static void scanFiles(final File root, final ScanListener<File> listener) {
        // The list works as a FIFO queue, so the tree is visited level by level rather than
        // depth-first; a root that is a plain file goes straight to onFile.
        final LinkedList<File> pool = new LinkedList<File>();
        pool.add(root);
        File file;
        while (pool.size() > 0) {
            file = pool.removeFirst();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null for unreadable directories; those, and empty ones, are
                // skipped.
                if (null != files && files.length > 0) {
                    pool.addAll(Arrays.asList(files));
                }
            } else {
                if (null != listener) {
                    listener.onFile(file);
                }
            }
        }
        if (null != listener) {
            // The returned value is discarded here; callers such as getSize read it again from
            // their own listener.
            listener.getResult();
        }
    }

    public static void clearDirectory(final File dir) {

        if (dir.exists()) {
            // Only the direct children are passed to delete; nested entries are not visited.
            File[] files = dir.listFiles();
            if (null != files && files.length > 0) {
                for (final File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static String readAssetText(final Resources res, final String fileName) {

        String result = new String();

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(res.getAssets().open(fileName)));

            String line = new String();
            // Lines are joined without separators, so line breaks in the asset are lost.
            while (null != (line = br.readLine())) {
                result += line;
            }
        } catch (final Exception e) {
            // a failed read yields no partial text
            result = new String();
        } finally {
            IOUtils.closeQuietly(br);
        }
        return result;
    }

    public static String readFileText(final File file) {

        final StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            String line = new String();
            while (null != (line = br.readLine())) {
                result.append(line);
            }
        } catch (final Exception e) {

        } finally {
            IOUtils.closeQuietly(br);
        }
        return result.toString();
    }

    public static void copyAssetToFile(final Context context, final String source, final File dest) {

        InputStream input = null;
        FileOutputStream writer = null;
        try {
            input = context.getAssets().open(source);
            // An existing destination is left untouched; the early return still reaches the
            // finally block, which closes the opened asset stream.
            if (!dest.exists() && null != input) {
                writer = new FileOutputStream(dest);
            } else {
                return;
            }

            final byte[] buffer = new byte[1024];
            int length;
            while (-1 != (length = input.read(buffer))) {
                writer.write(buffer, 0, length);
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(input, writer);
        }
    }

    /**
     * Files are deleted as they are reached; for a directory, each entry is passed back into this
     * method.
     */
    public static void deleteRecursively(final File f) {
        if (null == f || !f.exists()) {
            return;
        }
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
    }

    public static File appendToLogFile(final String filename, final String str) {

        final File file = new File(PreferenceManager.logDir, filename);
        BufferedWriter out = null;

        try {
            // FileWriter opened with true appends to the end of the log rather than truncating it.
            out = new BufferedWriter(new FileWriter(file, true));
            out.write(str);
        } catch (final IOException e) {

        } finally {
            IOUtils.closeQuietly(out);
        }
        // The File is returned whether or not the write succeeded.
        return file;
    }

    public static void copyFile(final File fileFrom, final String fileTo) {
        int byteshort = 0;
        try {
            if (fileFrom.exists()) {
                InputStream in = new FileInputStream(fileFrom);
                // The destination is created or overwritten; nothing happens when the source does
                // not exist.
                FileOutputStream out = new FileOutputStream(fileTo);
                byte[] buffer = new byte[1444];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    byteshort += length;
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            System.out.println("error  ");
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     */
    public static Observable<File> loadImage(String url, boolean showFailedTip, @StringRes int tipResource) {
        if (TextUtils.isEmpty(url)) {
            return Observable.error(new Throwable(App.getStr(R.string.load_pic_failed)));
        }
        Logcat.tag("ArticleTemplateImpl").log("ImageLoader url %s", url);
        // The cache name is url.hashCode() plus ".png", so the same URL always maps to the same
        // file; a negative hash gives a name like "-1234.png".
        File file = new File(getAppImageDir(), url.hashCode() + ".png");
        // concat subscribes to the download stream only after the cache stream completes, and
        // first() unsubscribes on the first file, so when the cached file exists no download runs;
        // if neither stream emits, first() signals an error.
        return Observable.concat(
                Observable.<File>create(subscriber -> emitFile(file, subscriber)),
                Observable.<Bitmap>create(subscriber -> loadBitmap(showFailedTip, tipResource, url, subscriber))
                        .flatMap(bitmap -> saveBitmapObservable(file, bitmap))
        )
                .first()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void emitFile(File file, Subscriber<? super File> subscriber) {
        // A missing file completes without emitting, which lets concat fall through to the
        // download.
        if (file.exists()) {
            subscriber.onNext(file);
        }
        subscriber.onCompleted();
    }

    private static final String PNG_SUFFIX = ".png";

    static void loadBitmap(boolean showFailedTip, int tipResource, String url, Subscriber<? super Bitmap> subscriber) {
        // When showFailedTip is set, the tip is shown every time a download is attempted, through
        // a one-item stream composed with RxSchedulers.io_main().
        if (showFailedTip) {
            Observable.just(1)
                    .compose(RxSchedulers.io_main())
                    .subscribe(value -> showToast(tipResource, value));
        }
        // loadImageSync blocks the current thread, which here is the computation scheduler chosen
        // in loadImage.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, ImageLoaderHelper.getInstance().getDefaultOptions());
        if (bitmap != null) {
            subscriber.onNext(bitmap);
        } else {
            subscriber.onError(new Throwable(App.getStr(R.string.load_pic_failed)));
        }
        subscriber.onCompleted();
    }

    private static void showToast(int tipResource, Integer value) {
        ToastUtils.showToast(tipResource);
    }

    private static Observable<File> saveBitmapObservable(File file, Bitmap bitmap) {
        return Observable.create(subscriber -> saveBitmap(file, bitmap, subscriber));
    }

    static void saveBitmap(File file, Bitmap bitmap, Subscriber<? super File> subscriber) {
        try {
            // Once compression finishes the file is emitted; first() downstream completes the
            // chain after that single item.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            subscriber.onNext(file);
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError((new Throwable(App.getStr(R.string.load_pic_failed))));
        }
    }

    public static String getAppImageDir() {
        // The directory sits at the external storage root under the app's name and ends with "/",
        // so callers can append a file name.
        String path = Environment.getExternalStorageDirectory() + "/" + App.getStr(R.string.app_name) + "/";
        File file = new File(path);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            Logcat.tag("FileUtils").log("mkdirs %b", mkdirs);
        }
        return path;
    }
}
