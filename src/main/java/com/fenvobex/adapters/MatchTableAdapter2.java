/*
 * Fills a match calendar list from the match list held by ServerEngine, sharing that list object
 * rather than a copy. Each row shows day, time and competition. Played matches also show a score;
 * matches flagged new show both team names on one line, coloured by the left team's name. A month
 * header appears on the first row and on any row whose month differs from the row above. The date
 * string is read by fixed positions: chars 3–4 as the month and 6–7 as a two-digit year.
 * getPrevSeason and getNextSeason walk the list for rows where that year changes.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.customViews.RTextView;
import com.fenvobex.models.MatchItem;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MatchTableAdapter2 extends BaseAdapter {

	protected Fragment pFragment;
	protected ArrayList<MatchItem> matchItems;
	protected LayoutInflater mInflater;
	protected Calendar firstDate, lastDate;
	protected String year;

	final String[] monthOfYear = { "Январь", "Февраль", "Март", "Апрель",
			"Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь",
			"Декабрь", };



	/**
	 * filter_cat is not read here; the fragment is kept only to look up colour resources in
	 * getView.
	 */
	public MatchTableAdapter2(Fragment fragment,
			int filter_cat) {

		this.pFragment = fragment;

		mInflater = (LayoutInflater) ServerEngine.getInstance().context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Shared reference: setMatchItems and add change ServerEngine's match list itself.
		matchItems = ServerEngine.getInstance().matches;

		firstDate = Calendar.getInstance();
		lastDate = Calendar.getInstance();
	}

	@Override
	public int getCount() {

		return matchItems != null ? matchItems.size() : 0;
	}

	@Override
	public MatchItem getItem(int position) {
		return matchItems.get(position);
	}

	/**
	 * Returns, in their original order, the items of _list whose match time falls strictly between
	 * the first second (00:00:00 on day 1) and the last second (23:59:59 on the last day) of the
	 * month containing the given date.
	 */
	ArrayList<MatchItem> getMatchMonth(ArrayList<MatchItem> _list, Date month) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(month);

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		final Date firstDate = cal.getTime();

		// getActualMaximum follows the month's real length, e.g. 29 for a leap-year February.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		final Date secondDate = cal.getTime();

		ArrayList<MatchItem> matchMonth = new ArrayList<MatchItem>();

		int size = _list.size();
		for (int i = 0; i < size; i++) {
			MatchItem item = _list.get(i);
			if (item.getDate_match_epoch().after(firstDate) & item.getDate_match_epoch().before(secondDate))
				matchMonth.add(item);
		}
		return matchMonth;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView day;
		public TextView time;
		public TextView tvTeamLeft;
		public TextView tvTeamRight;
		public TextView tvCompetition;
		public TextView tvScore;
		public RelativeLayout header;
		public View vIndicator;
		public RTextView monthView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.match_table_list_row, null);
			holder.day = (TextView) convertView.findViewById(R.id.tvDay);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvCompetition = (TextView) convertView.findViewById(R.id.tvCompetition);
			holder.tvTeamLeft = (TextView) convertView.findViewById(R.id.tvTeamLeft);
			holder.tvTeamRight = (TextView) convertView.findViewById(R.id.tvTeamRight);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore1);
			holder.vIndicator = (View) convertView.findViewById(R.id.vIndicator);

			holder.monthView = (RTextView) convertView.findViewById(R.id.monthTitle);
			holder.header = (RelativeLayout) convertView.findViewById(R.id.header);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		MatchItem match = matchItems.get(position);
		Calendar c = Calendar.getInstance();
		c.setTime(match.getDate_match_epoch());

		// Two-digit day with a trailing comma, e.g. day 5 shows as "05,".
		holder.day.setText(String.format("%02d,", c.get(Calendar.DAY_OF_MONTH)));
		holder.time.setText(match.getTime_match());
		holder.tvCompetition.setText(match.getName_comp());
		// year is overwritten whenever a header row is bound, so getYear reports the year of the
		// most recently drawn header, which depends on how the list has scrolled.
		if (position == 0) {
			year = match.getDate_match().substring(6, 8);
			holder.header.setVisibility(View.VISIBLE);
			// A date string like 05.09.14 gives "Сентябрь 2014"; the century is fixed at 20.
			holder.monthView.setText(getMonth(match.getDate_match()).concat(" 20").concat(year));
		}

		// Compares chars 3–4, the month, with the row above. Only a change shows the header, and
		// the explicit GONE is needed because a recycled row may still carry a visible header.
		if (position - 1 >= 0) {
			String date1 = match.getDate_match().substring(3, 5);
			String date2 = matchItems.get(position - 1).getDate_match().substring(3, 5);

			if (!date1.equals(date2)) {
				year = match.getDate_match().substring(6, 8);
				holder.monthView.setText(getMonth(match.getDate_match()).concat(" 20")
						.concat(match.getDate_match().substring(6, 8)));
				holder.header.setVisibility(View.VISIBLE);
			} else
				holder.header.setVisibility(View.GONE);
		}

		// Played matches show both names and a score such as 2:1 with a grey indicator. New ones
		// hide the right name and the score and join both names as "A - B.".
		if (!match.is_new()) {
			holder.tvTeamLeft.setText(match.getName_team_left_match());
			holder.tvTeamRight.setVisibility(View.VISIBLE);
			holder.tvTeamRight.setText(match.getName_team_right_match());
			holder.tvScore.setVisibility(View.VISIBLE);
			holder.tvScore.setText(String.format("%d:%d", match.getGoal_left(), match.getGoal_right()));
			holder.vIndicator.setBackgroundResource(R.color.theme_gray_middle);
		} else {
			holder.tvTeamLeft.setText(String.format("%s - %s.", match.getName_team_left_match(),
					match.getName_team_right_match()));
			holder.tvTeamRight.setVisibility(View.GONE);
			holder.tvScore.setVisibility(View.GONE);
			if (match.getName_team_left_match().equalsIgnoreCase("Шахтер")) {
				holder.vIndicator.setBackgroundResource(R.color.theme_calendar_orange);
				holder.day.setTextColor(pFragment.getResources().getColor(R.color.theme_calendar_orange));
				holder.time.setTextColor(pFragment.getResources().getColor(R.color.theme_calendar_orange));
			} else {
				holder.vIndicator.setBackgroundResource(R.color.theme_calendar_reddark);
				holder.day.setTextColor(pFragment.getResources().getColor(R.color.theme_calendar_reddark));
				holder.time.setTextColor(pFragment.getResources().getColor(R.color.theme_calendar_reddark));
			}
		}

		return convertView;
	}

	protected String getMonth(String dateStr) {
		String temp = dateStr.substring(3, 5);
		int n = Integer.valueOf(temp);
		// Chars 3–4 are taken as a 1-based month number, so "09" maps to index 8, Сентябрь; a
		// number outside 1–12 throws.
		return n < monthOfYear.length ? monthOfYear[n - 1] : monthOfYear[n - 1];
	}


	public String getYear() {
		return year;
	}

	/**
	 * Appends to the shared list without notifying the view.
	 */
	public void add(ArrayList<MatchItem> data) {
		matchItems.addAll(data);
	}

	/**
	 * Walks back from currPos - 1 down to index 2 and returns the first index whose two-digit year
	 * differs from the item before it, or 0 if none does. For example, years 13, 13, 14, 14 with
	 * currPos 3 return 2.
	 */
	public int getPrevSeason(int currPos) {
		int prevPos = 0;
		for (int i = currPos - 1; i > 1; i--)
			if (!matchItems.get(i).getDate_match().substring(6, 8)
					.equals(matchItems.get(i - 1).getDate_match().substring(6, 8))) {
				prevPos = i;
				break;
			}
		return prevPos;
	}

	/**
	 * Walks forward from currPos + 1 and returns the first index where the year changes from the
	 * item before it. If the rest of the list shares one year, it returns getCount().
	 */
	public int getNextSeason(int currPos) {
		int count = this.getCount();
		int nextPos = count;
		for (int i = currPos + 1; i < count; i++)
			if (!matchItems.get(i).getDate_match().substring(6, 8)
					.equals(matchItems.get(i - 1).getDate_match().substring(6, 8))) {
				nextPos = i;
				break;
			}
		return nextPos;
	}

	/**
	 * Refills the shared list in place rather than swapping the reference, so ServerEngine's list
	 * stays in step, then redraws.
	 */
	public void setMatchItems(ArrayList<MatchItem> list) {
		matchItems.clear();
		matchItems.addAll(list);
		notifyDataSetChanged();
	}

}
