/*
 * Shows a timed red-packet activity page: a header is inflated into a pull-to-refresh list, then
 * the "redpacket_activities" request fills the page from its response. The status field picks the
 * tip text and may start a countdown, "detail" becomes a title-bar entry that opens a dialog,
 * "times" fills the timer layout and goes to a detail screen, and "items" feeds the list, whose
 * clicks are routed by article type. The countdown timer is shared state: it is cancelled before a
 * new one starts and again in onDestroy. If the request fails, the frame view gets a retry action
 * that repeats the whole request.
 */
package com.lordenor.wxrd.ui.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.redpacket.RedPacketStatus;
import com.lordenor.wxrd.list.adapter.RecPacketsActivityAdapter;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.RecPacketInfoDialog;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TimerLayout;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 定时红包<br/>
 * 0 定时红包活动未开启<br/>
 * 1 正在倒计时<br/>
 * 2 手速拼运气<br/>
 */
public class RedPacketFragment extends TitleBarFragment {

	@ID(id = R.id.frameView)
	private FrameView mFrameView;
	@ID(id = R.id.listView)
	private PullToRefreshListView mListView;
	@ID(id = R.id.tv_click_info)
	private TextView mClickInfo;
	@ID(id = R.id.tl_timers)
	private TimerLayout mTimeLayout;
	@ID(id = R.id.red_time_tip)
	TextView mTimeInfo;
	private CountDownTimer mTimer;
	/**
	 * Remaining milliseconds from the latest tick; only onTick writes it.
	 */
	long mTimeValue;
	SimpleDateFormat mFormatter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleRes(R.string.rec_packet_title);
		final View header = View.inflate(getActivity(), R.layout.header_red_input, null);
		// Binds @ID fields against the header view, after createContent has bound them against the
		// main layout.
		ViewHelper.init(this, header);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.setBackgroundColor(ThemeUtils.getColor("color_white", App.getResourcesColor(R.color.color_white)));
		// Renders the remaining countdown as hours, minutes and seconds.
		mFormatter = new SimpleDateFormat("HH:mm:ss");
		mListView.getRefreshableView().addHeaderView(header);
		// Runs after the header is added, so the header is already in the list when the adapter is
		// set.
		initRecPacketInfo();
	}

	@Override
	public View createContent(final Context context, LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_refresh_red,
				container, false);
		ViewHelper.init(this, view);
		return view;

	}

	private void addMenu(final String detail) {
		final TitleBar actionBar = getTitleBar();
		// The id check keeps a retried request from adding a second menu entry.
		if (actionBar.findViewById(R.id.tv_info) == null) {
			final ArrayList<String> detailDatas = JsonUtils.parseList(detail, String.class);
			// Empty or unparsable detail leaves the title bar unchanged.
			if (detailDatas != null && !detailDatas.isEmpty()) {
				StringBuilder sbBuilder = new StringBuilder();
				for (int i = 0; i < detailDatas.size(); i++) {
					// (i+1) is added as an int before concatenation, so ["a","b"] gives "1) a\n2)
					// b\n".
					sbBuilder.append(i+1 + ") " + detailDatas.get(i) + "\n");
				}
				TextView textView = new TextView(getActivity());
				textView.setId(R.id.tv_info);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(ThemeUtils.getColor("color_second_font_color",
						App.getResourcesColor(R.color.color_second_font_color)));
				textView.setText(R.string.plz_read_check);
				textView.setSingleLine();
				final String str = sbBuilder.toString();
				textView.setOnClickListener(v -> new RecPacketInfoDialog(getActivity(), str).show());
				actionBar.addMenuViewWithDefaults(textView);
			}
		}
	}

	private void initRecPacketInfo() {
		mFrameView.setProgressShown(true);
		RxHttp.callParams("redpacket_activities", o -> {
			Map<String, String> params = o;
			// Drops the response when the fragment is no longer attached.
			if (getActivity() == null)
				return;

			Loger.debug("请求成功");
			// Time is in seconds; initTimer multiplies it by 1000.
			int time = JsonUtils.toInt(params.get("time"));
			int status = JsonUtils.toInt(params.get("status"));
			if (0 == status) {
				mClickInfo.setVisibility(View.GONE);
				mTimeInfo.setText(R.string.red_status_0);
			} else if (1 == status) {
				mClickInfo.setVisibility(View.VISIBLE);
				initTimer(time);
			} else if (2 == status) {
				mClickInfo.setVisibility(View.VISIBLE);
				mTimeInfo.setText(R.string.red_status_1);
			}

			String detail = params.get("detail");
			addMenu(detail);

			// Boolean.valueOf is true only for "true" in any case; a null value gives false.
			boolean hasnext = Boolean.valueOf(params.get("hasnext"));
			final ArrayList<RedPacketStatus> times = JsonUtils.parseList(params.get("times"),
					RedPacketStatus.class);
			if (!times.isEmpty()) {
				mTimeLayout.setTimes(times);
				mTimeLayout.showTimes();
			}
			// The listener captures this response's times list for the detail screen.
			mClickInfo.setOnClickListener(v -> {
				Bundle extrass = new Bundle();
				extrass.putParcelableArrayList("items", times);
				MoreActivity.startWithFragmentClass(getActivity(), RedPacketDetailFragment.class, extrass);
			});

			final ArrayList<Article> items = JsonUtils.parseList(params.get("items"),
					Article.class);
			final RecPacketsActivityAdapter adapter = new RecPacketsActivityAdapter(getActivity(), items);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener((parent, view, position, id) -> {
				// The list position counts header views, so with one header, position 1 maps to
				// adapter item 0.
				final Article item = adapter.getItem(position
						- mListView.getRefreshableView()
						.getHeaderViewsCount());

				if (item == null)
					return;

				// Type 3 opens a web page with extra params only when the url is non-empty. Type 1
				// opens an ad page and records a click event. Types 0 and 2 start WebViewActivity
				// for result with request code 1, tagging the item with from 21 and the launch
				// time.
				if (3 == item.article_type) {
					if (!TextUtils.isEmpty(item.url)) {
						Bundle extras = new Bundle();
						extras.putString("title", item.title);
						extras.putString("url",
								NetWorkConfig.appendExtraParams(item.url,false));
						extras.putString("webview_thumb", item.thumb);
						MoreActivity.startWithFragmentClass(getActivity(),
								WebViewFragment.class, extras);
					}
				} else if (1 == item.article_type) {
					Bundle extras = new Bundle();
					extras.putString("title", item.title);
					extras.putString("url", item.url);
					extras.putString("webview_thumb", item.thumb);
					MoreActivity.startWithFragmentClass(getActivity(),
							WebAdFragment.class, extras);
					ServerUtils.collectAdEvent(9,
							"click", 1, item.ad_id);
				} else if (0 == item.article_type
						|| 2 == item.article_type) {
					Bundle extras = new Bundle();
					item.from = 21;
					extras.putLong("time",
							System.currentTimeMillis());
					extras.putParcelable("item", item);
					WebViewActivity.launchForResult(this,
							getActivity(), extras, 1);
				}
			});
			// The footer appears only when the server reports more pages.
			mListView.setFooterShown(hasnext);
			mListView.onRefreshComplete();
			mFrameView.setContainerShown(true);
			
		},(success,exception)->{
			// The retry action reruns the full request, including status handling and list setup.
			mFrameView.setRepeatRunnable(() -> initRecPacketInfo());
		});
	}

	private void initTimer(long time) {
		// Cancelling first stops two countdowns from writing to the same text view.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// A time of zero or less starts no timer, so the tip text is left as it was.
		if (0 < time) {
			mTimer = new CountDownTimer(time * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					mTimeValue = millisUntilFinished;
					// The tip text is updated only while the fragment is visible to the user;
					// mTimeValue keeps tracking regardless.
					if (getUserVisibleHint()) {
						mTimeInfo.setText(mFormatter.format(new Date(
								millisUntilFinished - 8 * 60 * 60 * 1000L)));
					}
				}

				@Override
				public void onFinish() {
					// When the countdown ends, it shows the same text as status 2.
					mTimeInfo.setText(R.string.red_status_1);
				}
			};
			mTimer.start();
		}
	}

	@Override
	public void onDestroy() {
		// Stops further ticks from touching views after the fragment is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
}
