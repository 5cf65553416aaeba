/*
 * Shows the image produced for a material and lets the user view it full size, share it or save
 * it. readIntentData reads the id, title, url, share info and source type that MaterialActivity
 * sends, loads url into the preview with success and error callbacks, and wires the buttons.
 * Sharing opens ShareActivity with the stored ShareInfo. Saving writes the bitmap field to the
 * gallery when it is set, and onDestroy recycles it. NetEvent posts reload the preview once the
 * network is available.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.ShareActivity;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.WheelView;

import java.util.ArrayList;

/**
 * 图片制作结果展示页
 */
public class MaterialResultActivity extends MyActivity {

	@ID(id = R.id.titlebar_container)
	private TitleBar titleBar;
	@ID(id = R.id.preview_pic_sdv)
	private ImageView previewImage;
	@ID(id = R.id.pb_image_progress)
	WheelView progressWheel;
	@ID(id = R.id.share_btn)
	private Button shareButton;
	@ID(id = R.id.save_btn)
	private Button saveButton;
	private int materialId;
	private String title;
	private String url;
	private ShareInfo shareInfo;
	/**
	 * Used only when non-null: saved by saveBitmap and recycled in onDestroy.
	 */
	Bitmap bitmap;
	private int fromType;
	private ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

	private void onSaveClicked(View view) {
		saveBitmap();
	}

	private void onShareClicked(View view) {
		openShare();
	}

	final void onCloseClicked(View view) {
		finish();
	}

	final void onImageClicked(View view) {
		Intent i = new Intent(this, ShowImageActivity.class);
		i.putExtra("url", url);
		startActivity(i);
	}

	/**
	 * The title-bar and button listeners are set even without an Intent. The preview image only
	 * becomes clickable when an Intent was present.
	 */
	private void readIntentData() {
		final Intent intent = getIntent();
		if (intent != null) {
			materialId = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
			shareInfo = (ShareInfo) intent.getParcelableExtra("share_info");
			fromType = intent.getIntExtra("from", -1);
			titleBar.setTitle(title);
			// Loads the result image from url; the callbacks receive this activity.
			ImageLoaderHelper.getInstance().load(previewImage,
					new ImageLoadSuccessCallback(this),
					new ImageLoadErrorCallback(this), url);
			previewImage.setOnClickListener(this::onImageClicked);
		}

		titleBar.setBackListener(this::onCloseClicked);
		shareButton.setOnClickListener(new OnDelayedClickListener(this::onShareClicked));
		saveButton.setOnClickListener(new OnDelayedClickListener(this::onSaveClicked));
	}

	/*
	 * 分享资讯 - 打开分享对话框
	 */
	private void openShare() {
		// Does nothing when no share info arrived.
		if (shareInfo != null) {
			Intent intent = new Intent(MaterialResultActivity.this, ShareActivity.class);
			if (!TextUtils.isEmpty(shareInfo.thumb)) {
				// Starts loading the thumbnail without a listener; the result is not used here.
				ImageLoader.getInstance().loadImage(shareInfo.thumb, null);
			}
			// The stored ShareInfo is changed in place, setting type and from on every share.
			shareInfo.type = 2;
			shareInfo.from = 24;
			intent.putExtra("share_info", shareInfo);
			intent.putExtra("share_type", 1);

			intent.putExtra("numcolumns", 4);
			// Passes the resource id of the string array, not its contents.
			intent.putExtra("hideArrayStr", R.array.job_packet_hide_item);
			MaterialResultActivity.this.startActivity(intent);
		}
	}

	public void saveBitmap() {
		// Writes to the DCIM folder only when a bitmap is held; otherwise it does nothing.
		if (bitmap != null) {
			if (bitmap != null) {
				ImageUtils.saveBitmapToDcim(App.getAppContext(), bitmap, true);
			} else {
				ToastUtils.showToast(R.string.image_loaded);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.material_edit_normal_result_activity);
		initStatusBar();
		BusProvider.register(this);
		ViewHelper.init(this);
		readIntentData();
	}

	@Override
	protected void onDestroy() {
		// Recycled and cleared before the screen goes, so the bitmap is not used afterwards.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		BusProvider.unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// When the network is back and a url is known, the image is shown again through the
		// default display path rather than the callback loader.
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
