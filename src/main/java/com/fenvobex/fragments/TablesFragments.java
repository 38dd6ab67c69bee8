/*
 * Three fragments each show one tournament standings table: they request it by a fixed id from
 * ServerEngine and draw it once the listener fires. Each inflates the same table layout and
 * registers a CustomOnListener in onCreateView. In OnTableDetail it reads the engine's table
 * field, fills a WebView with the styled HTML and sets a TextView to the competition name. The
 * first two keep the engine in a field set in onCreate, so onCreate must run before onCreateView;
 * the third calls ServerEngine.getInstance() at each use. The num argument set by newInstance is
 * read back into mNum in onCreate, defaulting to 1 when there are no arguments.
 */
package com.fenvobex.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.models.TournamentTableItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

/**
 * Serves only as a namespace for the static nested fragment classes below.
 */
public class TablesFragments {
    /**
     * Requests table 3; apart from that id it follows the same steps as the fragment below.
     */
    public static class TableUkrainianYouthChampU19Fragment extends BaseFragment {
        protected int mNum;
        protected TextView tableTitle;
        protected WebView webView;
        protected String tournamentTableText = "";
        protected ServerEngine serverEngine;

        /**
         * num goes into the arguments Bundle rather than a field, so it is restored when the
         * system recreates the fragment.
         */
        public static TableUkrainianYouthChampU19Fragment newInstance(int num) {
            TableUkrainianYouthChampU19Fragment f = new TableUkrainianYouthChampU19Fragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to 1 when the fragment was built without arguments, for example through
            // its default constructor.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;

            // The callback in onCreateView reads this field, and onCreate runs before
            // onCreateView, so it is set by then.
            serverEngine = ServerEngine.getInstance();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // v is final so the anonymous listener can look up its child views when the data
            // arrives.
            final View v = inflater.inflate(R.layout.fragment_table_main, container, false);

            // The request is issued on every onCreateView, so coming back to this screen after its
            // view was destroyed fetches table 3 again.
            serverEngine.getTableById(3, new CustomOnListener(){
                @Override
                public void OnTableDetail(TournamentTableItem item) {
                    // Views are looked up inside the callback rather than before the request, so
                    // they are only bound once data has arrived; a screen already left takes none.
                    super.OnTableDetail(item);
                    if (!isAdded()) return;

                    // The text comes from the engine's table field, not from item, so the page
                    // shows whatever table the engine holds when this callback runs.
                    String table_text = serverEngine.table.getTable_text();

                    webView = (WebView) v.findViewById(R.id.tournamentTableWebView);
                    webView.getSettings();
                    webView.setBackgroundColor(getResources().getColor(R.color.theme_gray_light));
                    // The style prefix grays and bolds the first row as a header, fills even rows
                    // with white and centers the first column; table_text is placed between it and
                    // the closing tags.
                    String table_style = "<html><head><style media=\"screen\" type=\"text/css\"> table {border-collapse: collapse; width:100%; } td {font-size:12; font-family:Helvetica Neue; height:26px;}tr:nth-child(2n) {background:white; }tr:nth-child(1) {background:rgb(165,164,164);  color:#fff; font-weight:bold;}td:nth-child(1) {text-align:center;}</style></head><body>";
                    // A table_text of <table>…</table> becomes one page: the style head, then the
                    // table, then </body></html>, loaded as UTF-8 HTML with empty base and history
                    // URLs.
                    webView.loadDataWithBaseURL("", table_style + table_text + "</body></html>", "text/html", "UTF-8", "");

                    // The font is read from the app's assets on every callback; getActivity() is
                    // non-null here because isAdded() was checked above.
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                    tableTitle = (TextView) v.findViewById(R.id.tournamentTableTitle);
                    tableTitle.setText(serverEngine.table.getName_competition_lang());
                    tableTitle.setTypeface(tf);
                }
            });

            v.setTag("MatchTableFragment");
            return v;
        }

        void setTableText(String tableText) {
            this.tournamentTableText = tableText;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }
    }
    /**
     * Same flow as the fragment above, but it requests table 2 instead of 3.
     */
    public static class TableUkrainianYouthChampFragment extends BaseFragment {

