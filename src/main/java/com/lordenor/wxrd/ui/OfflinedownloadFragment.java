/*
 * Lists offline-download choices from a string array and hands the selected ones back to the
 * calling activity. A download tap checks connectivity first. On Wi-Fi it proceeds at once, on
 * another network it asks for confirmation, and with no network it shows an error toast.
 * Proceeding puts the adapter's selected items in the result intent and finishes the activity; the
 * back button and operation 6 also finish it.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.bean.OfflineDownloadListBean;
import com.lordenor.wxrd.list.adapter.OfflineDownloadAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;

/**
 * 离线下载文章列表
 */
public class OfflinedownloadFragment extends ProgressFragment implements OnClickListener , OperatListener{

	@ID(id = R.id.mListview)
	private ListView mListview;
	@ID(click = true, id = R.id.download)
	private LinearLayout download;
	@ID(click = true, id = R.id.back)
	private RelativeLayout back;
	private OfflineDownloadAdapter offlinedownloadAdapter;

	public static Fragment instance() {
		return new OfflinedownloadFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreateView has bound mListview, and the content is
		// then made visible through the progress base class.
		String[] titles = getResources().getStringArray(R.array.offlinedownloads);
		offlinedownloadAdapter = new OfflineDownloadAdapter(getActivity(), titles);
		mListview.setAdapter(offlinedownloadAdapter);
		setContainerShown(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout goes into the inherited mViewContainer, and its fields are bound before
		// super.onCreateView is called to return the view.
		mViewContainer = inflater.inflate(R.layout.fragment_offline_download, null);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download:
			if (HttpManager.isWifiConnected(App.getContext())) {
				offlineDownload();
			} else if(HttpManager.isNetworkAvailable()){
				// On a non-Wi-Fi connection the download starts only when the dialog's OK button
				// is pressed.
				new Dialog(getActivity(), App.getStr(R.string.offline_download),
						App.getStr(R.string.ok), new OnClickListener() {
							@Override
							public void onClick(View v) {
								offlineDownload();
							}
						}).show();
			}else {
				ToastUtils.showToast(R.string.network_error_tips);
			}
			break;
		case R.id.back:
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs the adapter, which exists only after onActivityCreated; if it is null the call does
	 * nothing. A null or empty selection, or a fragment no longer attached, shows the select
	 * prompt instead of returning a result.
	 */
	final void offlineDownload() {
		if (offlinedownloadAdapter != null) {
			ArrayList<OfflineDownloadListBean> list = offlinedownloadAdapter.getSelectedItems();
			if (list != null && !list.isEmpty() && isAdded()) {
				Intent intent = new Intent();
				intent.putExtra("OfflineDownloadList", list);
				// The selection goes back under result code 100 with the extra key
				// "OfflineDownloadList".
				getActivity().setResult(100, intent);
				getActivity().finish();
			} else {
				ToastUtils.showToast(R.string.pls_select_time_to_download_article);
			}
		}
	}

	@Override
	public void onOperation(int what, Bundle bundle) {
		switch (what) {
		case 6:
			// isAdded keeps getActivity from being used after the fragment has detached.
			if(isAdded()) {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}
}
