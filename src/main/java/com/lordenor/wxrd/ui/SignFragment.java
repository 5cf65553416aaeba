/*
 * Runs the task-center screen: a list whose header shows the user's score, a sign-in button and a
 * calendar of signed days, with tasks as rows and an optional footer of wall entries.
 * onActivityCreated builds the header and an empty adapter, then initTaskInfos requests
 * "user_task_info" and hands the parsed UserTaskInfo to setSignData, which fills the header. On
 * the first successful load it also wires row clicks, adds the footer and fills the adapter. The
 * sign button posts "user_sign" and then reloads only the header. Bus events for login, network
 * and user data re-run the load.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserTaskInfo;
import com.lordenor.wxrd.bean.AdConfig;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.TaskInfoAdapter;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.AnimationUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.new_calendar.CalendarDay;
import com.lordenor.wxrd.widget.new_calendar.CalendarView;
import com.solvatia.core.listener.Task;

import rx.functions.Action1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 用户任务中心
 */
@ViewClick(ids = R.id.mIviLeftBack)
public class SignFragment extends MyFragment implements OnClickListener, OnItemClickListener {

	/**
	 * Filled by ViewHelper.init in onCreateView, so these are null until the view exists.
	 */
	@ID(id = R.id.mTitleBar)
	TitleBar mTitleBar;
	@ID(id = R.id.mListView)
	ListView mListView;
	/**
	 * Created empty in addSignInfoData and replaced with the response's task list whenever
	 * initTaskInfos runs with addTaskInfo true.
	 */
	TaskInfoAdapter mAdapter;

	/**
	 * Values of TaskInfo.url_type dispatched in onItemClick; URL_LINK is also the request code for
	 * the login screen.
	 */
	public static final int URL_LINK = 1;
	private static final int INVITE_ITEM = 2;
	private static final int REVIEW_APP = 3;
	private static final int FEED_BACK = 4;
	private static final int IMPORT_ACCOUNT = 6;
	private static final int INTEREST_TEST = 5;
	/**
	 * Header views set in addSignInfoData; initTaskInfos and setSignData dereference them, so the
	 * header must be built first.
	 */
	private TextView signInfo;
	private TextView mDataInfo, userCold;
	private View divier;
	private CalendarView mPickerView;

	public static Fragment instance() {
		return new SignFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sign, container, false);
		// Binds the @ID fields against the inflated view; onActivityCreated uses mTitleBar and
		// mListView right after.
		ViewHelper.init(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar.setBackListener(this);
		// Must precede initTaskInfos, which touches divier and mAdapter created here.
		addSignInfoData();
		initTaskInfos(true);
	}

