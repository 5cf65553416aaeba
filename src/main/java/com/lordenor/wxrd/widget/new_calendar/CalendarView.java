/*
 * Draws one calendar page on a Canvas and maps taps back to dates. Every setter stores its value
 * and invalidates, so onDraw rebuilds the grid from calendarDay, mode and the colours on each
 * pass. firstCell is the shared origin for drawing and for hit-testing through dayAt, which keeps
 * a tapped cell and its drawn date in step.
 */
package com.lordenor.wxrd.widget.new_calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One calendar page drawn as a grid: mode 0 shows the anchor's month (6 rows of 7 days, from the
 * Sunday on or before the 1st), mode 1 the anchor's week (1 row). Marked days get a mask circle,
 * the selected day a filled circle; a tap reports the tapped day when clickMode is not 0.
 */
public class CalendarView extends View {

	public interface OnCalendarDayClickListener {
		void onCalendarDayClick(CalendarDay day);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mode;
	private CalendarDay calendarDay = new CalendarDay(System.currentTimeMillis());
	private int divideColor;
	private int dayTextColor = Color.BLACK;
	private int daySelectColor = Color.GREEN;
	private int unDayTextColor = Color.GRAY;
	private int dayMaskColor = Color.LTGRAY;
	private int clickMode;
	private boolean futureDayFlag;
	private float dayPadding;
	private ArrayList<CalendarDay> markedDays = new ArrayList<>();
	private CalendarDay selectedDay;
	private OnCalendarDayClickListener listener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public void setCalendarDay(CalendarDay day) {
		calendarDay = day;
		invalidate();
	}

	public CalendarDay getCalendarDay() {
		return calendarDay;
	}

	/**
	 * The page label: year and month of the anchor.
	 */
	public String getCalendarString() {
		return calendarDay.year + "年" + (calendarDay.month + 1) + "月";
	}

	public void setDivideColor(int color) {
		divideColor = color;
		invalidate();
	}

	public void setDayTextColor(int color) {
		dayTextColor = color;
		invalidate();
	}

	public void setDaySelectColor(int color) {
		daySelectColor = color;
		invalidate();
	}

	/**
	 * Colour of days outside the page's month and, with the future-day flag, of days after today.
	 */
	public void setUnDayTextColor(int color) {
		unDayTextColor = color;
		invalidate();
	}

	public void setDayMaskColor(int color) {
		dayMaskColor = color;
		invalidate();
	}

	/**
	 * Only onTouchEvent reads this, so no redraw is needed.
	 */
	public void setClickMode(int clickMode) {
		this.clickMode = clickMode;
	}

	public void setFutureDayFlag(boolean flag) {
		futureDayFlag = flag;
		invalidate();
	}

	public void setDayPadding(float padding) {
		dayPadding = padding;
		invalidate();
	}

	public void setMarkedDays(ArrayList<CalendarDay> days) {
		// Null becomes an empty list so onDraw can call contains without a check.
		markedDays = days != null ? days : new ArrayList<CalendarDay>();
		invalidate();
	}

	public void setSelectedDay(CalendarDay day) {
		selectedDay = day;
		invalidate();
	}

	public void clearSelection() {
		selectedDay = null;
		invalidate();
	}

	public void setOnCalendarDayClickListener(OnCalendarDayClickListener listener) {
		this.listener = listener;
	}

	private int rows() {
		return 0 == mode ? 6 : 1;
	}

	/**
	 * The date in the grid's first cell.
	 */
	private Calendar firstCell() {
		Calendar calendar = calendarDay.toCalendar();
		if (0 == mode) {
			// Month mode counts from the 1st; week mode counts from the anchor itself, so the grid
			// shows the anchor's own week.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		// Steps back to the Sunday on or before; e.g. a 1st that falls on a Thursday (5) starts
		// the grid 4 days earlier, in the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		return calendar;
	}

	private CalendarDay dayAt(int cell) {
		Calendar calendar = firstCell();
		calendar.add(Calendar.DAY_OF_MONTH, cell);
		return new CalendarDay(calendar);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int rows = rows();
		final float cellWidth = getWidth() / 7f;
		final float cellHeight = (float) getHeight() / rows;
		final int today = new CalendarDay(System.currentTimeMillis()).hashCode();
		// The radius is half the smaller cell side less dayPadding, floored at 0, and the text
		// size follows it, floored at 1.
		final float radius = Math.max(0, Math.min(cellWidth, cellHeight) / 2 - dayPadding);
		paint.setTextSize(Math.max(1, radius * 0.9f));
		Calendar calendar = firstCell();
		for (int i = 0; i < rows * 7; i++) {
			CalendarDay day = new CalendarDay(calendar);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			float cx = (i % 7 + 0.5f) * cellWidth;
			float cy = (i / 7 + 0.5f) * cellHeight;
			// equals against a null selectedDay is false, so no cell is selected after
			// clearSelection.
			boolean selected = day.equals(selectedDay);
			if (selected || markedDays.contains(day)) {
				paint.setColor(selected ? daySelectColor : dayMaskColor);
				canvas.drawCircle(cx, cy, radius, paint);
			}
			// Only month mode greys days of the neighbouring months; in week mode every day counts
			// as inside.
			boolean outside = 0 == mode && day.month != calendarDay.month;
			boolean future = futureDayFlag && day.hashCode() > today;
			paint.setColor(selected ? Color.WHITE : (outside || future) ? unDayTextColor : dayTextColor);
			// Subtracting half of descent plus ascent centres the digits vertically on cy.
			canvas.drawText(String.valueOf(day.day), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
		// A divideColor of 0 draws no lines; lines are drawn only between rows, not at the edges.
		if (0 != divideColor) {
			paint.setColor(divideColor);
			for (int r = 1; r < rows; r++) {
				canvas.drawLine(0, r * cellHeight, getWidth(), r * cellHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With clickMode 0, or before the view has a size, the default View handling applies and
		// no day is reported.
		if (0 == clickMode || getWidth() == 0 || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		if (MotionEvent.ACTION_UP == event.getAction() && null != listener) {
			// The touch position is scaled to the grid and clamped to it; e.g. x 350 on a 700-wide
			// view gives 3.5, so column 3.
			int column = Math.min(6, Math.max(0, (int) (event.getX() * 7 / getWidth())));
			int row = Math.min(rows() - 1, Math.max(0, (int) (event.getY() * rows() / getHeight())));
			listener.onCalendarDayClick(dayAt(row * 7 + column));
		}
		// Returning true for every action, ACTION_DOWN included, keeps the gesture coming to this
		// view so that ACTION_UP arrives.
		return true;
	}
}
