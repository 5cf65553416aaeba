/*
 * Shows the user's invite QR code and avatar, and saves that QR image to the gallery. loadData
 * requests "invite_get_share" and adds the default parameters to the returned QR address. It
 * stores the result in preference slot 76 and deletes the cached PreferenceManager.QRFile when the
 * address changes. It then loads and tints the image for display. The save button reads the same
 * file and slot, so it only has a QR to save after a response has stored one. A NetEvent repeats
 * the whole load once the network is back.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.MyInviteQR;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.network.NetUtils;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.CircleImageView;

import java.io.File;

import rx.functions.Action1;

/**
 * 我的二维码
 */
public class MyInviteQrFragment extends TitleBarFragment {
    @ID(id = R.id.ivCover)
    private CircleImageView mCover;
    @ID(id = R.id.ivQr)
    private ImageView qrImage;
    @ID(id = R.id.tvSaveQr)
    private TextView saveQr;

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_invite_qr, container, false);
        // This must run before onActivityCreated, which calls loadData and sets the save listener
        // that both use the annotated fields.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.my_invite_qr);
        loadData();

        saveQr.setOnClickListener(new OnDelayedClickListener(v -> {
            final File file= PreferenceManager.QRFile;
            final String url = PrefernceUtils.getString2(76);
            // If the cached file exists, nothing is downloaded; the file is only handed to the
            // media scanner.
            if (file.exists()){
                addToGallery(file);
                ToastUtils.showToast(R.string.save_succ);
            } else if (!TextUtils.isEmpty(url)){
                // With no cached file, the last stored address is reloaded and written to the
                // cache file before the success toast.
                loadQr(url, bitmap -> {
                    if (bitmap == null) {
                        ToastUtils.showToast(R.string.load_try_result);
                        return;
                    }
                    ImageUtils.saveBitmapToFileAndNotify(App.getAppContext(), bitmap, file, false);
                    ToastUtils.showToast(R.string.save_succ);
                });
            } else {
                // Neither a cached file nor a stored address exists, for example before any
                // invite_get_share response has arrived.
                ToastUtils.showToast(R.string.load_try_result);
            }
        }));
    }

    private void loadData() {
        RxHttp.callItem(this, "invite_get_share", MyInviteQR.class, (myInviteQR, map) -> {
            // The response can arrive after the fragment has left its activity, and the views must
            // not be touched then.
            if (getActivity() == null || myInviteQR == null) {
                return;
            }

            final File file = PreferenceManager.QRFile;

            final String oldUrl = PrefernceUtils.getString2(76);
            final String url = NetUtils.appendParams(myInviteQR.qd_url, NetUtils.buildDefaultParams());
            // The cache is cleared only when the server sent a non-empty qd_url and the full
            // address differs from the stored one, so the next save downloads the new code. For
            // example, a stored "…?a=1" and a new "…?a=2" delete the file.
            if (!TextUtils.isEmpty(myInviteQR.qd_url) && !url.equals(oldUrl)) {
                file.delete();
            }
            // The save handler reads this slot later, so it is written before the image finishes
            // loading.
            PrefernceUtils.putString2(76, url);
            loadQr(url, bitmap -> {
                // A failed load passes null and leaves the current image unchanged.
                if (bitmap != null) {
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(App.getAppResource(), bitmap);
                    // The theme filter is applied only to the on-screen drawable, not to the
                    // bitmap that gets saved.
                    ThemeUtils.setColorFilter("color_image_filter", bitmapDrawable);
                    qrImage.setImageDrawable(bitmapDrawable);
                }
            });

            // With no avatar URL, the app logo is shown instead.
            if (!TextUtils.isEmpty(myInviteQR.avatar)) {
                ImageLoaderHelper.getInstance().displayAvatar(mCover, myInviteQR.avatar);
            } else {
                mCover.setImageResource(R.drawable.icon_logo);
            }
        });
    }

    /** Loads the QR image; a failed load passes null. */
    private static void loadQr(String url, Action1<Bitmap> callback) {
        // Completion and failure each call the callback once; a cancelled load calls neither,
        // because SimpleImageLoadingListener ignores cancellation.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.call(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                callback.call(null);
            }
        });
    }

    /** Lets the gallery pick up the saved QR file. */
    private static void addToGallery(File file) {
        // The scan broadcast makes the existing file visible in the gallery without writing it
        // again.
        App.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * This reloads only when RxHttp.checkNetWork reports a connection.
     */
    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (RxHttp.checkNetWork()) {
            loadData();
        }
    }
}