	private void addSignInfoData() {
		View headerView = View.inflate(getActivity(), R.layout.sign_header_view, null);
		userCold = (TextView) headerView.findViewById(R.id.userCold);
		signInfo = (TextView) headerView.findViewById(R.id.signInfo);
		signInfo.setOnClickListener(this);
		mPickerView = (CalendarView) headerView.findViewById(R.id.datepicker);
		mDataInfo = (TextView) headerView.findViewById(R.id.dataInfo);
		mDataInfo.setText(DateUtils.format(App.getStr(R.string.sign_test_task_fmt), System.currentTimeMillis()));
		View view = headerView.findViewById(R.id.integration_policy);
		// The policy link is wired only when the header layout contains that view.
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", App.getStr(R.string.help_item_task_center));
					bundle.putString("url", "http://www.reader-app.example/about/instructions.html");
					MoreActivity.startWithFragmentClass(getActivity(), WebViewFragment.class, bundle);
				}
			});
		}
		divier = headerView.findViewById(R.id.divier);
		// The header is added before setAdapter, the order ListView expects on older platform
		// versions.
		mListView.addHeaderView(headerView);
		// Starting with no items makes mAdapter.isEmpty() true on the first load, which triggers
		// the one-time row-click and footer setup.
		mAdapter = new TaskInfoAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * addTaskInfo true also replaces the task rows; false refreshes only the header. The divider
	 * stays hidden until setSignData succeeds.
	 */
	final void initTaskInfos(final boolean addTaskInfo) {
		divier.setVisibility(View.GONE);
		mTitleBar.setProgressVisible(true);
		HttpManager.requestWithParams(this, "user_task_info", new HttpManager.ResponseParamsListener() {

			@Override
			public void onSuccess(boolean ok, int errorCode, Map<String, String> rawHeader, final String result) {
				// A detached fragment has no views to update, so the response is dropped.
				if (getActivity() == null)
					return;
				mTitleBar.setProgressVisible(false);
				if (ok) {
					JsonUtils.parseObject(result, UserTaskInfo.class, new Action1<UserTaskInfo>() {

						@Override
						public void call(UserTaskInfo obj) {
							// A null parse result leaves header and rows as they were.
							if (obj != null) {
								setSignData(obj);

								if (addTaskInfo) {
									// Only the first fill wires clicks and the footer; later
									// reloads find the adapter non-empty and skip it.
									if (mAdapter == null || mAdapter.isEmpty()) {
										mListView.setOnItemClickListener(SignFragment.this);
										addAppTaskItem();
									}
									mAdapter.setItems(obj.task);
								}
							}
						}
					});
				}
			}

			@Override
			public void onFail(boolean ok, Exception e) {
				mTitleBar.setProgressVisible(false);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	final void setSignData(UserTaskInfo taskInfo) {
		divier.setVisibility(View.VISIBLE);
		if (!App.isLogin()) {
			userCold.setText(App.getStr(R.string.text_user_cold_textview));
			signInfo.setEnabled(true);
			signInfo.setText(R.string.sign_btn);
		} else {

			// The Task gets the score string, writes it into the text and colours that value
			// within it.
			AnimationUtils.setValueWithAnim(new Task<String>() {

				@Override
				public void run(String value) {
					userCold.setText(App.getStr(R.string.text_user_cold, value));
					TextFontUtils.applyForegroundColor(userCold, App.getResourcesColor(R.color.signin_title_color), new Object[]{value});
				}
			}, taskInfo.score);

			// is_sign 0 means not yet signed, so the button is enabled; otherwise it is disabled
			// and shows next_score.
			if (taskInfo.is_sign == 0) {
				signInfo.setEnabled(true);
				signInfo.setText(R.string.sign_btn);
			} else {
				signInfo.setEnabled(false);
				signInfo.setText(App.getStr(R.string.sign_next_score, taskInfo.next_score));
			}
			// Each sign_time string is parsed as year-month-day; a ParseException is only logged.
			if (taskInfo.sign_time != null) {
				int size = taskInfo.sign_time.size();
				Calendar calendar = Calendar.getInstance();
				ArrayList<CalendarDay> arrayList = new ArrayList<CalendarDay>(size);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date d = null;
				for (int i = 0; i < size; i++) {
					try {
						d = format.parse(taskInfo.sign_time.get(i));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (d != null) {
						// The reused Calendar turns each parsed date into the millis of that day's
						// local midnight for CalendarDay.
						calendar.setTime(d);
						arrayList.add(new CalendarDay(calendar.getTimeInMillis()));
					}

				}
				// Calendar marks are set only when logged in and sign_time is present.
				mPickerView.setMarkedDays(arrayList);
			}
		}
	}

	/**
	 * Runs the Task at once with the locally stored AdConfig; the footer starts hidden and becomes
	 * visible when either entry is shown.
	 */
	final void addAppTaskItem() {
		// 按本地保存的广告配置决定是否显示应用墙入口
		new Task<AdConfig>() {

			@Override
			public void run(AdConfig obj) {

				// Skips a detached fragment and an existing footer, so the list holds at most one
				// footer.
				if (getActivity() == null || mListView.getFooterViewsCount() != 0) {
					return;
				}
				View footerView = View.inflate(getActivity(), R.layout.wall_footer_layout, null);
				setVisibility(footerView, View.GONE);

				View ll_Wall = footerView.findViewById(R.id.ll_Wall);
				// 是否支持应用墙
				if (obj != null && !obj.isWall()) {// 不支持
					setVisibility(ll_Wall, View.GONE);
				} else {// 支持
					if (ll_Wall != null) {
						ll_Wall.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MoreActivity.startWithFragmentClass(getActivity(), AppWallFragment.class, null);
							}
						});
					}
					setVisibility(ll_Wall, View.VISIBLE);
					setVisibility(footerView, View.VISIBLE);
				}
				// 百度
				View ll_baiduWall = footerView.findViewById(R.id.ll_baiduWall);
				// Same rule as above, driven by showBaiduAd().
				if (obj != null && !obj.showBaiduAd()) {
					setVisibility(ll_baiduWall, View.GONE);
				} else {
					// 已支持
					if (ll_baiduWall != null) {
						ll_baiduWall.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MoreActivity.startWithFragmentClass(getActivity(), BaiduWallFragment.class, null);
							}
						});
					}
					setVisibility(ll_baiduWall, View.VISIBLE);
					setVisibility(footerView, View.VISIBLE);
				}
				// Inflated with no parent, the footer has no layout params, so list-compatible
				// ones are set before adding it.
				footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				mListView.addFooterView(footerView);
			}
		}.run(App.getAdConfig());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mIviLeftBack :
				if (getActivity() != null)
					getActivity().finish();
				break;
			case R.id.signInfo :
				// A logged-out user is sent to login for a result instead of signing.
				if (!App.isLogin()) {
					LoginActivity.startForResult(SignFragment.this, URL_LINK);
					return;
				}
				mTitleBar.setProgressVisible(true);
				// On success the user-data event is broadcast and initTaskInfos(false) refreshes
				// the score and button while keeping the task rows.
				HttpManager.requestWithListener(this, "user_sign", new HttpManager.ResponseListener() {

					@Override
					public void onSuccess2(boolean ok, int errorCode, final String result) {
						mTitleBar.setProgressVisible(false);
						if (ok) {
							ToastUtils.showToast(App.getStr(R.string.sign_success));
							BusProvider.post(new InitUserDataEvent());
							initTaskInfos(false);
						}
					}

					@Override
					public void onFail(boolean ok, Exception e) {
						mTitleBar.setProgressVisible(false);
					}
				});
				break;

		}
	}

	/**
	 * Null-safe because a footer child view may be absent from its layout.
	 */
	public void setVisibility(View view, int vis) {
		if (view != null) {
			view.setVisibility(vis);
		}
	}

	@Subscribe
	public void OnInitUserDataEvent(InitUserDataEvent initUserDataEvent) {
		// The event's isSign flag becomes addTaskInfo, deciding whether the task rows are
		// replaced.
		if (initUserDataEvent != null) {
			initTaskInfos(initUserDataEvent.isSign);
		}
	}

	@Subscribe
	public void onLoginEvent(LoginEvent loginEvent) {
		// Only an event reporting a successful login triggers a full reload.
		if (loginEvent != null && loginEvent.getLogin()) {
			initTaskInfos(true);
		}
	}

	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// Reloads only when RxHttp reports a network connection.
		if (RxHttp.checkNetWork()) {
			initTaskInfos(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions count header rows first, so with one header a click at position 1 maps to
		// adapter item 0.
		UserTaskInfo.TaskInfo taskInfo = mAdapter.getItem(position - mListView.getHeaderViewsCount());

		if (taskInfo != null) {
			// Unlisted url_type values fall through and do nothing.
			switch (taskInfo.url_type) {
				case URL_LINK :
					// A URL_LINK task with an empty url is ignored.
					if (!TextUtils.isEmpty(taskInfo.url)) {
						Bundle bundle = new Bundle();
						bundle.putString("title", taskInfo.name);
						bundle.putString("url", NetWorkConfig.appendExtraParams(taskInfo.url, false));
						MoreActivity.startWithFragmentClass(getActivity(), WebViewFragment.class, bundle);
					}
					break;
				case INVITE_ITEM :
					// The invite dialog shares NetWorkConfig's share url with the task name and
					// description.
					PromptUtils.showInviteDialog(getActivity(), new ShareInfo(NetWorkConfig.getShareUrl(), taskInfo.name, null, taskInfo.description));
					break;
				case IMPORT_ACCOUNT :
					MoreActivity.startWithFragmentClass(getActivity(), ImportAccountInfoFragment.class, null);
					break;
				case REVIEW_APP :
					PackageUtils.showMarketChooser(getActivity());
					break;
				case FEED_BACK :
					Bundle bundle = new Bundle();
					// Flags the feedback screen as opened from the task center.
					bundle.putBoolean("sign", true);
					MoreActivity.startWithFragmentClass(getActivity(), FeedbackFragment.class, bundle);
					break;

			}

		}
	}

}
