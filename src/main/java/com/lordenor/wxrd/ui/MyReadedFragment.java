/*
 * Shows the articles marked as read on one selected day, with a paged calendar above the list for
 * choosing that day. onActivityCreated records the calendar container's height and loads today's
 * list. Loading runs the database query on an io thread and hands the result to showArticles on
 * the main thread. The first showArticles call also builds the calendar, the header and the clear
 * menu. Later calls only swap the list items. Day clicks, arrow clicks and drag toggles feed back
 * into the same loading path or into refreshCalendar. `mode` and `containerHeight` decide whether
 * refreshCalendar builds month or week pages and how far the container animates.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.list.adapter.ReadAdapter;
import com.lordenor.wxrd.list.adapter.SimpleViewPagerAdapter;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.new_calendar.CalendarDay;
import com.lordenor.wxrd.widget.new_calendar.CalendarUtils;
import com.lordenor.wxrd.widget.new_calendar.CalendarView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyReadedFragment extends TitleBarFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Pager heights in dp for the two calendar states. Their difference, 150 dp, is how far the
	 * container grows or shrinks in applyDragState.
	 */
	private static final float COLLAPSED_HEIGHT_DP = 50;
	private static final int EXPANDED_HEIGHT_DP = 200;
	@BindView(R.id.fv_frame)
	FrameView mFrameView;
	@BindView(R.id.vp_pager)
	ViewPager mPager;
	@BindView(R.id.lv_list)
	ListView mListView;

	@BindView(R.id.rl_container)
	View mContainer;
	@BindView(R.id.tv_calendar_info)
	TextView mCalendarInfo;

	@BindView(R.id.tv_last_page)
	View mLastPage;
	@BindView(R.id.tv_next_page)
	View mNextPage;
	@BindView(R.id.iv_drag)
	ImageView mDrag;

	/**
	 * Read from the "from" fragment argument, and left at 0 when there are no arguments.
	 */
	private int source;

	/**
	 * 0 builds month pages and 1 builds week pages. It starts at 1 and is flipped only when a
	 * container animation ends.
	 */
	private int mode; // calendar mode

	/**
	 * Set once, from the first non-zero layout of mContainer. It stays 0 until then, so the drag
	 * animation's heights depend on layout having finished.
	 */
	private int containerHeight; // calendar container height

	TitleBar titleBar;

	private TextView headerView;

	private ReadAdapter adapter;

	private SimpleViewPagerAdapter<CalendarView> pagerAdapter;

	/**
	 * The day whose articles are listed. It is marked on every rebuilt calendar page and chooses
	 * the page that gets focus.
	 */
	private CalendarDay selectedDay;

	private CalendarDay today;

	private ArrayList<Article> articles;

	/**
	 * The page that last showed a user-chosen day, so its highlight can be cleared when a day on
	 * another page is picked.
	 */
	private CalendarView selectedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			source = getArguments().getInt("from");
		}

		mode = 1;
		articles = new ArrayList<>();
		selectedDay = new CalendarDay(System.currentTimeMillis());
		today = new CalendarDay(System.currentTimeMillis());
	}

	@Override
	public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_readed, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		titleBar = getTitleBar();
		titleBar.setTitle(R.string.my_readed);

		// The listener stays registered until a non-zero height appears. It then pins that height
		// into fixed layout params, so later height animations change a concrete value.
		mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final int height = mContainer.getHeight();
				if (height != 0) {
					mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
					params.addRule(12);
					mContainer.setLayoutParams(params);
					containerHeight = height;
				}
			}
		});

		// The first load also triggers the one-time calendar and adapter setup in showArticles.
		loadReadedByDay(DateUtils.getTodayStart());
	}

	private void addClearMenu() {
		if (getActivity() == null) {
			return;
		}
		titleBar.addTextButton(R.id.menu_clear, R.string.clear, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClearClick(v);
			}
		});
	}

	private void onClearClick(View v) {
		// Without loaded rows there is nothing to confirm, so no SnackBar is shown.
		if (adapter == null || adapter.isEmpty()) {
			return;
		}
		new SnackBar(getActivity(), App.getStr(R.string.clear_readed), App.getStr(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearReaded(v);
			}
		}).show();
	}

	/**
	 * Runs after the SnackBar confirmation. It marks each adapter item unread, issues the provider
	 * delete for read rows and reloads today. Then it empties the adapter and shows a completion
	 * crouton.
	 */
	private void clearReaded(View v) {
		if (adapter != null) {
			ArrayList<Article> articles = adapter.getItems();
			final int size = articles.size();
			for (int i = 0; i < size; i++) {
				Article article = articles.get(i);
				article.is_read = false;
				App.getAppResolver().delete(MyTable.URI_HOTSPOT, "is_read=? and a=?", new String[]{1 + "", "-1"});
				loadReadedByDay(DateUtils.getTodayStart());
			}
			adapter.clearItems();
			PromptUtils.showCroutonWithId(getActivity(), App.getStr(R.string.read_clear_complete), R.id.rl_read_container);
		}
	}

	/**
	 * The query runs on Schedulers.io() and the result is delivered on the Android main thread.
	 * Errors only reach logError, so a failed query leaves the current list unchanged.
	 */
	private void loadReadedByDay(@NonNull final long start) {
		Observable.create(new Observable.OnSubscribe<ArrayList<Article>>() {
			@Override
			public void call(Subscriber<? super ArrayList<Article>> subscriber) {
				queryReaded(subscriber);
			}

			private void queryReaded(Subscriber<? super ArrayList<Article>> subscriber) {
				final long startL = start;
				// The window is one day in milliseconds (24 × 3,600,000). Both bounds are strict,
				// so a row whose ct equals start is not matched.
				final long endL = start + 86400000L;

				// Matches rows with is_read 1, a of -1 and ct inside the window, newest first.
				ArrayList<Article> items = new Article().getLists("is_read=? and a=? and ct>? and ct<?",
						new String[]{1 + "", "-1", String.valueOf(startL), String.valueOf(endL)}, " ct DESC");
				if (items != null && !items.isEmpty()) {
					final int count = items.size();
					for (int i = 0; i < count; i++) {
						Article article = items.get(i);
						article.is_read = false;
					}
				}
				// onNext receives the list even when it is null or empty; showArticles treats both
				// as zero articles.
				subscriber.onNext(items);
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<Article>>() {
			@Override
			public void call(ArrayList<Article> articles) {
				showArticles(articles);
			}
		}, throwable -> logError(throwable));
	}

	/**
	 * Returns early once the fragment is detached, because the async result can arrive after that.
	 */
	private void showArticles(ArrayList<Article> articles) {
		if (getActivity() == null) {
			return;
		}
		int size = 0;
		if (articles != null && !articles.isEmpty()) {
			size = articles.size();
		}

		// Only the first call takes this branch. It loads every read date, ascending by ct and
		// grouped by date_info, to give the calendar its range before the adapter exists.
		if (adapter == null) {
			addClearMenu();

			// query all dates
			ArrayList<Article> allReaded = new Article().getLists("is_read=? and a=?  ) group by(date_info", new String[]{1 + "", "-1"
					}, "ct ASC");

			// With no read history, a single placeholder Article stamped with the current time
			// gives refreshCalendar a one-day range. Its empty id later suppresses all day marks.
			if (allReaded == null || allReaded.isEmpty()) {
				Article empty = new Article();
				empty.ct = System.currentTimeMillis();
				this.articles.add(empty);
			} else {
				this.articles.addAll(allReaded);
			}
			refreshCalendar();

			addHeader(size);
			// The adapter is filled with the day's query result, not with the all-dates list kept
			// in this.articles.
			mListView.setAdapter(adapter = new ReadAdapter(getActivity(), articles));
			mListView.setOnItemLongClickListener((adapterView, view, position, l) -> onItemLongClicked(adapterView, view, position, l));
			mListView.setOnItemClickListener((adapterView, view, position, l) -> onItemClicked(adapterView, view, position, l));
		} else {
			// Later loads swap the items in place and scroll back to the top. The header count
			// uses the same size computed above.
			adapter.replaceItems(articles);
			mListView.setSelection(0);
			headerView.setText(App.getStr(R.string.read_article_count, size));
			TextFontUtils.applyColorStyleAndSize(headerView, App.getResourcesColor(R.color.green), Typeface.BOLD, 1.2f, size);
		}

		if (adapter.isEmpty()) {
			mFrameView.setEmptyShown(true);
		} else {
			mFrameView.setContainerShown(true);
		}
	}

	/**
	 * A dialog confirms the delete. Only then is the row removed from the provider and the
	 * adapter, and the header count refreshed or the empty state shown.
	 */
	final boolean onItemLongClicked(final AdapterView<?> parent, final View view, final int position,
							  final long id) {
		final int headerViewsCount = mListView.getHeaderViewsCount();
		if (position >= headerViewsCount) {
			PromptUtils.showAppAlertAsync(getActivity(), R.string.delete_readed, (dialog, which) -> {
				// List positions include header rows. With one header, position 3 maps to adapter
				// index 2.
				final int index = position - headerViewsCount;
				Article fav = adapter.getItem(index);
				App.getAppResolver().delete(MyTable.URI_HOTSPOT, "is_read=? and a=? and id=?", new String[]{1 + "", "-1", fav.id});
				adapter.removeItemAt(index);
				if (adapter.isEmpty()) {
					mFrameView.setEmptyShown(true);
				} else {
					headerView.setText(App.getStr(R.string.read_article_count, adapter.getCount()));
					TextFontUtils.applyColorStyleAndSize(headerView, ThemeUtils.getColor("color_green", App.getResourcesColor(R.color.green)),
							Typeface.BOLD, 1.2f, adapter.getCount());
				}
			});
		}
		// It returns true even for header rows, so a long press is always consumed and no normal
		// click follows.
		return true;
	}

	private void onItemClicked(final AdapterView<?> parent, final View view, final int position, final long id) {
		final int headerViewsCount = mListView.getHeaderViewsCount();
		if (position < headerViewsCount) {
			return;
		}

		Article article = adapter.getItem(position - headerViewsCount);
		Bundle extras = new Bundle();
		// Article types 0 and 2 open WebViewActivity with the whole parcelable article and a
		// timestamp. Every other type opens WebAdFragment with only its title and url.
		if (0 == article.article_type || 2 == article.article_type) {
			extras.putLong("time", System.currentTimeMillis());
			extras.putParcelable("item", article);
			WebViewActivity.launch(getActivity(), extras);
		} else {
			extras.putString("title", article.title);
			extras.putString("url", article.url);
			MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, extras);
		}
	}

	private static void logError(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * The header is created and added only while the list has none, so repeated calls cannot stack
	 * headers.
	 */
	private void addHeader(int size) {
		if (mListView.getHeaderViewsCount() == 0) {
			headerView = (TextView) View.inflate(getActivity(), R.layout.my_reader_header, null);
			ThemeUtils.applyTheme(headerView);
			mListView.addHeaderView(headerView);
			headerView.setText(App.getStr(R.string.read_article_count, size));
			TextFontUtils.applyColorStyleAndSize(headerView, App.getResourcesColor(R.color.green), Typeface.BOLD, 1.3f, size);
		}
	}

	/**
	 * Rebuilds every calendar page for the current mode across the ct range of this.articles. It
	 * relies on that list being non-empty and ordered ascending, since the first and last elements
	 * are taken as start and end.
	 */
	private void refreshCalendar() {
		ArrayList<Article> articles = this.articles;
		long start = articles.get(0).ct;
		final long end = articles.get(articles.size() - 1).ct;

		ArrayList<CalendarDay> calendars;
		if (0 == mode) {
			calendars = CalendarUtils.getMonthsInRange(start, end);
		} else {
			calendars = CalendarUtils.getWeeksInRange(start, end);
		}

		int focusIndex = -1;
		final int count = calendars.size();
		Context context = App.getAppContext();
		ArrayList<CalendarDay> markedDays = articleDays(articles);
		// An empty id on the first entry means the placeholder from showArticles, so no day is
		// marked.
		if (TextUtils.isEmpty(articles.get(0).id)) {
			markedDays.clear();
		}

		final ArrayList<CalendarView> views = new ArrayList<>(count);
		final boolean isMonthMode = 0 == mode;
		for (int i = 0; i < count; i++) {
			final CalendarDay day = calendars.get(i);
			final CalendarView view = new CalendarView(getActivity());
			view.setMode(mode);
			view.setCalendarDay(day);
			view.setDivideColor(0);
			view.setDayTextColor(Color.BLACK);
			view.setDaySelectColor(ThemeUtils.getColor("color_green", App.getResourcesColor(R.color.green)));
			view.setDayTextColor(ThemeUtils.getColor("color_main_font_color", App.getResourcesColor(R.color.main_font_color)));
			view.setUnDayTextColor(ThemeUtils.getColor("color_second_font_color", App.getResourcesColor(R.color.second_font_color)));
			view.setDayMaskColor(ThemeUtils.getColor("color_line", App.getResourcesColor(R.color.line)));
			view.setClickMode(1);

			// In month mode, the page for the month containing today is anchored to today itself.
			if (isMonthMode && CalendarUtils.isSameMonth(today, day)) {
				view.setFutureDayFlag(true);
				view.setCalendarDay(today);
			}

			float padding = isMonthMode ? UnitUtils.dipToPx(context, 2) : UnitUtils.dipToPx(context, 8);
			view.setDayPadding(padding);

			view.setMarkedDays(markedDays);
			view.clearSelection();
			view.setSelectedDay(selectedDay);

			view.setFutureDayFlag(true);
			view.setOnCalendarDayClickListener(calendarDay -> onDayClick(view, day, calendarDay));
			views.add(view);

			// The span offsets passed to isWithinSpan are 2 and 1 for month pages and 6 and 6 for
			// week pages. The same values are used in onPageSelected.
			int start_offset = 0;
			int end_offset = 0;

			if (isMonthMode) {
				start_offset = 2;
				end_offset = 1;
			} else {
				start_offset = 6;
				end_offset = 6;
			}

			// When several pages match, the last match in the loop becomes focusIndex. With no
			// match it stays -1.
			if (CalendarUtils.isWithinSpan(day, start_offset, end_offset, selectedDay)) {
				mCalendarInfo.setText(selectedDay.toString());
				focusIndex = i;
			}
		}

		// update arrows
		int size = views.size();
		// Example: one page with focus 0 hides both arrows. In week mode, a focused middle page
		// also hides both. `--size` turns the count into the last index before it is compared.
		mLastPage.setVisibility(View.VISIBLE);
		mNextPage.setVisibility(View.VISIBLE);
		if (focusIndex == 0) {
			mLastPage.setVisibility(View.INVISIBLE);
			if (1 == size) {
				mNextPage.setVisibility(View.INVISIBLE);
			}
		} else if (--size == focusIndex) {
			mNextPage.setVisibility(View.INVISIBLE);
		} else if (1 == mode) {
			mLastPage.setVisibility(View.INVISIBLE);
			mNextPage.setVisibility(View.INVISIBLE);
		}

		// update viewpager
		mPager.setAdapter(pagerAdapter = new SimpleViewPagerAdapter<>(views));
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(focusIndex);
	}

	final void onDayClick(CalendarView view, CalendarDay curr, CalendarDay day) {
		selectDay(view, curr, day);
	}

	private void selectDay(CalendarView view, CalendarDay curr, CalendarDay day) {
		final CalendarDay today = this.today; // make cache
		// The clicked day is accepted only when its hashCode is above curr.year×365 +
		// curr.month×12 and no greater than today's hashCode. Other clicks are ignored.
		if (curr.year * 365 + curr.month * 12 < day.hashCode() && day.hashCode() < today.hashCode() + 1) {
			selectedDay = day;
			Calendar calendar = Calendar.getInstance();
			// The time is set to midnight, but the millisecond field keeps its value from
			// getInstance, so start can carry leftover milliseconds.
			calendar.set(day.year, day.month, day.day, 0, 0, 0);
			final long start = calendar.getTimeInMillis();
			loadReadedByDay(start);
			// In month mode, choosing a day also starts the collapse back to week mode.
			if (0 == mode) {
				toggleDrag();
			}
			// Clearing the previous page first means only one page shows a selection across pages.
			if (selectedView != null) {
				selectedView.clearSelection();
				selectedView = null;
			}

			view.clearSelection();
			view.setSelectedDay(day);
			selectedView = view;
		}
	}

	private ArrayList<CalendarDay> articleDays(ArrayList<Article> articles) {
		ArrayList<CalendarDay> days = new ArrayList<>();
		if (articles != null && !articles.isEmpty()) {
			int size = articles.size();
			for (int i = 0; i < size; i++) {
				days.add(new CalendarDay(articles.get(i).ct));
			}
		}
		return days;
	}

	/**
	 * The generated binder routes all three ids here through debouncing listeners. The arrow cases
	 * move the pager by one page without a bounds check.
	 */
	@OnClick({R.id.tv_last_page, R.id.tv_next_page, R.id.iv_drag})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_last_page:
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				break;

			case R.id.tv_next_page:
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				break;

			case R.id.iv_drag:
				toggleDrag();
				break;
		}
	}

	/**
	 * RunUtils.runSafely wraps the work, so failures in applyDragState do not reach the click
	 * handler.
	 */
	private void toggleDrag() {
		RunUtils.runSafely(() -> applyDragState());
	}

	/**
	 * Only starts the container animation and sets the pager height. mode is flipped, and the
	 * calendar rebuilt, when the animation ends.
	 */
	final void applyDragState() {
		final Context context = App.getAppContext();
		ViewGroup.LayoutParams params = mPager.getLayoutParams();
		if (0 == mode) {
			// Example: with containerHeight 900 px and 150 dp equal to 300 px, month mode animates
			// the container from 600 to 900 and sets the pager to 50 dp.
			animateContainer(containerHeight - UnitUtils.dipToPx(context, EXPANDED_HEIGHT_DP - COLLAPSED_HEIGHT_DP), containerHeight);
			params.height = UnitUtils.dipToPx(getActivity(), COLLAPSED_HEIGHT_DP);
			mLastPage.setVisibility(View.INVISIBLE);
			mNextPage.setVisibility(View.INVISIBLE);
			mDrag.setSelected(false);
		} else {
			animateContainer(containerHeight, containerHeight - UnitUtils.dipToPx(context, EXPANDED_HEIGHT_DP - COLLAPSED_HEIGHT_DP));
			params.height = UnitUtils.dipToPx(getActivity(), EXPANDED_HEIGHT_DP);
			mDrag.setSelected(true);
		}
		mPager.requestLayout();
	}

	/**
	 * ObjectAnimator.ofInt with no target acts as a plain int animator. Each frame writes the
	 * value into mContainer's RelativeLayout params, which means mContainer's params must be
	 * RelativeLayout params.
	 */
	private void animateContainer(int from, int to) {
		ValueAnimator animator = ObjectAnimator.ofInt(new int[]{from, to});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = Integer.valueOf(animation.getAnimatedValue().toString());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
				params.height = height;
				mContainer.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Flipping here means a second toggle during the 200 ms animation still sees the
				// old mode.
				mode = mode == 1 ? 0 : 1;
				refreshCalendar();
			}
		});
		animator.start();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Arrow visibility is adjusted step by step and is not fully reset here. Visibility for middle
	 * pages is restored only in month mode, so week mode can keep arrows hidden from earlier
	 * changes.
	 */
	@Override
	public void onPageSelected(int position) {
		final boolean isMonthMode = 0 == mode;

		if (position == 0) {
			mLastPage.setVisibility(View.INVISIBLE);
		} else if (pagerAdapter.getCount() - 1 == position) {
			mNextPage.setVisibility(View.INVISIBLE);
		} else if (0 == mode) {
			mLastPage.setVisibility(View.VISIBLE);
			mNextPage.setVisibility(View.VISIBLE);
		}

		CalendarView current = pagerAdapter.getViewAt(position);
		int start_offset = 0;
		int end_offset = 0;

		if (isMonthMode) {
			start_offset = 2;
			end_offset = 1;
		} else {
			start_offset = 6;
			end_offset = 6;
		}

		// When the page covers selectedDay, that day is shown. Otherwise the page's own calendar
		// text is shown.
		if (CalendarUtils.isWithinSpan(current.getCalendarDay(), start_offset, end_offset, selectedDay)) {
			mCalendarInfo.setText(selectedDay.toString());
		} else {
			mCalendarInfo.setText(current.getCalendarString());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
