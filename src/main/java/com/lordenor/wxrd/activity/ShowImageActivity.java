/*
 * Full-screen viewer for one image whose address arrives as the "url" extra. It loads the image
 * through ImageLoaderHelper with success and error callbacks that get this activity. A NetEvent
 * with the network available shows the image again if a url is known.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.WheelView;

/**
 * 图片查看页
 */
public class ShowImageActivity extends MyActivity {

	@ID(id = R.id.preview_pic_sdv)
	private ImageView previewImage;
	@ID(id = R.id.pb_image_progress)
	WheelView progressWheel;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_imageview);
		ViewHelper.init(this);
		final Intent intent = getIntent();
		// url stays null when there is no Intent or no "url" extra, and the load below is still
		// started with it.
		if (intent != null) {
			url = intent.getStringExtra("url");
		}
		ImageLoaderHelper.getInstance().load(previewImage,
				new PreviewLoadSuccessCallback(this),
				new PreviewLoadErrorCallback(this), url);
	}

	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// Retries only when the network check passes and url is non-empty, using the default
		// display path instead of the callbacks.
		if (RxHttp.checkNetWork()) {
			if (!StringUtils.isEmpty(url))
				ImageLoaderHelper.getInstance().displayDefaultImage(previewImage, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		/**
		 * 取消动画
		 */
		overridePendingTransition(0, 0);
	}
}