        protected int mNum;
        protected TextView tableTitle;
        protected WebView webView;
        protected String tournamentTableText = "";
        protected ServerEngine serverEngine;

        public static TableUkrainianYouthChampFragment newInstance(int num) {
            TableUkrainianYouthChampFragment f = new TableUkrainianYouthChampFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;

            serverEngine = ServerEngine.getInstance();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.fragment_table_main, container, false);

            // Table 2 is requested afresh each time the view is built.
            serverEngine.getTableById(2, new CustomOnListener(){
                @Override
                public void OnTableDetail(TournamentTableItem item) {
                    super.OnTableDetail(item);
                    // getResources() and getActivity() below need an attached fragment, so a reply
                    // that comes after detaching is dropped here.
                    if (!isAdded()) return;

                    String table_text = serverEngine.table.getTable_text();

                    webView = (WebView) v.findViewById(R.id.tournamentTableWebView);
                    webView.getSettings();
                    webView.setBackgroundColor(getResources().getColor(R.color.theme_gray_light));
                    String table_style = "<html><head><style media=\"screen\" type=\"text/css\"> table {border-collapse: collapse; width:100%; } td {font-size:12; font-family:Helvetica Neue; height:26px;}tr:nth-child(2n) {background:white; }tr:nth-child(1) {background:rgb(165,164,164);  color:#fff; font-weight:bold;}td:nth-child(1) {text-align:center;}</style></head><body>";
                    webView.loadDataWithBaseURL("", table_style + table_text + "</body></html>", "text/html", "UTF-8", "");

                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                    tableTitle = (TextView) v.findViewById(R.id.tournamentTableTitle);
                    tableTitle.setText(serverEngine.table.getName_competition_lang());
                    tableTitle.setTypeface(tf);
                }
            });

            v.setTag("MatchTableFragment");
            return v;
        }

        void setTableText(String tableText) {
            this.tournamentTableText = tableText;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * Requests table 1 and keeps no engine field; it calls ServerEngine.getInstance() at each use,
     * so it does not need onCreate to have stored the engine.
     */
    public static class TableUkrainianMainChampFragment extends BaseFragment {

        int mNum;
        protected TextView tableTitle;
        protected WebView webView;
        protected String tournamentTableText = "";

        public static TableUkrainianMainChampFragment newInstance(int num) {
            TableUkrainianMainChampFragment f = new TableUkrainianMainChampFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.fragment_table_main, container, false);

            ServerEngine.getInstance().getTableById(1, new CustomOnListener(){
                @Override
                public void OnTableDetail(TournamentTableItem item) {
                    super.OnTableDetail(item);
                    if (!isAdded()) return;

                    // As in the two fragments above, the text is read from the engine's table
                    // field rather than from item.
                    String table_text = ServerEngine.getInstance().table.getTable_text();

                    webView = (WebView) v.findViewById(R.id.tournamentTableWebView);
                    webView.getSettings();
                    webView.setBackgroundColor(getResources().getColor(R.color.theme_gray_light));
                    String table_style = "<html><head><style media=\"screen\" type=\"text/css\"> table {border-collapse: collapse; width:100%; } td {font-size:12; font-family:Helvetica Neue; height:26px;}tr:nth-child(2n) {background:white; }tr:nth-child(1) {background:rgb(165,164,164);  color:#fff; font-weight:bold;}td:nth-child(1) {text-align:center;}</style></head><body>";
                    webView.loadDataWithBaseURL("", table_style + table_text + "</body></html>", "text/html", "UTF-8", "");

                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                    tableTitle = (TextView) v.findViewById(R.id.tournamentTableTitle);
                    tableTitle.setText(ServerEngine.getInstance().table.getName_competition_lang());
                    tableTitle.setTypeface(tf);
                }
            });

            v.setTag("MatchCalendarFragment");
            return v;
        }

        void setTableText(String tableText) {
            this.tournamentTableText = tableText;
        }
    }
}
