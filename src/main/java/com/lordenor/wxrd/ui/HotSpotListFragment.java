/*
 * Shows a list of accounts parsed from the "items" entry of a result map and keeps each row's
 * subscribe state in step with events posted on the app bus. The base list fragment runs the load
 * cycle. This class gives it an action string, builds the adapter and the row data from the same
 * JSON, opens an account detail screen on item click, and overlays a one-time guide. Bus
 * registration lasts from onActivityCreated to onDestroyView, so events reach the fragment only
 * while its view exists.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.event.UpdateSubscribeEvent;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.list.adapter.HotAccountListAdapter;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.guide.ChartsGuideFragment;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

public class HotSpotListFragment extends AbsListFragment<HotAccountListAdapter, SubscribeItem>
		implements ItemClickedListener {

	public static Fragment instance(int position, int type) {
		HotSpotListFragment fragment = new HotSpotListFragment();
		Bundle args = new Bundle();
		// Position and type are stored as arguments, which survive re-creation of the fragment.
		args.putInt("position", position);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getAction() {
		return "account_article_list";
	}

	@Override
	public HotAccountListAdapter getAdapter(Map<String, String> result) {

		return new HotAccountListAdapter(getActivity(), JsonUtils.parseList(result.get("items"), SubscribeItem.class));
	}

	@Override
	public ArrayList<SubscribeItem> getData(Map<String, String> result) {
		// Parses the same "items" JSON as getAdapter, so the adapter's rows and the returned list
		// share one element type.
		return JsonUtils.parseList(result.get("items"), SubscribeItem.class);
	}

	@Override
	public void initList() {
		// The chart guide is added over the activity's viewpager container only while flag 25 is
		// unset.
		if (PrefernceUtils.isFlagUnset(25)) {
			FragmentUtils.addFragment(getActivity(), new ChartsGuideFragment(), R.id.viewpager,
					true, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BusProvider.register(this);
	}

	@Override
	public void onDestroyView() {
		BusProvider.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onItemClickedCallback(int position, Bundle bundle) {
		MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, bundle);
	}

	@Subscribe
	public void onSubscribeEvent(SubscribeEvent event) {
		// An event can arrive before the first load has created the adapter, so it is dropped
		// until then.
		if (adapter==null||event == null)
			return;
		SubscribeItem item = event.subscribeItem;
		// An event without an item changes nothing; otherwise only that item's row state is
		// updated, while UpdateSubscribeEvent resyncs every row.
		if (item != null)
			adapter.updateSubscribe(item);
	}

	@Subscribe
	public void onUpdateSubsceibeEvent(UpdateSubscribeEvent event) {
		if(event!=null&&adapter!=null)
			adapter.syncSubscribes();
	}

}
