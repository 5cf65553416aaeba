/*
 * Shows the sign-in page: the user's score, a sign button, a calendar with past sign dates marked
 * and a list of task rows. onActivityCreated writes the month label and calls initTaskInfos(true).
 * That requests "user_task_info", parses a UserTaskInfo, and passes it to setSignData and, on this
 * first load, to addTaskInfo. A click on the sign button posts "user_sign" and, on success,
 * reloads with false, so the score, button and calendar refresh without adding the task rows a
 * second time. Each task row opens a web page taken from a string array by its index, and two rows
 * also run extra actions.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import cn.callerio.news.event.CheckTapEvent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserTaskInfo;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.AnimationUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TaskItemView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.new_calendar.CalendarDay;
import com.lordenor.wxrd.widget.new_calendar.CalendarView;
import com.solvatia.core.listener.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 任务中心 签到界面
 */
@ViewClick(ids = R.id.tab)
public class SigninFragment extends MyFragment implements View.OnClickListener {

	@ID(id = R.id.titlebar_container)
	TitleBar mTitleBar;

	@ID(click = true, id = R.id.singin_user_mount)
	TextView userCold;

	@ID(id = R.id.singin_user_info)
	private TextView signInfo;

	@ID(id = R.id.signin_month_info)
	private TextView mDataInfo;

	@ID(id = R.id.signin_date_picker)
	private CalendarView mPickerView;

	@ID(id = R.id.signin_task_container)
	private LinearLayout mContainer;

	@ID(id = R.id.singin_title_view)
	private View divier;

	public static Fragment instance() {
		return new SigninFragment();
	}

