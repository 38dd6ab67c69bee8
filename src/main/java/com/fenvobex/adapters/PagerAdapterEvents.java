/*
 * Builds the three pages of a match-detail ViewPager from one MatchDetailItem. Page 0 lists the
 * live events with a formatted minute and an icon. Page 1 is a protocol table for each team,
 * sorted by shirt number, where a substitution row also names the incoming player. Page 2 shows
 * the press conference HTML in a WebView, filled into a template from the assets. Each call to
 * instantiateItem builds its page fresh and appends one view to pages, which getHeightPage scans
 * so the pager can size itself to the tallest page. setPrimaryItem records the page currently
 * shown.
 */
package com.fenvobex.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.server.ImagesEngine;
import com.fenvobex.utils.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PagerAdapterEvents extends PagerAdapter {

    protected Activity context;
    private View mCurrentView;

    /**
     * One entry is added on each instantiateItem call and none is removed in destroyItem, so a
     * page that is built again adds a further entry.
     */
    protected ArrayList<LinearLayout> pages;
    protected MatchDetailItem matchDetailItem;


    public PagerAdapterEvents(Activity activity, MatchDetailItem matchDetailItem) {
        context = activity;
        this.matchDetailItem = matchDetailItem;
        pages = new ArrayList<LinearLayout>();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, as returned by instantiateItem, so the cast holds.
        mCurrentView = (View) object;
    }

    public View getmCurrentView() {
        return mCurrentView;
    }

    /**
     * pos is ignored; returns the tallest page so the pager can size to fit. Throws if no page has
     * been created yet. A page's height is the bottom of its measured layout, which for page 1 is
     * the second team's table, below the first.
     */
    public int getHeightPage(int pos) {
        // высота самой высокой страницы
        int heightMax = pages.get(0).getBottom();
        // getBottom is 0 for a view that has not been laid out yet, so pages not yet laid out do
        // not raise the maximum.
        for (int i = 0; i < pages.size(); i++) {
            int height_curr = pages.get(i).getBottom();
            if (heightMax < height_curr) heightMax = height_curr;
        }
        return heightMax;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.err.println("instantiateItem");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout tl = null;
        LinearLayout ll = null;
        if (position == 0) {
            tl = (LinearLayout) inflater
                    .inflate(R.layout.match_stenograma, container, false);
            ll = (LinearLayout) tl.findViewById(R.id.llStenograma);

            int len = matchDetailItem.online.size();
            for (int i = 0; i < len; i++) {
                View row = inflater.inflate(R.layout.match_stenogramma_row, tl, false);
                TextView tvTimeEvent = (TextView) row.findViewById(R.id.tvTimeEvent);
                TextView tvEvent = (TextView) row.findViewById(R.id.tvEvent);
                ImageView ivEventAction = (ImageView) row.findViewById(R.id.ivEventAction);
                MatchDetailItem.Online online = matchDetailItem.online.get(i);

                // Converts the minute to text. Traces: a value printing as "45.0" becomes "45'0"
                // and then "45'". "5.0" becomes "5'". "90.3" becomes "90+3'". Anything starting
                // with 0, such as "0.0", becomes empty. A string too short to index also ends up
                // empty, through the catch.
                String min;
                try {
                    min = String.valueOf(online.time_event).replace('.', '\'');

                    if (min.length() == 4 && min.charAt(3) == '0') {
                        min = min.substring(0, 3);
                    } else if (min.charAt(0) == '0') {
                        min = "";
                    } else {
                        if (min.charAt(1) == '\'') {
                            min = min.substring(0, 1).concat("'");
                        } else {
                            min = min.replace("'", "+").concat("'");
                        }
                    }
                } catch (Exception e) {
                    min = "";
                }

                tvTimeEvent.setText(min);
                // fromHtml drops the markup, then blank-line pairs are removed so the event text
                // stays compact.
                tvEvent.setText(Html.fromHtml(online.event).toString().replaceAll("\n\n", ""));

                // Four known icon names map to bundled drawables, compared without regard to case.
                // Any other name is fetched from a fixed remote folder through ImagesEngine. A
                // null name gets a blank spacer so the rows stay aligned.
                if (!(online.pics == null)) {
                    ImagesEngine ie = ImagesEngine.getInstance();
                    if (online.pics.toLowerCase().equals("bt_subst.gif"))
                        ivEventAction.setImageResource(R.drawable.change);
                    else if (online.pics.toLowerCase().equals("bt_goal.gif"))
                        ivEventAction.setImageResource(R.drawable.ball);
                    else if (online.pics.toLowerCase().equals("bt_yell_card.gif"))
                        ivEventAction.setImageResource(R.drawable.yellowcards);
                    else if (online.pics.toLowerCase().equals("bt_red_card.gif"))
                        ivEventAction.setImageResource(R.drawable.redcards);

                    else ie.getImage("http://fc.example/data/imgdata/fc/i/" + online.pics, ivEventAction);
                } else {
                    ivEventAction.setImageResource(R.drawable.ic_def_space);
                }

                ll.addView(row);
            }

            tl.setTag(position);
        } else if (position == 1) {
            // ПРОТОКОЛ
            tl = (LinearLayout) inflater
                    .inflate(R.layout.match_protocol, container, false);
            TextView tvProtocolTeam1 = (TextView) tl.findViewById(R.id.tvProtocolTeam1);
            tvProtocolTeam1.setText(matchDetailItem.cur_match.name_team_left);
            // Заполним данные первой команды ЗАМЕНЫ и ФУТБОЛИСТЫ
            LinearLayout ll1 = (LinearLayout) tl.findViewById(R.id.match_protocol_table1);

            // Sorting by num_player comes first, so the removal below and the table rows both
            // follow shirt-number order.
            ArrayList<MatchDetailItem.Cur_match_events> events_left = matchDetailItem.getEventsByTeam(matchDetailItem.cur_match.team_left);

            Collections.sort(events_left, new Comparator<MatchDetailItem.Cur_match_events>() {
                @Override
                public int compare(MatchDetailItem.Cur_match_events lhs, MatchDetailItem.Cur_match_events rhs) {
                    return lhs.num_player.compareTo(rhs.num_player);
                }
            });
            // Must run before the rows are built, or the incoming player would get a row of his
            // own as well as a mention in the substitution row.
            removeCameOn(events_left);
            int len = events_left.size();
            for (int i = 0; i < len; i++) {
                MatchDetailItem.Cur_match_events event = events_left.get(i);
                View row = (LinearLayout) inflater.inflate(R.layout.match_protocol_row, ll1, false);
                TextView tvProtocolNum = (TextView) row.findViewById(R.id.tvProtocolNum);
                TextView tvProtocolNum2 = (TextView) row.findViewById(R.id.tvProtocolNum2);
                TextView tvProtocolName = (TextView) row.findViewById(R.id.tvProtocolName);
                TextView tvProtocolName2 = (TextView) row.findViewById(R.id.tvProtocolName2);
                TextView tvProtocolTime = (TextView) row.findViewById(R.id.tvProtocolTime);
                ImageView ivProtocolIcon = (ImageView) row.findViewById(R.id.ivProtocolIcon);

                // Unlike the live events, time_event must be an integral value here, because %d
                // rejects anything else.
                tvProtocolNum.setText(String.format("№%d", event.num_player));
                tvProtocolName.setText((event.lname != null) ? event.lname : event.name_player);
                tvProtocolTime.setText(String.format("%d'", event.time_event));
                if (!(event.pics == null)) {
                    ImagesEngine ie = ImagesEngine.getInstance();
                    if (event.pics.toLowerCase().equals("bt_subst.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.change);
                    else if (event.pics.toLowerCase().equals("bt_goal.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.ball);
                    else if (event.pics.toLowerCase().equals("bt_yell_card.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.yellowcards);
                    else if (event.pics.toLowerCase().equals("bt_red_card.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.redcards);
                    else ie.getImage(event.pics_prefix + event.pics, ivProtocolIcon);
                } else {
                    ivProtocolIcon.setImageResource(R.drawable.ic_def_space);
                }

                // A substitution row also shows the player who came on, whose own row was removed
                // above.
                if (event.id_event == 1) {
                    tvProtocolNum2.setVisibility(View.VISIBLE);
                    tvProtocolNum2.setText(String.format("№%d", event.numinout));
                    tvProtocolName2.setVisibility(View.VISIBLE);
                    // The incoming player's name is looked up from this team's id and the
                    // substitution's numinout.
                    tvProtocolName2.setText(matchDetailItem.getNameByNum(matchDetailItem.cur_match.team_left.intValue(), event.numinout.intValue()));
                }
                ll1.addView(row);
            }

            TextView tvProtocolTeam2 = (TextView) tl.findViewById(R.id.tvProtocolTeam2);
            tvProtocolTeam2.setText(matchDetailItem.cur_match.name_team_right);

            // Заполним данные второй команды ЗАМЕНЫ и ФУТБОЛИСТЫ
            ll = (LinearLayout) tl.findViewById(R.id.match_protocol_table2);
            // Same steps as for the first team, with ll now pointing at the second table.
            ArrayList<MatchDetailItem.Cur_match_events> events_right = matchDetailItem.getEventsByTeam(matchDetailItem.cur_match.team_right);
            Collections.sort(events_right, new Comparator<MatchDetailItem.Cur_match_events>() {
                @Override
                public int compare(MatchDetailItem.Cur_match_events lhs, MatchDetailItem.Cur_match_events rhs) {
                    return lhs.num_player.compareTo(rhs.num_player);
                }
            });
            removeCameOn(events_right);
            len = events_right.size();
            for (int i = 0; i < len; i++) {
                MatchDetailItem.Cur_match_events event = events_right.get(i);
                View row = (LinearLayout) inflater.inflate(R.layout.match_protocol_row, ll, false);
                TextView tvProtocolNum = (TextView) row.findViewById(R.id.tvProtocolNum);
                TextView tvProtocolNum2 = (TextView) row.findViewById(R.id.tvProtocolNum2);
                TextView tvProtocolName = (TextView) row.findViewById(R.id.tvProtocolName);
                TextView tvProtocolName2 = (TextView) row.findViewById(R.id.tvProtocolName2);
                TextView tvProtocolTime = (TextView) row.findViewById(R.id.tvProtocolTime);
                ImageView ivProtocolIcon = (ImageView) row.findViewById(R.id.ivProtocolIcon);

                tvProtocolNum.setText(String.format("№%d", event.num_player));
                tvProtocolName.setText((event.lname != null) ? event.lname : event.name_player);
                tvProtocolTime.setText(String.format("%d'", event.time_event));
                if (!(event.pics == null)) {
                    ImagesEngine ie = ImagesEngine.getInstance();
                    if (event.pics.toLowerCase().equals("bt_subst.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.change);
                    else if (event.pics.toLowerCase().equals("bt_goal.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.ball);
                    else if (event.pics.toLowerCase().equals("bt_yell_card.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.yellowcards);
                    else if (event.pics.toLowerCase().equals("bt_red_card.gif"))
                        ivProtocolIcon.setImageResource(R.drawable.redcards);
                    else ie.getImage(event.pics_prefix + event.pics, ivProtocolIcon);
                } else {
                    ivProtocolIcon.setImageResource(R.drawable.ic_def_space);
                }

                if (event.id_event == 1) {
                    tvProtocolNum2.setVisibility(View.VISIBLE);
                    tvProtocolNum2.setText(String.format("№%d", event.numinout));
                    tvProtocolName2.setVisibility(View.VISIBLE);
                    tvProtocolName2.setText(matchDetailItem.getNameByNum(matchDetailItem.cur_match.team_right.intValue(), event.numinout.intValue()));
                }
                ll.addView(row);
            }

            tl.setTag(position);

        } else {
            // КОНФЕРЕНЦІЯ
            tl = (LinearLayout) inflater
                    .inflate(R.layout.match_pressconf, container, false);
            ll = (LinearLayout) tl.findViewById(R.id.llPressconf);
            WebView wVPressConf = (WebView) ll.findViewById(R.id.wVPressConf);
            // A fully transparent background lets the page's own background show through the
            // WebView.
            wVPressConf.setBackgroundColor(0x00000000);

            String formatPressConf = "";
            try {
                // If the template cannot be read, it stays empty and so does the page.
                formatPressConf = IOUtils.readStream(context.getAssets().open("htmlFormatPressconf.html"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            String html = "";
            System.err.println("matchDetailItem.cur_match.press_conf = " + matchDetailItem.cur_match.press_conf);
            // A press_conf of exactly this placeholder paragraph counts as no conference, and the
            // page is left blank.
            if (!matchDetailItem.cur_match.press_conf.equals("<p>0&nbsp;</p>")) {
                // The conference HTML goes in place of the {press_conf} marker in the template.
                html = formatPressConf.replace("{press_conf}", matchDetailItem.cur_match.press_conf);
            }

            wVPressConf.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            tl.setTag(position);
        }

        // For page 1, ll is the second team's table, the last part of the page.
        pages.add(ll);

        ((ViewPager) container).addView(tl, 0);
        return tl;
    }

    /**
     * Removes the own row of each player who came on in a substitution of events, the first other
     * row with the number the substitution names: the substitution's row shows him.
     */
    private static void removeCameOn(ArrayList<MatchDetailItem.Cur_match_events> events) {
        // Iterates over a copy so that removing from events does not disturb the loop. Example:
        // rows #3, #7 (substitution, numinout 14), #14 → the #14 row is removed.
        for (MatchDetailItem.Cur_match_events sub : new ArrayList<MatchDetailItem.Cur_match_events>(events)) {
            if (sub.id_event != 1) continue;
            for (MatchDetailItem.Cur_match_events event : events)
                if (event.id_event != 1 && event.num_player.equals(sub.numinout)) {
                    // Only the first match is removed, and the inner loop stops right after the
                    // removal, so it never continues over the changed list.
                    events.remove(event);
                    break;
                }
        }
    }

    /**
     * Takes the page off the pager but leaves its entry in pages.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }


    @Override
    public int getCount() {
        // The number of pages is fixed at three, whatever the match data holds.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (position == 0) ? "СТЕНОГРАММА" : (position == 1) ? "ПРОТОКОЛ" : (position == 2) ? "КОНФЕРЕНЦИЯ" : "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its root view, so identity of the view is all that is checked.
        return view.equals(object);
    }

}
