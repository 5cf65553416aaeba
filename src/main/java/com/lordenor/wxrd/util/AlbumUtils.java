/*
 * Reads image rows from the device's external MediaStore: queryAlbums returns one entry per bucket
 * with its image count, and queryPhotos returns every image or those of one bucket. Both read
 * columns by index from the shared PROJECTION and close the cursor once all rows are copied into
 * PhotoItem objects.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.lordenor.wxrd.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;

public class AlbumUtils {
    /**
     * Order matters: both queries read cursor columns by position, from index 0 for _ID through 8
     * for DATE_TAKEN.
     */
    private static final String PROJECTION[] = {Media._ID, // 图片ID
            Media.WIDTH, // 图片宽度
            Media.HEIGHT, // 图片高度
            Media.SIZE, // 图片大小
            Media.DATA, // 图片路径, 包括文件名
            Media.DISPLAY_NAME, // 图片文件名
            Media.BUCKET_ID, // 图片所属专辑id
            Media.BUCKET_DISPLAY_NAME, // 图片所属专辑名
            Media.DATE_TAKEN};

    /**
     * 获取相册列表，按bucket_id分组，每个相册一条记录
     */
    public static ArrayList<PhotoItem> queryAlbums(final Context context) {
        // Returns null, not an empty list, when the query gives no cursor.
        ArrayList<PhotoItem> albums = null;
        int length = PROJECTION.length;
        String[] projection = new String[length + 1];
        System.arraycopy(PROJECTION, 0, projection, 0, length);
        // Extra column at index 9 holding the number of images in each group.
        projection[length] = "count(bucket_id)";
        // The resolver wraps the selection in parentheses, so this text closes that group and
        // appends a GROUP BY, giving one row per bucket.
        String selection = "1==1 ) group by(bucket_id";// 设置按照某个分类进行分组
        final Cursor cursor = Media.query(context.getContentResolver(), Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        if (null != cursor) {// 返回数据不为空
            albums = new ArrayList<>();
            String original = null;
            PhotoItem photoItem = null;
            while (cursor.moveToNext()) {// 返回数据不为空迭代输出所有结果
                original = cursor.getString(4);
                // The album path is the folder holding the file at index 4, passed where
                // queryPhotos passes the display name.
                File parent = new File(original).getParentFile();
                photoItem = new PhotoItem(cursor.getInt(0),
                        cursor.getInt(1), cursor.getInt(2),
                        cursor.getLong(3), original, parent.getAbsolutePath(),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getInt(9));
                albums.add(photoItem);
            }
            // 释放游标
            RunUtils.runSafely(new Runnable() {
                @Override
                public void run() {
                    closeAlbumCursor(cursor);
                }
            });

        }
        return albums;
    }

    static void closeAlbumCursor(Cursor cursor) {
        if(cursor!=null) {
            cursor.close();
        }
    }

    public static ArrayList<PhotoItem> queryPhotos(Context context, String bucketId) {
        ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
        final Cursor cursor;
        // A null or empty bucketId lists every image with no filter; otherwise bucket_id is bound
        // as a parameter. Either way the result is empty, never null, when nothing comes back.
        if (TextUtils.isEmpty(bucketId)) {
            cursor = Media.query(context.getContentResolver(), Media.EXTERNAL_CONTENT_URI, PROJECTION);
        } else {
            cursor = Media.query(context.getContentResolver(), Media.EXTERNAL_CONTENT_URI, PROJECTION, "bucket_id=?",
                    new String[]{bucketId}, null);
        }
        PhotoItem item;
        if (null != cursor) {// 返回数据不为空
            while (cursor.moveToNext()) {// 返回数据不为空迭代输出所有结果
                item = new PhotoItem(cursor.getInt(0), cursor.getInt(1), cursor
                        .getInt(2), cursor.getLong(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7));
                photoItems.add(item);
            }
            // 释放游标
            RunUtils.runSafely(new Runnable() {
                @Override
                public void run() {
                    closeQueryCursor(cursor);
                }
            });
        }
        return photoItems;
    }

    static void closeQueryCursor(Cursor cursor) {
        if(cursor!=null) {
            cursor.close();
        }
    }
}
