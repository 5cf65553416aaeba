/*
 * Starts the system picker or the camera from a Fragment or Activity host. The host must forward
 * its onActivityResult here, which resolves a Uri, opens it through the host's ContentResolver and
 * decodes the image for the listener. The camera writes to and is read back from
 * PreferenceManager.tempFile, so captures share that one file.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.lordenor.wxrd.bean.ImagePackage;
import com.solvatia.core.control.preference.preference.PreferenceManager;

import java.io.InputStream;

/**
 * 从相册选图或拍照:由宿主(Fragment或Activity)发起,宿主的onActivityResult转交过来后,
 * 读出图片并回调(拍照结果存于PreferenceManager.tempFile)。
 */
public class TakeGalleryOrCamera<T> {
    /**
     * Distinct codes let onActivityResult ignore results meant for the host's other requests.
     */
    private static final int REQUEST_GALLERY = 0x31;
    private static final int REQUEST_CAMERA = 0x32;
    private final T host;
    private OnImageSelectedListener listener;

    public interface OnImageSelectedListener {
        void onImageSelected(ImagePackage photo);
    }

    /** host为Fragment或Activity */
    public TakeGalleryOrCamera(T host) {
        this.host = host;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void takeGallery() {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
    }

    public void takeCamera() {
        // The folder is created first so the camera app has somewhere to write the picture.
        PreferenceManager.tempFile.getParentFile().mkdirs();
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PreferenceManager.tempFile)), REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        // A host that is neither a support Fragment nor an Activity starts nothing.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    private Context context() {
        // A non-Fragment host is cast to Context, and a detached Fragment gives null.
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
    }

    /** 取消、无结果或读图失败时不回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode || (REQUEST_GALLERY != requestCode && REQUEST_CAMERA != requestCode)) {
            return;
        }
        // The gallery returns its Uri in data; the camera result is read from the EXTRA_OUTPUT
        // file instead.
        Uri uri = REQUEST_GALLERY == requestCode ? (null == data ? null : data.getData())
                : Uri.fromFile(PreferenceManager.tempFile);
        Context context = context();
        // Without a Uri, a context or a listener, the method returns without a callback.
        if (null == uri || null == context || null == listener) {
            return;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for undecodable data, which also means no callback.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Loger.recordInfo("读取图片失败:" + e.getMessage());
        } finally {
            // Closed in finally, whether decoding succeeded or threw.
            IOUtils.closeQuietly(in);
        }
        if (null != bitmap) {
            listener.onImageSelected(new ImagePackage(uri, bitmap));
        }
    }
}
