package com.fenvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.models.MatchItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Grid of one month, a week a row from Monday: empty cells before the 1st, then one cell a day.
 * A day with a match holds that match (ViewHolder.matchItem) and shows its score, or its time when
 * it is still to come; only such days can be tapped.
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Indexed by Calendar.MONTH, 0 for January through 11 for December.
	 */
	static final String[] monthOfYear = { "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль",
			"Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь" };

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected Calendar month;
	/** Empty cells before the 1st of the month. */
	protected int firstDayOffset;
	protected int daysInMonth;
	/** Match of each day of the month, index 0 for the 1st; null on days without a match. */
	protected MatchItem[] dayMatches;
	/** The grid showing this month, known from getView. */
	protected View grid;

	public static class ViewHolder {
		public TextView day;
		public TextView info;
		public MatchItem matchItem;
	}

	public CalendarAdapter(Context context, Calendar monthCalendar) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setMonth(monthCalendar.getTime());
		// setMonth must run first, because it sets daysInMonth, which sizes this array.
		dayMatches = new MatchItem[daysInMonth];
	}

	protected void setMonth(Date date) {
		month = Calendar.getInstance();
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar counts Sunday as 1: Monday gives 0 empty cells, Sunday 6.
		firstDayOffset = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// For example, a month starting on a Wednesday gives (4 + 5) % 7 = 2 empty cells.
		daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Shows the month of the given date with those of the matches that fall in it.
	 */
	public void setMatches(ArrayList<MatchItem> matches, Date monthDate) {
		setMonth(monthDate);
		dayMatches = new MatchItem[daysInMonth];
		if (matches != null) {
			Calendar c = Calendar.getInstance();
			for (MatchItem match : matches) {
				c.setTime(match.getDate_match_epoch());
				// Matches of other months are skipped. When two fall on the same day, the first in
				// the list is kept.
				if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
					int day = c.get(Calendar.DAY_OF_MONTH) - 1;
					if (dayMatches[day] == null)
						dayMatches[day] = match;
				}
			}
		}
		notifyDataSetChanged();
		// A row of the calendar list is pointed at another month while the list lays out, when the
		// grid's own layout request is not acted on; asking again afterwards redraws its days.
		if (grid != null) {
			// Copied to a final local, so the posted job acts on the grid known now, even if
			// getView records another later.
			final View shown = grid;
			shown.post(new Runnable() {
				@Override
				public void run() {
					shown.requestLayout();
				}
			});
		}
	}

	/** For example "Сентябрь 2015". */
	public String getMonthYear() {
		return monthOfYear[month.get(Calendar.MONTH)] + " " + getYear();
	}

	/** The four-digit year of the month shown, for example "2015". */
	public String getYear() {
		return String.valueOf(month.get(Calendar.YEAR));
	}

	@Override
	public int getCount() {
		// For example, a 30-day month starting on a Wednesday has 2 + 30 = 32 cells, and the last
		// row stays short.
		return firstDayOffset + daysInMonth;
	}

	@Override
	public MatchItem getItem(int position) {
		int day = position - firstDayOffset;
		// Cells before the 1st give null, so they are neither filled nor tappable.
		return day >= 0 ? dayMatches[day] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the grid ask isEnabled for each cell.
		return false;
	}

	/** Only a day with a match reacts to a tap. */
	@Override
	public boolean isEnabled(int position) {
		return getItem(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Remembered so setMatches can ask this grid to lay out again.
		grid = parent;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.match_calendar_day_cell, parent, false);
			ViewHolder vh = new ViewHolder();
			vh.day = (TextView) convertView.findViewById(R.id.tvCalendarDay);
			vh.info = (TextView) convertView.findViewById(R.id.tvCalendarMatch);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		int day = position - firstDayOffset;
		MatchItem match = getItem(position);
		// Kept on the holder so a tap on the cell can read its match.
		vh.matchItem = match;
		vh.day.setText(day >= 0 ? String.valueOf(day + 1) : "");
		// Every branch sets both the text and the background, because a reused cell keeps those of
		// the day it showed before.
		if (match == null) {
			vh.info.setText("");
			convertView.setBackgroundResource(R.color.white);
		} else if (match.is_new()) {
			vh.info.setText(match.getTime_match());
			convertView.setBackgroundResource(R.color.theme_calendar_orange);
		} else {
			// Goals are not padded, so 2 and 0 give "2:0".
			vh.info.setText(String.format("%d:%d", match.getGoal_left(), match.getGoal_right()));
			convertView.setBackgroundResource(R.color.theme_gray_middle);
		}
		return convertView;
	}
}