	// 添加任务项
	final void addTaskInfo(UserTaskInfo info) {
		if (null != info) {
			final int size = info.task.size();
			// 各任务对应的链接
			final String[] ss = App.getStringArray(R.array.signin_task_urls);
			for (int i = 0; i < size; ++i) {
				final UserTaskInfo.TaskInfo f = info.task.get(i);
				TaskItemView item = new TaskItemView(getActivity());
				ImageLoaderHelper.getInstance().displayDefaultImage(item.getIconView(), f.img);
				item.setTaskInfo(f.name);
				// A total_num of -1 shows the task_item_limit text instead of a count. Any other
				// value shows "done/total", for example "3/5", and passes sussce_num with gray to
				// applyForegroundColor.
				if (-1 == f.total_num) {
					item.setTaskCount(R.string.task_item_limit);
				} else {
					item.setTaskCount(f.sussce_num + "/" + f.total_num);
					TextFontUtils.applyForegroundColor(item.getTaskCount(), Color.GRAY,f.sussce_num);
				}
				// Only the last row hides its divider; with 3 tasks, rows 0 and 1 show one and row
				// 2 does not.
				item.setDividerShown(i != (size - 1));
				// The reward is shown as "+score" inside user_mount, and the same "+score" text is
				// given the red color.
				item.setTaskCold(App.getResString(R.string.user_mount, "+" + f.score));
				TextFontUtils.applyForegroundColor(item.getTaskCold(), Color.RED, "+" + f.score);
				TextFontUtils.applyStyleSpans(item.getTaskCold(), 1,f.score);
				final int padding = UnitUtils.dipToPx(getActivity(), 10);
				item.setDivierPadding(padding);
				item.setBackgroundResource(R.drawable.task_selector);
				// name and position are copied into finals so that each row's listener keeps its
				// own values.
				final String name = f.name;
				final int position = i;
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty URL skips opening the web page, but the position checks below
						// still run.
						if (!TextUtils.isEmpty(ss[position])) {
							Bundle bundle = new Bundle();
							bundle.putString("webviewfragment_title", name);
							bundle.putString("webviewfragment_url",
									ss[position]);
							MoreActivity.startWithFragmentClass(getActivity(),
									WebViewFragment.class, bundle);
						}
						// Row 0 finishes the activity and posts CheckTapEvent(0) on the bus. Row
						// 4, the fifth, opens the invite dialog with the share URL and the task
						// name. Both can follow the web page start above.
						if(position == 0) {
							// 回首页去完成阅读任务
							getActivity().finish();
							BusProvider.post(new CheckTapEvent(0));
						}

						if(position == 4) {
							PromptUtils.showInviteDialog(getActivity(), new ShareInfo(NetWorkConfig.getShareUrl(), name, null, null));
						}
					}
				});
				// Each row fills the width and has a fixed height of 50 dp, converted to pixels.
				mContainer.addView(
						item,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, UnitUtils
										.dipToPx(getActivity(), 50)));
			}
		}
	}

	final void initTaskInfos(final boolean addTaskinfo) {
		// The divider stays hidden during the load and only setSignData shows it again, so after a
		// failure or an empty parse it stays hidden.
		divier.setVisibility(View.GONE);
		mTitleBar.setProgressVisible(true);
		HttpManager.requestWithParams(null, "user_task_info", new HttpManager.ResponseParamsListener() {
			
			@Override
			public void onSuccess(boolean isRequestSuccess, int code,
					Map<String, String> headers, String content) {
				mTitleBar.setProgressVisible(false);
				// Nothing is drawn unless the request succeeded and the fragment still has an
				// activity; in every case the progress indicator is hidden first.
				if (isRequestSuccess && null != getActivity()) {
					// 初始化任务信息
					UserTaskInfo info = JsonUtils.fromJson(content, UserTaskInfo.class);
					if (null != info) {
						setSignData(info);
						// This is false on the reload after signing, so the task rows already in
						// mContainer are not added again.
						if (addTaskinfo) {
							addTaskInfo(info);
						}
					}
				}
			}
			
			@Override
			public void onFail(boolean isRequestSuccess, Exception error) {
				mTitleBar.setProgressVisible(false);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	final void setSignData(UserTaskInfo info) {
		divier.setVisibility(View.VISIBLE);
		// Each string handed to the task is written into user_mount and given the signin title
		// color.
		AnimationUtils.setValueWithAnim(new Task<String>() {

			@Override
			public void run(String content) {
				userCold.setText(App.getResString(R.string.user_mount, content));
				TextFontUtils.applyForegroundColor(userCold, App.getResourcesColor(R.color.signin_title_color),
						content);
			}
		}, info.score);

		// An is_sign of 0 keeps the button enabled with the default text. Any other value disables
		// it and shows next_score in the signin_info text.
		if (0 == info.is_sign) {
			signInfo.setEnabled(true);
			signInfo.setText(R.string.signin_info_default);
		} else {
			signInfo.setEnabled(false);
			signInfo.setText(App.getResString(R.string.signin_info, info.next_score));
		}
		// 初始化选中日期
		if (null != info.sign_time) {
			// Each "yyyy-MM-dd" entry marks that date. Entries that fail to parse are skipped.
			final int com = info.sign_time.size();
			// One Calendar is reused for every entry; setTime followed by getTimeInMillis turns
			// each parsed date into the millis that CalendarDay needs.
			Calendar calendar = Calendar.getInstance();
			final ArrayList<CalendarDay> temps = new ArrayList<CalendarDay>(com);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < com; ++i) {
				Date db = null;
				try {
					db = format.parse(info.sign_time.get(i));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (null != db) {
					calendar.setTime(db);
					temps.add(new CalendarDay(calendar.getTimeInMillis()));
				}
			}
			// This runs even with an empty list, which happens when sign_time is empty or no entry
			// parses.
			mPickerView.setMarkedDays(temps);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTitleBar.setBackListener(this);
		// A click on signInfo goes to onClick, which posts the sign request.
		signInfo.setOnClickListener(this);

		// The label shows the current time, formatted with the pattern from the signin_date_format
		// resource.
		mDataInfo.setText(DateUtils.format(
				App.getResString(R.string.signin_date_format), System.currentTimeMillis()));

		initTaskInfos(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_layout: // 后退返回
			getActivity().finish();
			break;
		// 签到
		case R.id.singin_user_info:
			mTitleBar.setProgressVisible(true);
			// On success, it shows a toast and reloads with false. A failed request, or a response
			// where isRequestSuccess is false, only hides the progress indicator.
			HttpManager.requestWithListener(null, "user_sign", new HttpManager.ResponseListener() {

				@Override
				public void onSuccess2(boolean isRequestSuccess, int code,
						String content) {
					mTitleBar.setProgressVisible(false);
					if (isRequestSuccess) {
						ToastUtils.showToast(App.getResString(R.string.sign_success));
						initTaskInfos(false);
					}
				}

				@Override
				public void onFail(boolean isRequestSuccess, Exception error) {
					mTitleBar.setProgressVisible(false);
				}
			});
			break;
		// This id comes from the class-level @ViewClick. It opens the instructions page in
		// WebViewFragment, titled with signin_info_title.
		case R.id.tab: {
			Bundle bundle = new Bundle();
			bundle.putString("webviewfragment_title",
					App.getResString(R.string.signin_info_title));
			bundle.putString("webviewfragment_url",
					"http://www.reader.example/about/instructions.html");
			MoreActivity.startWithFragmentClass(getActivity(), WebViewFragment.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.signin_fragment, container, false);
		// The fields are bound here, before onActivityCreated sets listeners on them.
		ViewHelper.init(this, root);
		return root;
	}

}
