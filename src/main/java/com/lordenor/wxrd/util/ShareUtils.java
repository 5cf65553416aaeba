/*
 * Hands content to other apps and to the system. It checks whether a package is installed, opens a
 * store page, decodes cached images, shows a notification for a saved image, and builds share
 * intents aimed at fixed components of an external messaging app. The share entry points that take
 * a ShareInfo pick a list of image paths and load each one through FileUtils.loadImage on an
 * RxJava Observable. They gather the resulting file Uris into one list, and only then call the
 * intent-building methods below. checkUserShareLimit is a gate that chains a user lookup, two
 * database queries over today's share records and the caller's action, each step running inside
 * the previous step's callback.
 */
package com.lordenor.wxrd.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.share.ShareInfo;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ShareUtils {

    public static String packageName = "com.lordenor.jyapp";

    /**
     * getPackageInfo throws when the package is absent; the catch turns that and any other failure
     * into false, so true means the package manager returned info for the name.
     */
    public static boolean isAppInstalled(String pkgName) {
        try {
            PackageInfo pi = App.getAppContext().getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);
            return (pi != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openMarket(String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles market links, startActivity throws ActivityNotFoundException, and it
        // is caught and logged here.
        try {
            App.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logcat.error(e, "");
        }
    }

    /**
     * Returns null when no cache file exists for picUrl or when decoding fails; nothing is
     * downloaded here, only the file NetWorkConfig maps the URL to is read.
     */
    public static Bitmap loadLocalBitmap(String picUrl) {
        Bitmap b = null;
        File cacheFile = NetWorkConfig.getCacheFile(picUrl);
        if (cacheFile.exists()) {
            BitmapFactory.Options ob = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory but drops alpha.
            ob.inPreferredConfig = Bitmap.Config.RGB_565;
            ob.inPurgeable = true;
            ob.inInputShareable = true;
            b = BitmapFactory.decodeFile(cacheFile.toString(), ob);
        }
        return b;
    }

    /**
     * @Description: 将bitmap转为二进制数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        // PNG is lossless, so the quality value of 100 has no effect on the output bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将bitmap压缩成PNG格式，质量100，输出到baos中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 把位图bitmap回收
        if (isRecycle) {
            // Recycling here is possible because the pixels are already encoded into baos; callers
            // passing true must not use the bitmap afterwards.
            bitmap.recycle();
        }
        byte[] data = baos.toByteArray();
        try {
            // 关闭流
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A fixed id, so each notify call with it replaces the previous save-image notification rather
     * than adding another.
     */
    private static final int NOTIFICATION_ID = 789;

    @SuppressLint("NewApi")
    public static void showSaveImageNotification(Context context, final File file) {
        // Notification.Builder exists from API 11, so older devices, a null argument or a missing
        // file all return with no notification and no error.
        if (context == null || file == null || !file.exists() || Build.VERSION.SDK_INT < 11) {
            return;
        }
        Resources res = context.getResources();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Tapping the notification opens the saved file in a viewer, always typed as image/png.
        intent.setDataAndType(Uri.fromFile(file), "image/png");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = new Notification.Builder(context);
        // The large icon is decoded from the full image file at its original size.
        builder.setContentTitle(res.getString(R.string.notify_info))
                .setContentText(res.getString(R.string.save_image_success))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
                .setLargeIcon(BitmapFactory.decodeFile(file.getAbsolutePath()))
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);
        Notification notification = builder.getNotification();

        // Clearing FLAG_NO_CLEAR lets the user swipe the notification away, while setAutoCancel
        // removes it when tapped.
        notification.flags &= ~Notification.FLAG_NO_CLEAR;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 检查当天该类型分享总数、该文章分享次数及分享间隔(秒)，均未超限时回调action
     */
    public static void checkUserShareLimit(final int limit, final int times, final int time,
                                           final String articleId, final int type,
                                           final Action1<UserInfo> action) {
        // Every check and the final action run inside this callback, so they happen only once
        // App.userAction delivers a user.
        App.userAction(new Action1<UserInfo>() {

            @Override
            public void call(final UserInfo user) {
                // Loads this user's records of this share type with ut in [start of today, start
                // of tomorrow), newest first; the newest one later supplies the time of the last
                // share.
                DbHelper.loadList(new ShareRecord(),
                        "uid=? and type=? and ut>=? and ut<?", new String[]{user.uid,
                                String.valueOf(type), DateUtils.getTodayStart() + "",
                                DateUtils.getTomorrowStart() + ""}, "ut DESC",
                        new Action1<ArrayList<ShareRecord>>() {

                            @Override
                            public void call(ArrayList<ShareRecord> datas) {
                                int size = (datas != null) ? datas.size() : 0;
                                // A limit of 0 disables the daily cap, a negative limit blocks
                                // every share, and a positive one blocks once today's count
                                // reaches it: limit 3 with 3 records shows the prompt and returns.
                                if (limit != 0 && (limit <= 0 || size >= limit)) {
                                    ToastUtils.showToast(PrefernceUtils
                                            .getStringOrDefault(115, App.getStr(R.string.beyond_prompt)));
                                    return;
                                }

                                // Counts today's rows for the same user and type, restricted to
                                // this articleId, in the share-times table, so the per-article cap
                                // is kept apart from the per-type total.
                                DbHelper.countRows(MyTable.URI_SHARE_TIMES,
                                        "uid=? and type=? and ut>=? and ut<? and articleId=?",
                                        new String[]{user.uid, String.valueOf(type),
                                                DateUtils.getTodayStart() + "",
                                                DateUtils.getTomorrowStart() + "", articleId},
                                        new Action1<Integer>() {

                                            @Override
                                            public void call(Integer count) {
                                                // Same rule as the daily cap: times 0 means
                                                // unlimited, a negative value always blocks, and a
                                                // positive value blocks once count >= times.
                                                if (times != 0 && (times <= 0 || count >= times)) {
                                                    ToastUtils.showToast(PrefernceUtils.getStringOrDefault(114,
                                                            App.getStr(R.string.article_share_num)));
                                                    return;
                                                }
                                                // datas is sorted by ut descending, so index 0 is
                                                // today's latest share of this type for any article;
                                                // with no records last is 0 and the interval test
                                                // passes.
                                                long last = (size > 0) ? datas.get(0).ut : 0;
                                                // time is in seconds and is compared with
                                                // System.currentTimeMillis(), so ut is taken as
                                                // milliseconds. With time 30 and the last share 20 s
                                                // ago, 20000 < 30000 and the interval prompt is
                                                // shown; a negative time always falls to the else
                                                // branch.
                                                if (time == 0 || time > 0 && System.currentTimeMillis() - last >= time * 1000) {
                                                    // The action receives the same user the checks ran
                                                    // for; with a null action the method only ever shows
                                                    // prompts.
                                                    if (action != null) {
                                                        action.call(user);
                                                    }
                                                } else {
                                                    ToastUtils.showToast(PrefernceUtils.getStringOrDefault(113, App.getStr(R.string.share_times)));
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Shares to the timeline using only the images carried by info.
     */
    public static void shareToTimeline(Context context, ShareInfo info) {
        shareToTimelineWithImages(context, info, null);
    }

    public static void shareToTimelineWithImages(final Context context, final ShareInfo info,
                                                 List<String> imgs) {
        // Image source priority is an explicit non-empty imgs list, else info.thumbs, else the
        // single info.thumb; when none is present the list stays empty and the text is shared
        // alone.
        List<String> images = new ArrayList<>();
        if (imgs != null && imgs.size() > 0) {
            images = imgs;
        } else if (info.thumbs != null && info.thumbs.size() > 0) {
            images = info.thumbs;
        } else if (!TextUtils.isEmpty(info.thumb)) {
            images.add(0, info.thumb);
        }

        // Empty paths are dropped, and each remaining path is loaded into a File by
        // FileUtils.loadImage and turned into a file Uri; flatMap does not promise input order, so
        // the Uris may arrive in a different order than the paths.
        Observable observable = Observable.from(images).filter(s -> !TextUtils.isEmpty(s))
                .flatMap(filePath -> FileUtils.loadImage(filePath, false, R.string.load_img))
                .map(file -> Uri.fromFile(file));
        // The text is the description, or a default string when it is empty, followed by a newline
        // and the url if any: an empty description with url "u" gives the default text, then "\n",
        // then "u".
        String shareTextContent = TextUtils.isEmpty(info.description) ? App.getStr(R.string.wx_share_des) : info.description;
        shareTextContent = shareTextContent + "\n" + (TextUtils.isEmpty(info.url) ? "" : info.url);
        StringBuilder sb = new StringBuilder(shareTextContent);

        // toList emits one list only after every image has loaded; if any load errors, no share
        // intent is started and only the error is logged.
        observable.toList().subscribe(uris -> {
            shareTextAndImagesToTimeline(context, sb.toString(), (ArrayList) uris);
        }, exception -> {
            Logcat.error((Throwable) exception, "shareMulitImageToTimeline");
        });
    }

    /**
     * 分享文本消息到微信
     **/
    public static void shareInfoTextToWeChat(Context context, ShareInfo info) {
        // Targets a fixed component in the external app with ACTION_SEND and plain text; if that
        // component cannot be found, the start fails and the exception is logged.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        String shareTextContent = TextUtils.isEmpty(info.description) ? App.getStr(R.string.wx_share_des) : info.description;
        shareTextContent = shareTextContent + "\n" + (TextUtils.isEmpty(info.url) ? "" : info.url);
        if (!TextUtils.isEmpty(shareTextContent)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logcat.error(e, "");
        }
    }

    /**
     * 分享单或多图到微信
     **/
    public static void shareImagesToWeChat(Context context, ShareInfo imgInfo) {
        // Delegates with no explicit list, so the images come from imgInfo.
        shareImageListToWeChat(context, imgInfo, null);
    }

    /**
     * 分享单或多图到微信
     **/
    public static void shareImageListToWeChat(final Context context, ShareInfo imgInfo, List<String> imgs) {
        // As in the timeline variant, an explicit imgs list wins; without one, both info.thumbs
        // and info.thumb are used, with thumb last.
        List<String> images = new ArrayList<>();
        if (imgs != null && imgs.size() > 0) {
            images = imgs;
        } else {
            if (imgInfo.thumbs != null && imgInfo.thumbs.size() > 0) {
                images = new ArrayList<>(imgInfo.thumbs);
            }
            if (!TextUtils.isEmpty(imgInfo.thumb)) {
                // When thumbs is non-empty, images is a copy of it, so thumb is appended after the
                // thumbs without changing imgInfo.thumbs.
                images.add(imgInfo.thumb);
            }
        }

        // With no usable paths, toList emits an empty list and shareImagesListToWeChat only logs
        // it, so nothing is opened.
        Observable.from(images).filter(s -> !TextUtils.isEmpty(s))
                .flatMap(filePath -> FileUtils.loadImage(filePath, false, R.string.load_img))
                .map(file -> Uri.fromFile(file))
                .toList().subscribe(uris -> {
                    shareImagesListToWeChat(context, (ArrayList) uris);
                }, exception -> {
                    Logcat.error(exception, "shareImgUIImg");
                });
    }

    /**
     * 分享带文本和多张图片到朋友圈
     **/
    public static void shareTextAndImagesToTimeline(Context mContext, String desc, ArrayList<Uri> imgUris) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 分享朋友圈功能ShareToTimeLineUI
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        // The description is passed under the custom key "Kdescription" rather than EXTRA_TEXT.
        if (!TextUtils.isEmpty(desc)) {
            // 添加描述
            intent.putExtra("Kdescription", desc);
        }

        // One Uri is sent with ACTION_SEND as a single stream, and two or more with
        // ACTION_SEND_MULTIPLE as the whole list. With none, ACTION_SEND plus the
        // "Ksnsupload_empty_img" flag is used, so the intent is still started with text only.
        if (imgUris != null && imgUris.size() != 0) {
            if (imgUris.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imgUris.get(0));
            } else {// 多图分享
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, imgUris);
                Logcat.tag("shareToTimeLineUI").log(
                        "shareToTimeLineUI urls %s", imgUris.toString());
            }
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("Ksnsupload_empty_img", true);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logcat.error(e, "");
        }
    }

    /**
     * 分享文本到微信
     */
    public static void shareTextToWeChat(Context mContext, String desc) {
        // Builds the same intent as shareInfoTextToWeChat, but with caller-supplied text and no
        // default; an empty desc sends no EXTRA_TEXT.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        if (!TextUtils.isEmpty(desc)) {
            intent.putExtra(Intent.EXTRA_TEXT, desc);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logcat.error(e, "");
        }
    }

    /**
     * 分享单张或多张图片到微信
     **/
    public static void shareImagesListToWeChat(Context mContext, ArrayList<Uri> imgUris) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 分享微信功能ShareImgUI
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        // Unlike the timeline method, an empty or null list starts no activity and only logs a
        // message.
        if (imgUris != null && imgUris.size() != 0) {
            if (imgUris.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imgUris.get(0));
            } else {// 多图分享
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, imgUris);
            }
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logcat.error(e, "");
            }
        } else {
            Logcat.print("分享图片不能为 空");
        }
    }

}
