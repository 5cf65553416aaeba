/*
 * Lets the user manage channels in two grids: a draggable grid of subscribed channels (isNew=0)
 * and a grid of channels they can add (isNew=1). Both lists load from the database one after the
 * other, and the original subscribed order is kept as a snapshot. Taps move channels between the
 * two adapters. On exit or channel open, if the subscribed list differs from the snapshot or a
 * subscribe event arrived, the changes are written on an io thread and a NotifyChannelEvent is
 * posted. The activity then finishes only when a ListLoadCompleteEvent arrives.
 */
package com.lordenor.wxrd.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelClickEvent;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.list.adapter.AddChannelAdapter;
import com.lordenor.wxrd.list.adapter.ChannelAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DragGridView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.FullyGridView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelEditFragment extends TitleBarFragment implements OperatListener {


	/**
	 * 显示添加的栏目的最大数目
	 */
	private static final int MAX_SHOWN_ITEMS = 12;
	@ID(id = R.id.fv_frame)
	private FrameView frameView;
	@ID(id = R.id.tv_channel_tip)
	private TextView channelTip;
	@ID(id = R.id.tv_sort_item)
	private TextView sortButton;
	@ID(id = R.id.dv_sort_items)
	private DragGridView sortGridView;
	@ID(id = R.id.dv_add_items)
	private FullyGridView addGridView;
	@ID(id = R.id.tv_add_channel)
	private View addChannelView;


	private MyProgressDialog progressDialog;
	private ChannelAdapter sortAdapter;
	private AddChannelAdapter addAdapter;
	/**
	 * Snapshot of the subscribed list as loaded, used by hasChanges to detect edits;
	 * persistChannels later strips it down to the discarded items.
	 */
	private ArrayList<ChannelItem> channelItems;
	private ArrayList<ChannelItem> selectedItems;
	/**
	 * Addable channels beyond the first MAX_SHOWN_ITEMS, held in order and fed into the add grid
	 * one at a time as items are taken out of it.
	 */
	private LinkedList<ChannelItem> overflowItems;
	/**
	 * Set only after a save has posted its NotifyChannelEvent; run by onListLoadCompleteEvent so
	 * the activity closes after the list has refreshed.
	 */
	private Runnable pendingAction;
	private boolean isEdit;
	/**
	 * Set by any subscribe event so that leaving always saves, even when the sorted list ends up
	 * matching the snapshot.
	 */
	private boolean changed;

	@Override
	public View createContent(Context context, LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel_edit, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Toggles edit mode: in edit mode dragging is enabled, the tip is shown and taps on sorted
		// items remove them instead of opening them.
		sortButton.setOnClickListener(v -> {
			if (sortAdapter == null) {
				return;
			}

			isEdit = !isEdit;
			sortAdapter.setEditMode(isEdit);
			sortGridView.setDragEnable(isEdit);
			sortButton.setText(isEdit ? R.string.channel_sort_complete : R.string.channel_sort_delete);
			CompatUtils.setVisibilityCompat(channelTip, isEdit);
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TitleBar titleBar = getTitleBar();
		titleBar.setTitle(R.string.channel_manager);
		titleBar.setBackListener(v -> onBackClicked(v));
		// 显示正在同步栏目
		progressDialog = new MyProgressDialog(getActivity(), R.string.sync_channel);
		// 缓存之前的栏目
		channelItems = new ArrayList<>();
		selectedItems = new ArrayList<>();
		overflowItems = new LinkedList<>();
		// 加载已订阅的栏目
		DbHelper.loadList(new ChannelItem(), "isNew=?", new String[]{"0"},
			"sort ASC",
			o -> setupSortGrid((ArrayList) o));

		final FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SwipeBackActivity) {
			((SwipeBackActivity) activity).setBackVisible(false);
		}
	}

	private void onBackClicked(View v) {
		onOperation(5, null);
	}

	private void setupSortGrid(ArrayList data) {
		if (getActivity() == null) {
			return;
		}
		loadNewChannels(data);
		if (data != null) {
			// The snapshot is a separate list from the adapter's data, so later edits in the grid
			// don't change it.
			channelItems.addAll(data);
		}
		sortGridView.setAdapter(sortAdapter = new ChannelAdapter(getActivity(), data));
		sortGridView.setOnItemClickListener((parent, view, position, id) -> onSortItemClick(parent, view, position, id));

	}

	final void onSortItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isEdit) {
			// 删除
			if (addAdapter != null) {
				ChannelItem item = sortAdapter.getItem(position);
				sortAdapter.removeItemAt(position);
				selectedItems.remove(item);
				// The removed item goes to the front of the add grid and is flagged isNew so a
				// later save can store it as unsubscribed.
				item.isNew = true;
				addAdapter.insertItem(0, item);
			} else {
				ToastUtils.showToast(R.string.data_init);
			}
		} else {
			if (changed || hasChanges()) {
				// 有改变后，保存顺序，然后通知列表刷新，当列表刷新完成后再进入相应的频道
				saveAndRun(() -> postChannelClick(position));
			} else {
				ChannelItem item = sortAdapter.getItem(position);
				BusProvider.post(new ChannelClickEvent(item));
				getActivity().finish();
			}

		}
	}

	private void postChannelClick(int position) {
		ChannelItem item = sortAdapter.getItem(position);
		BusProvider.post(new ChannelClickEvent(item));
	}

	private void loadNewChannels(ArrayList data) {
		// Shows progress in the frame until setupAddGrid hides it by showing the content.
		setLoading(true);
		frameView.setProgressShown(true);
		DbHelper.loadList(new ChannelItem(), "isNew=?", new String[]{"1"},
			"sort ASC",
			o -> setupAddGrid(data, (ArrayList) o));
	}

	private void setupAddGrid(ArrayList data, ArrayList addData) {
		if (getActivity() == null) {
			return;
		}

		// 去掉已经订阅的频道
		addData.removeAll(data);
		int count = addData.size();
		ArrayList sub = new ArrayList(MAX_SHOWN_ITEMS);
		ChannelItem selectedItem;
		// For example, 15 addable channels put the first 12 into the grid and 3 into
		// overflowItems; 11 would all be shown.
		if (count < MAX_SHOWN_ITEMS) {
			sub.addAll(addData);
		} else {
			for (int i = 0; i < count; i++) {
				selectedItem = (ChannelItem) addData.get(i);
				if (i < MAX_SHOWN_ITEMS) {
					sub.add(selectedItem);
				} else {
					overflowItems.addLast(selectedItem);
				}
			}
		}
		addGridView.setAdapter(addAdapter = new AddChannelAdapter(getActivity(), sub));
		addGridView.setOnItemClickListener((parent, view, position, id) -> onAddItemClick(parent, view, position, id));
		setLoading(false);
		// 显示内容
		frameView.setContainerShown(true);

		// The guide is shown after a short delay, once the content has become visible.
		frameView.postDelayed(() -> showGuide(), 300L);

	}

	private void onAddItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelItem selectedItem = addAdapter.getItem(position);
		addAdapter.removeItemAt(position);
		// The contains check keeps selectedItems free of duplicates when the same channel is added
		// again.
		if (!selectedItems.contains(selectedItem)) {
			selectedItems.add(selectedItem);
		}
		sortAdapter.addItem(selectedItem);
		// Refills the slot just freed with the oldest overflow item, so the grid stays full while
		// overflow remains.
		if (!overflowItems.isEmpty()) {
			addAdapter.addItem(overflowItems.removeFirst());
		}
	}


	final void showGuide() {
		GuideManager.getInstance().showGuide(this, getActivity());
	}


	private boolean hasChanges() {
		if (channelItems.isEmpty() || sortAdapter == null) {
			return false;
		}
		// Order matters: a snapshot of [A,B,C] against [A,C,B] returns true at index 1, as does
		// any change in size.
		ArrayList<ChannelItem> selectedItems = sortAdapter.getItems();
		final int size = channelItems.size();
		if (size != selectedItems.size()) {
			return true;
		}
		for (int i = 0; i < size; i++) {
			ChannelItem item = channelItems.get(i);
			if (!item.equals(selectedItems.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存，并执行动作
	 */
	private void saveAndRun(Runnable action) {
		saveInBackground(action);
	}

	private void saveInBackground(Runnable action) {
		progressDialog.show();

		// 保存数据库
		Observable.create(subscriber -> persistChannels((Subscriber)subscriber))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Object>() {
				@Override
				public void onCompleted() {
					notifyChannelChanged(action);
				}

				@Override
				public void onError(Throwable e) {
					// An error takes the same path as success, so the progress dialog is still
					// closed and the screen still exits.
					notifyChannelChanged(action);
				}

				@Override
				public void onNext(Object o) {

				}
			});
	}

	private void persistChannels(Subscriber subscriber) {
		ContentResolver resolver = App.getAppResolver();
		// An alias, not a copy: removeAll below changes channelItems itself, leaving only channels
		// that were subscribed before but are no longer.
		ArrayList<ChannelItem> selectedItems = channelItems;
		ArrayList<ChannelItem> currentItems = sortAdapter.getItems();
		selectedItems.removeAll(currentItems);
		int size;
		ChannelItem item;
		Uri uri = MyTable.URI_COLUMN;
		size = selectedItems.size();
		// 删除舍弃的频道
		for (int i = 0; i < size; i++) {
			item = selectedItems.get(i);
			resolver.delete(uri, "id=?", new String[]{String.valueOf(item.id)});
		}
		// 订阅的频道设置为未更改频道
		size = currentItems.size();
		// 跳过第一个频道
		for (int i = 1; i < size; i++) {
			item = currentItems.get(i);
			item.sort = i + 10000;
			item.isNew = false;
			DbHelper.upsert(item, "id=?", String.valueOf(item.id));
		}
		currentItems = addAdapter.getItems();
		// 未订阅的频道设置为更新频道
		size = currentItems.size();
		// Channels left in the add grid are stored as new, with sort values counted from 10000 in
		// their grid order.
		for (int i = 0; i < size; i++) {
			item = currentItems.get(i);
			item.sort = i + 10000;
			item.isNew = true;
			DbHelper.upsert(item, "id=?", String.valueOf(item.id));
		}

		subscriber.onCompleted();
	}

	/**
	 * 通知列表刷新(刷新完成后退出)
	 */
	private void notifyChannelChanged(Runnable action) {
		Loger.info("通知列表刷新");
		// Passes the current subscribed order to subscribers, then saves the exit step to run once
		// the list reports it has finished loading.
		BusProvider.post(new NotifyChannelEvent(sortAdapter.getItems()));
		pendingAction = () -> finishEdit(action);
	}

	final void finishEdit(Runnable action) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The action (for example posting a ChannelClickEvent) runs before the activity finishes.
		if (action != null) {
			action.run();
		}
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Subscribe
	public void onChannelSubscribeEvent(ChannelSubscribeEvent event) {
		if (event == null || event.channelItem == null || sortAdapter == null) {
			return;
		}
		ChannelItem item = event.channelItem;
		changed = true;
		// An is_use value of 1 means the channel was subscribed; any other value means it was
		// unsubscribed.
		boolean subscribed = 1 == item.is_use;
		if (subscribed) {
			if (!selectedItems.contains(item)) {
				selectedItems.add(item);
			}
			if (!sortAdapter.getItems().contains(item)) {
				sortAdapter.addItem(item);
				// Adding to the snapshot as well keeps hasChanges from reporting this as a user
				// edit.
				channelItems.add(item);
			}
			if (addAdapter != null) {
				int addIndex = addAdapter.getItems().indexOf(item);
				if (addIndex >= 0) {
					addAdapter.removeItemAt(addIndex);
				}
			}
		} else {
			sortAdapter.removeItem(item);
			addAdapter.insertItem(0, item);
		}
	}

	@Subscribe
	public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
		if (event != null && pendingAction != null) {
			// Does nothing unless a save is pending, so load events that arrive at other times are
			// ignored.
			pendingAction.run();
		}
	}

	@Override
	public void onOperation(int operate, Bundle args) {
		// Operation 5 is the back action sent by the title bar's back button.
		if (5 == operate) {

			if (changed || hasChanges()) {
				saveAndRun(null);
			} else {
				getActivity().finish();
			}
		}
	}


}
