/*
 * Shows a paged list of promoted apps fetched through RxHttp under the key "app_wall_list", with
 * apps that are already installed removed. onActivityCreated loads page 1 with reset set, and each
 * pull-up asks for currentPage + 1 without reset. The success callback showApps builds or fills
 * the adapter, while onLoadError installs a retry hook that calls loadApps again with the same
 * reset flag and params. Tapping a row installs a finished APK, resumes a partial download, or
 * opens an install dialog.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.SpreadAdapter;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.AppInstallDialog;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.Mode;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.OnRefreshListener;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView.InternalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import rx.functions.Action3;

public class AppWallFragment extends TitleBarFragment implements
		OnItemClickListener, OnRefreshListener<InternalListView> {

	@ID(id = R.id.lv_home_list)
	private PullToRefreshListView listView;
	@ID(id = R.id.fv_frame)
	private FrameView frameView;

	private SpreadAdapter adapter;

	/**
	 * Last page shown; starts at 1 and rises only when showApps appends to an existing adapter.
	 */
	private int currentPage;

	@Override
	public View createContent(Context context, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refreshlist, container,
				false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitleRes(R.string.install_app_cold);

		frameView.setProgressShown(true);

		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.getRefreshableView()
				.setDivider(new ColorDrawable(0));

		// The assignment sets the page to 1 and passes that value as the only request parameter.
		loadApps(true, currentPage = 1);
	}

	private void loadApps(final boolean reset, final Object... params) {
		// The back button stays visible while a request runs; showApps hides it again on success.
		setBackVisible(true);
		RxHttp.callItems(this, "app_wall_list", SpreadApp.class,
				new Action3<ArrayList<SpreadApp>, Boolean, Map<String, String>>() {

					@Override
					public void call(ArrayList list, Boolean hasMore, Map map) {
						showApps(reset, list, hasMore, map);
					}
				}, new HttpAction() {

					@Override
					public void call(boolean handler, HttpException e) {
						onLoadError(reset, params, handler, e);
					}
				}, params);
	}

	private void showApps(boolean reset, ArrayList list, Boolean hasMore, Map map) {
		// Callbacks can arrive after the fragment is detached, and the adapter needs a live
		// activity as its context.
		if (getActivity() == null) {
			return;
		}
		setBackVisible(false);
		// drop apps that are already installed
		Iterator<SpreadApp> iterator = list.iterator();
		while (iterator.hasNext()) {
			SpreadApp app = iterator.next();
			if (PackageUtils.isPackageInstalled(app.pkg)) {
				iterator.remove();
			}
		}
		// The first successful response always creates the adapter, whatever reset is. For
		// example, with page 1 shown, a pull-up requests page 2, and success appends it and sets
		// currentPage to 2.
		if (adapter == null) {
			adapter = new SpreadAdapter(getActivity(), list,
					(ListView) listView.getRefreshableView());
			listView.setAdapter(adapter);
		} else {
			if (reset) {
				adapter.replaceItems(list);
			} else {
				currentPage++;
				adapter.appendItems(list);
			}
		}
		listView.setFooterShown(hasMore);
		frameView.setContainerShown(true);
		listView.onRefreshComplete();
	}

	private void onLoadError(final boolean reset, final Object[] params,
			boolean handled, HttpException e) {
		if (getActivity() == null) {
			return;
		}
		// The refresh indicator is stopped for every error before a retry hook is chosen.
		listView.onRefreshComplete();
		// On an empty list, codes 4 and 5 set an empty-view click retry and every other code sets
		// a repeat runnable. With items shown, codes 4 and 5 hide the footer, -1 adds nothing, and
		// every other code puts the retry on the footer.
		switch (e.code) {
		case 4:
		case 5:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setEmptyListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onEmptyRetry(reset, params, v);
					}
				});
			} else {
				listView.setFooterShown(false);
			}
			break;
		case -1:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(new Runnable() {
					@Override
					public void run() {
						retryLoad(reset, params);
					}
				});
			}
			break;
		default:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(new Runnable() {
					@Override
					public void run() {
						retryDefault(reset, params);
					}
				});
			} else {
				listView.setFooterTryListener(new Runnable() {

					@Override
					public void run() {
						retryFooter(reset, params);
					}
				});
			}
			break;
		}
	}

	final void retryLoad(final boolean reset, final Object[] params) {
		loadApps(reset, params);
	}

	private void onEmptyRetry(final boolean reset, final Object[] params,
			View view) {
		// Unlike the repeat runnables, this retry shows the progress view again before reloading.
		frameView.setProgressShown(true);
		loadApps(reset, params);
	}

	final void retryDefault(boolean reset, Object[] params) {
		loadApps(reset, params);
	}

	final void retryFooter(boolean reset, Object[] params) {
		loadApps(reset, params);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<InternalListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<InternalListView> refreshView) {
		// Pull-up is ignored until a first page has created the adapter.
		if (adapter != null) {
			loadApps(false, currentPage + 1);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (getActivity() == null) {
			return;
		}

		// List positions include header views, so the header count is subtracted to get the
		// adapter index.
		final SpreadApp item = adapter.getItem((position - listView
				.getRefreshableView().getHeaderViewsCount()));

		// from is set before the item reaches the install, download or dialog paths, so each of
		// them receives it.
		item.from = 8;
		File file = DownManager.getApkFile(item.url);

		if (PackageUtils.isPackageInstalled(item.pkg)) {
			ToastUtils.showToast(R.string.app_is_install);
		} else if (file.exists()) {
			PackageUtils.installApk(getActivity(), file);
			// Records the app id under a key made from the package name's hash once installation
			// starts.
			DbHelper.saveConfig(String.valueOf(item.pkg.hashCode()),
					String.valueOf(item.id));
		} else {
			// A temp file means a partial download, which is resumed; with no file at all, the
			// install dialog is shown instead.
			if (DownManager.getTempFile(item.url).exists()) {
				DownManager.checkAndDownload(getActivity(), item);
			} else {
				RunUtils.runSafely(new Runnable() {

					@Override
					public void run() {
						showInstallDialog(item);
					}
				});
			}
		}
	}

	private void showInstallDialog(SpreadApp item) {

		AppInstallDialog.newInstance(item).show(getFragmentManager(), null);

	}

	@Subscribe()
	public void onStartDownEvent(StartDownEvent event) {
		// Redraws rows when a download starts so they show the new state.
		if (null != adapter) {

			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Install state may change while the fragment is stopped, so rows are redrawn on return.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ServerUtils.queryInstalledAppRecord();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
