/*
 * Drives a spread-item row's download display in the same way as the ad listener, but through
 * HomeListAdapter.access$3300 and SpreadHolder. Start and resume set downloadStarted and pass
 * true. Pause posts the continue labels, progress repaints the visible row for the captured
 * position, and finish, error and cancel pass false. Nothing is stored when the download finishes.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.util.FileUtils;

class HomeListAdapter$2 implements OkDownloadEnqueueListener {
	HomeListAdapter$2(HomeListAdapter adapter, HomeListAdapter.SpreadHolder holder, int position) {
		this.this$0 = adapter;
		this.val$holder = holder;
		this.val$position = position;
	}

	@Override
	public void onStart(int id) {
		this.this$0.downloadStarted = true;
		HomeListAdapter.access$3300(this.this$0, this.val$holder, true);
		this.val$holder.statusView.setText(R.string.now_downloading);
		this.val$holder.actionView.setText(R.string.down_parse);
	}

	@Override
	public void onPause() {
		// The labels are posted through the view, so the change runs on the view's UI thread
		// queue.
		this.val$holder.actionView.post(new Runnable() {
			public void run() {
				showContinueState(val$holder);
			}
		});
	}

	static void showContinueState(HomeListAdapter.SpreadHolder holder) {
		holder.actionView.setText(R.string.down_continue);
		holder.statusView.setText(R.string.down_parse);
	}

	@Override
	public void onProgress(int progress, long current, long total) {
		int headerViewsCount = this.this$0.listView.getHeaderViewsCount();
		// The repaint is skipped while the position is scrolled off screen.
		if (this.this$0.listView.getFirstVisiblePosition() - headerViewsCount <= this.val$position && this.val$position <= this.this$0.listView.getLastVisiblePosition()) {
			// The child index is the position minus the first visible position plus the header
			// count. For example, 6 - 4 + 2 = 4.
			View childView = this.this$0.listView.getChildAt(this.val$position - this.this$0.listView.getFirstVisiblePosition() + this.this$0.listView.getHeaderViewsCount());
			if (childView != null) {
				Object tag = childView.getTag();
				if (tag instanceof HomeListAdapter.SpreadHolder) {
					HomeListAdapter.SpreadHolder holder = (HomeListAdapter.SpreadHolder) tag;
					// Updates with a zero total or zero progress are ignored, so the bar never
					// drops back to 0.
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
		HomeListAdapter.access$3300(this.this$0, this.val$holder, true);
		this.val$holder.statusView.setText(R.string.now_downloading);
		this.val$holder.actionView.setText(R.string.down_parse);
	}

	@Override
	public void onFinish() {
		// Finish shows the install label after passing false, with no package bookkeeping.
		HomeListAdapter.access$3300(this.this$0, this.val$holder, false);
		this.val$holder.actionView.setText(R.string.just_install_app);
	}

	@Override
	public void onError(OkDownloadError error) {
		HomeListAdapter.access$3300(this.this$0, this.val$holder, false);
	}

	@Override
	public void onCancel() {
		HomeListAdapter.access$3300(this.this$0, this.val$holder, false);
	}

	final HomeListAdapter.SpreadHolder val$holder;
	final int val$position;
	final HomeListAdapter this$0;
}
