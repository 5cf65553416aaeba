/*
 * Drives one ad row's download display from download callbacks. Start and resume set the adapter's
 * downloadStarted flag, pass true to HomeListAdapter.access$3200 and show the downloading labels.
 * Pause posts the continue labels, and progress repaints whichever visible row now holds this
 * position. Finish, error and cancel pass false, and finish also records the ad id. The holder,
 * position and ad are fixed when the listener is built.
 */
package com.lordenor.wxrd.list.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.callerio.news.utils.SP2Util;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.util.FileUtils;

class HomeListAdapter$1 implements OkDownloadEnqueueListener {
	HomeListAdapter$1(HomeListAdapter adapter, HomeListAdapter.AdDownloadHolder holder, int position, LocalAd ad) {
		this.this$0 = adapter;
		this.val$holder = holder;
		this.val$position = position;
		this.val$ad = ad;
	}

	@Override
	public void onStart(int id) {
		this.this$0.downloadStarted = true;
		// Start and resume run the same four steps, so a resumed download looks the same as a
		// fresh one.
		HomeListAdapter.access$3200(this.this$0, this.val$holder, true);
		this.val$holder.statusView.setText(R.string.now_downloading);
		this.val$holder.actionView.setText(R.string.down_parse);
	}

	@Override
	public void onPause() {
		// The label swap is posted through the view, so it runs on that view's UI thread queue
		// rather than inside the callback.
		this.val$holder.actionView.post(new Runnable() {
			public void run() {
				showContinueState(val$holder);
			}
		});
	}

	static void showContinueState(HomeListAdapter.AdDownloadHolder holder) {
		holder.actionView.setText(R.string.down_continue);
		holder.statusView.setText(R.string.down_parse);
	}

	@Override
	public void onProgress(int progress, long current, long total) {
		int headerViewsCount = this.this$0.listView.getHeaderViewsCount();
		// The row is repainted only while its position is on screen. For example, with 1 header,
		// first visible 3 and last visible 8, position 5 passes because 3 - 1 <= 5 <= 8.
		if (this.this$0.listView.getFirstVisiblePosition() - headerViewsCount <= this.val$position && this.val$position <= this.this$0.listView.getLastVisiblePosition()) {
			// This is the child index within the list: 5 - 3 + 1 = 3 in the same example. The
			// holder is read from that child's tag, not the captured one, because the row on
			// screen may have been rebound.
			View childView = this.this$0.listView.getChildAt(this.val$position - this.this$0.listView.getFirstVisiblePosition() + this.this$0.listView.getHeaderViewsCount());
			if (childView != null) {
				Object tag = childView.getTag();
				if (tag instanceof HomeListAdapter.AdDownloadHolder) {
					HomeListAdapter.AdDownloadHolder holder = (HomeListAdapter.AdDownloadHolder) tag;
					// A zero total or zero progress leaves the bar and size text unchanged.
					if (0L != total && progress != 0) {
						holder.progressBar.setProgress(progress);
						holder.sizeView.setText(FileUtils.formatSize(current) + "/" + FileUtils.formatSize(total));
					}
				}

			}
		}
	}

	@Override
	public void onResume() {
		this.this$0.downloadStarted = true;
		HomeListAdapter.access$3200(this.this$0, this.val$holder, true);
		this.val$holder.statusView.setText(R.string.now_downloading);
		this.val$holder.actionView.setText(R.string.down_parse);
	}

	@Override
	public void onFinish() {
		// The ad id is stored under the hash of its package name only when a package is set and
		// the id is not negative, so an id of -1 is never recorded.
		if (!TextUtils.isEmpty(this.val$ad.appPackage)) {
			if (this.val$ad.id >= 0) {
				SP2Util.putInt(this.val$ad.appPackage.hashCode(), this.val$ad.id);
			}
		}

		HomeListAdapter.access$3200(this.this$0, this.val$holder, false);
		this.val$holder.actionView.setText(R.string.just_install_app);
	}

	@Override
	public void onError(OkDownloadError error) {
		HomeListAdapter.access$3200(this.this$0, this.val$holder, false);
	}

	@Override
	public void onCancel() {
		HomeListAdapter.access$3200(this.this$0, this.val$holder, false);
	}

	final HomeListAdapter.AdDownloadHolder val$holder;
	final int val$position;
	final LocalAd val$ad;
	final HomeListAdapter this$0;
}
