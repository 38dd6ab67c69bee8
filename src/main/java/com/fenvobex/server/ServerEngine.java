/*
 * Acts as the app's one shared gateway to the club's server: each public request method wraps its
 * arguments in a JSON body of the form {"ROW": {...}}, hands it to an HTTPRequestTask, and
 * receives the reply in an anonymous CustomOnListener whose OnJSON parses rows into model objects
 * through their setJSON methods. Results go back to the caller's listener, and several are also
 * kept in the public fields here or written through DatabaseHelper. Most callbacks clear the
 * shared newsIsLoading flag after a successful parse, but only getNews, getVideos and getComments
 * set it. getInstance(Context) must run before the no-argument getInstance(). getNewsCategories,
 * getMatches and getMapPointsByDate fill the lists that getFilterNewsCat, getMatchItem and
 * getMapSaleTickePointIDByName then read.
 */
package com.fenvobex.server;

import android.content.Context;
import android.util.Log;

import com.fenvobex.R;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.models.AvailableTicketsItem;
import com.fenvobex.models.AvailableTournamentTables;
import com.fenvobex.models.CommentItem;
import com.fenvobex.models.Competition;
import com.fenvobex.models.HistoryItem;
import com.fenvobex.models.MapSalePointItem;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.MatchOnlineItem;
import com.fenvobex.models.NewsCategory;
import com.fenvobex.models.NewsItem;
import com.fenvobex.models.NewsItemInfo;
import com.fenvobex.models.PLayerSeasonStats;
import com.fenvobex.models.PhotoGallItem;
import com.fenvobex.models.PlayerItem;
import com.fenvobex.models.SeasonItem;
import com.fenvobex.models.TeamItem;
import com.fenvobex.models.TicketPoint;
import com.fenvobex.models.TournamentTableItem;
import com.fenvobex.models.TurnListItem;
import com.fenvobex.models.VideoItem;
import com.fenvobex.utils.NetworkUtil;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every list field is replaced with a new object when a response arrives, not edited in place. A
 * caller that kept a reference to an earlier list therefore keeps the old contents, and must read
 * the field again to see new data.
 */
public class ServerEngine {
    /**
     * Holds whichever Context the first getInstance(Context) call received. onNetworkChange uses
     * it to query connectivity, and the news-category callback uses it to load the localized "all"
     * label.
     */
    public Context context;
    /**
     * The newsItems.
     */
    public ArrayList<NewsItem> newsItems;
    /**
     * The videos.
     */
    public ArrayList<VideoItem> videos;

    /**
     * The tickets.
     */
    public ArrayList<MapSalePointItem> tickets;
    public ArrayList<TicketPoint> ticketMapPoints;
    /**
     * Rebuilt on each successful getAvailableTickets response. Its order is the reverse of the
     * server's row order.
     */
    public ArrayList<AvailableTicketsItem> availableTicketsItems;
    /**
     * The newsCategories.
     */
    public ArrayList<NewsCategory> newsCategories;
    /**
     * The matches.
     */
    public ArrayList<MatchItem> matches;
    /**
     * The available tables.
     */
    public ArrayList<AvailableTournamentTables> availableTables;
    /**
     * The table.
     */
    public TournamentTableItem table;
    /**
     * The images.
     */
    public List<MatchDetailItem.Cur_match_foto> images;
    /**
     * The isLoading flag for news.
     */
    public boolean newsIsLoading = false;
    /**
     * Written only by onNetworkChange. It keeps its default of false until that method has run at
     * least once.
     */
    public boolean isOnline;
    public boolean gpsAllowed;

    /**
     * Private, so the only way to get an engine is through getInstance(Context), which keeps a
     * single instance per process.
     */
    private ServerEngine(Context context) {
        this.context = context;
    }

    /**
     * Stays null until the first getInstance(Context) call, and is never cleared after that.
     */
    private static ServerEngine mInstance;

    /**
     * Creates the instance lazily on the first call. On every later call the context argument is
     * ignored and the existing engine is returned unchanged.
     */
    public static ServerEngine getInstance(Context context) {
        Log.w("MY_TAG", "ServerEngine::getInstance()");
        if (mInstance == null)
            mInstance = new ServerEngine(context);
        return mInstance;
    }

    /**
     * Returns null if getInstance(Context) has not run yet. Callers of this overload therefore
     * depend on some earlier code having created the engine.
     */
    public static ServerEngine getInstance() {
        Log.w("MY_TAG", "ServerEngine::getInstance()");
        return mInstance;
    }

    public void onNetworkChange() {
        // The status is compared only with the mobile and Wi-Fi constants. Any other value,
        // including the no-connection value, counts as offline.
        int status = NetworkUtil.getConnectivityStatus(context);
        if (status == NetworkUtil.TYPE_MOBILE || status == NetworkUtil.TYPE_WIFI) {
                // Writes through getInstance() instead of this. Both refer to the same object
                // whenever this engine came from getInstance(Context).
                getInstance().isOnline = true;
        } else {
            getInstance().isOnline = false;
        }
    }

    /**
     * Convert news set to array list array list.
     *
     * @param set   the set
     * @param items the items (not used)
     * @return the array list of news items
     */
    public ArrayList<NewsItem> convertNewsSetToArrayList(Set<NewsItem> set, ArrayList<NewsItem> items) {
        // The items argument is ignored. The returned list is a new ArrayList in the set's
        // iteration order, so later changes to it do not touch the set.
        return new ArrayList<>(set);
    }

    /**
     * Get news.
     *
     * @param startAt    the start at
     * @param maxResults the max results
     * @param cattegory  the cattegory
     * @param isAuth     the is auth
     * @param mainNews   the main news
     * @param listener   the listener
     */
    public synchronized void getNews(int startAt, int maxResults, ArrayList<Integer> cattegory, boolean isAuth, boolean mainNews, final CustomOnListener listener) {
        // Set before the request is sent. It is cleared only after a successful parse and listener
        // call, so a null response or a JSON error leaves it true.
        newsIsLoading = true;
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("startAt", startAt);
            jreq_row.put("maxResults", maxResults);
            // The category IDs become a JSON array in list order. For example, the filter [3, 7]
            // from getFilterNewsCat is sent as [3,7].
            jreq_row.put("category", new JSONArray(cattegory));
            // The two flags are sent as the strings "true" and "false" rather than as JSON
            // booleans, so the request keeps string values here.
            jreq_row.put("isAuth", isAuth ? "true" : "false");
            jreq_row.put("mainNews", mainNews ? "true" : "false");
            // All request bodies in this class nest their fields under a single "ROW" object. The
            // response parsers likewise read their rows from a "ROW" key.
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/newscatalog/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    // When the task delivers a null response, nothing happens. The listener is not
                    // called and newsItems keeps its previous value.
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                        // Each response replaces newsItems instead of appending to it. After a
                        // request with startAt 20 and maxResults 10, the field holds only those
                        // ten or fewer items, not the earlier pages.
                        newsItems = new ArrayList<>();
                        try {
                            // Expects data.ROW to be an array. A single object or a missing key
                            // throws JSONException, which is printed, and the listener is then
                            // never called.
                            JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                            for (int index = 0, len = jrows.length(); index < len; index++) {
                                NewsItem item = new NewsItem();
                                item.setJSON((JSONObject) jrows.get(index));
                                newsItems.add(item);
                            }
                            if (listener != null) {
                                listener.OnNewsCatalog(newsItems);
                            }
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get news by id.
     *
     * @param id        the id
     * @param sessionID the session id
     * @param listener  the listener
     */
    public synchronized static void getNewsByID(int id, String sessionID, final CustomOnListener listener) {
        // Static, so it reads no engine state and stores nothing. The listener must be non-null,
        // because the callback calls it without a check.
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("id", id);
            jreq_row.put("sessionID", sessionID);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("https://club-api.example/apphone/ru/news/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres == null)
                        return;
                    try {
                        // Here data.ROW is read as a single object, the one news article, rather
                        // than as an array of rows.
                        JSONObject jrow = (JSONObject) ((JSONObject) jres.get("data")).get("ROW");
                        NewsItemInfo itemInfo = new NewsItemInfo();
                        itemInfo.setJSON(jrow);
                        // The photo gallery sits at the top level of the response under "fotogal",
                        // beside "data", and is optional. itemInfo.gallery is assigned only when
                        // that key is present.
                        if (jres.has("fotogal")) {
                            JSONArray galleryList = jres.getJSONObject("fotogal").getJSONArray("ROW");
                            int galLen = galleryList.length();
                            itemInfo.gallery = new ArrayList<>();
                            for (int i = 0; i < galLen; i++) {
                                PhotoGallItem gallItem = new PhotoGallItem();
                                gallItem.setJSON(galleryList.getJSONObject(i));
                                itemInfo.gallery.add(gallItem);
                            }
                        }

                        listener.OnNewsItemInfo(itemInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get news categories.
     *
     * @param listener the listener
     */
    public synchronized void getNewsCategories(final CustomOnListener listener) {
        // Loads the cached categories from the database synchronously before any network work.
        // This lets getFilterNewsCat use stored choices even if the refresh never returns.
        DatabaseHelper db = DatabaseHelper.getInstance();
        newsCategories = db.getNewsCat();
        if (newsCategories == null) {
            newsCategories = new ArrayList<>();
        }

        // The request body is empty and the method is GET, so the server returns the full category
        // list each time.
        JSONObject jreq = new JSONObject();
        HTTPRequestTask post_jreq = new HTTPRequestTask();
        post_jreq.setUrl("http://club-api.example/apphone/ru/news/catnews/");
        post_jreq.setMethod(HTTPRequestTask.GET);
        post_jreq.setResultListener(new CustomOnListener() {
            @Override
            public void OnJSON(JSONObject jres) {
                super.OnJSON(jres);
                if (jres != null) {
                    ArrayList<NewsCategory> items = new ArrayList<>();
                    try {
                        JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                        DatabaseHelper db = DatabaseHelper.getInstance();
                        // The database update is bracketed by startUpdateNewsCat and
                        // finishUpdateNewsCat. Every row of this response, including the synthetic
                        // entry, is added between those two calls.
                        db.startUpdateNewsCat();
                        // Inserts an "all" entry with only a localized name ahead of the server
                        // rows. getFilterNewsCat treats index 0 of newsCategories as this entry,
                        // so the list read back from the database must keep it first.
                        NewsCategory ncAll = new NewsCategory();
                        ncAll.setName_def(context.getString(R.string.all));
                        items.add(ncAll);
                        db.addNewsCat(ncAll);
                        for (int index = 0, len = jrows.length(); index < len; index++) {
                            NewsCategory item = new NewsCategory();
                            item.setJSON((JSONObject) jrows.get(index));
                            items.add(item);
                            db.addNewsCat(item);
                        }
                        db.finishUpdateNewsCat();
                        // Re-reads the stored rows into newsCategories. The listener receives the
                        // freshly built items list instead, so the two are separate objects.
                        newsCategories = db.getNewsCat();
                        if (listener != null) {
                            listener.OnNewsCategory(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        post_jreq.execute(jreq);
    }

    /**
     * Gets filter news cat.
     *
     * @return the filter news cat
     */
    public ArrayList<Integer> getFilterNewsCat() {
        // Builds the category filter sent by getNews. Suppose the entries are [all, 3, 7]. With
        // "all" checked the result is [3, 7]. With only 7 checked it is [7]. With nothing checked
        // it is an empty list.
        ArrayList<Integer> filter = new ArrayList<>();
        if (newsCategories != null && newsCategories.size() > 0) {
            boolean allCat = newsCategories.get(0).isChecked();
            // Starts at 1 so the "all" entry itself never adds an ID. Its checked state only
            // decides whether every other entry is included.
            for (int i = 1; i < newsCategories.size(); i++) {
                NewsCategory ci = newsCategories.get(i);
                if (allCat) {
                    filter.add(ci.getId_cat());
                } else if (ci.isChecked()) {
                    filter.add(ci.getId_cat());
                }
            }
        }
        return filter;
    }

    /**
     * Get competitions.
     *
     * @param listener the listener
     */
    public synchronized void getCompetitions(final CustomOnListener listener) {
        // Fetches competitions by GET and replaces their stored rows through the start, add and
        // finish database calls. The list is passed to the listener but is not kept in any field
        // here.
        JSONObject jreq = new JSONObject();
        HTTPRequestTask post_jreq = new HTTPRequestTask();
        post_jreq.setUrl("http://club-api.example/apphone/ru/matches/competitions/");
        post_jreq.setMethod(HTTPRequestTask.GET);
        post_jreq.setResultListener(new CustomOnListener() {
            @Override
            public void OnJSON(JSONObject jres) {
                super.OnJSON(jres);
                if (jres != null) {
                    ArrayList<Competition> items = new ArrayList<>();
                    try {
                        JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                        DatabaseHelper db = DatabaseHelper.getInstance();
                        // Every competition row is added between startUpdateCompetitions and
                        // finishUpdateCompetitions, in the same way as news categories.
                        db.startUpdateCompetitions();
                        for (int i = 0; i < jrows.length(); i++) {
                            Competition item = new Competition();
                            item.setJSON((JSONObject) jrows.get(i));
                            items.add(item);
                            db.addCompetitions(item);
                        }
                        db.finishUpdateCompetitions();
                        if (listener != null) {
                            listener.OnCompetitions(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        post_jreq.execute(jreq);
    }


    /**
     * Get matches.
     *
     * @param startDate the start date
     * @param endDate   the end date
     * @param listener  the listener
     */
    public synchronized void getMatches(String startDate, String endDate, final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            // The date strings are printed and then sent exactly as given. No format check or
            // conversion is done in this method.
            System.err.println("startDate == " + startDate);
            System.err.println("endDate == " + endDate);
            jreq_row.put("startDate", startDate);
            jreq_row.put("endDate", endDate);
            // Always asks for the first page of up to 500 matches. Rows beyond that count are not
            // requested by any later call.
            jreq_row.put("startAt", 0);
            jreq_row.put("maxResults", 500);
            // The category, competition and team lists are fixed ID arrays sent as JSON numbers.
            // Callers cannot change them through this method.
            jreq_row.put("category", new JSONArray().put(1).put(2));
            jreq_row.put("competition", new JSONArray().put(2).put(4).put(13).put(5).put(7).put(10));
            jreq_row.put("teams", new JSONArray().put(1).put(2));
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/matches/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                        DatabaseHelper db = DatabaseHelper.getInstance();
                        try {
                            JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                            // The stored matches are deleted only after data.ROW has been read as
                            // an array. A response without that array therefore leaves the
                            // database untouched.
                            db.deleteMatches();
                            matches = new ArrayList<>();
                            for (int index = 0, len = jrows.length(); index < len; index++) {
                                MatchItem item = new MatchItem();
                                item.setJSON((JSONObject) jrows.get(index));
                                matches.add(item);
                                db.addMatch(item);
                            }

                            // Keep the list ordered from newest to oldest
                            if (!matches.isEmpty()) {
                                // Only the first and last dates are compared, so the list comes
                                // out newest first only if the server sorted it one way or the
                                // other. For example, rows dated day 1, 8 and 15 have the last
                                // after the first, so they are reversed to 15, 8, 1.
                                Calendar c = Calendar.getInstance();
                                Calendar c2 = Calendar.getInstance();
                                c.setTime(matches.get(0).getDate_match_epoch());
                                c2.setTime(matches.get(matches.size() - 1).getDate_match_epoch());

                                // When the two end dates are equal, the list is left as it is,
                                // because after() is false in that case.
                                if (c2.after(c)) {
                                    Collections.reverse(matches);
                                }
                            }
                            if (listener != null) {
                                listener.OnMatch(matches);
                            }
                            // Clears the shared flag even though this method never set it.
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the listener receives null instead of a list, so
                            // OnMatch implementations must accept null.
                            if (listener != null) {
                                listener.OnMatch(null);
                            }
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets match item.
     *
     * @param match_id the match id
     * @return the match item
     */
    public MatchItem getMatchItem(int match_id) {
        // Linear search over the matches that getMatches stored, so matches must already have been
        // loaded. If several matches share an ID, the first one in list order is returned.
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getId_match() == match_id) {
                return matches.get(i);
            }
        }
        // Returns null when no match has this ID, including when the list is empty.
        return null;
    }

    /**
     * Get match by id.
     *
     * @param match_id the match id
     * @param listener the listener
     */
    public synchronized void getMatchByID(int match_id, final CustomOnListener listener) {
        // Requests one match's details by ID. The listener must be non-null, because it is called
        // without a check.
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("id", match_id);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/matches/matchdetail/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            try {
                                // Unlike most replies here, the match detail is read from a
                                // top-level "ROW" object rather than from under "data".
                                JSONObject jrow = jres.getJSONObject("ROW");
                                MatchDetailItem item = new MatchDetailItem();
                                item.setJSON(jrow);
                                listener.OnMatchDetail(item);
                                newsIsLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get table by id.
     *
     * @param table_id the table id
     * @param listener the listener
     */
    public synchronized void getTableById(int table_id, final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("id", table_id);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/competstands/table/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            try {
                                // data.ROW holds a single table object rather than an array of
                                // rows.
                                JSONObject jrow = (JSONObject) ((JSONObject) jres.get("data")).get("ROW");
                                TournamentTableItem item = new TournamentTableItem();
                                item.setJSON(jrow);
                                // The table field is updated before the listener runs, so code
                                // inside OnTableDetail can already read it.
                                table = item;
                                if (listener != null) {
                                    listener.OnTableDetail(item);
                                }
                                newsIsLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                        }
                    }
                }
            });
            System.err.println("Executing getTableByID...");
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }

    /**
     * Get availlable tournament tables.
     *
     * @param listener the listener
     */
    public synchronized void getAvaillableTournamentTables(final CustomOnListener listener) {
        // Fetches the list of available tables by GET with an empty body. The result goes only to
        // the listener; no field or database row is written.
        JSONObject jreq = new JSONObject();
        HTTPRequestTask post_jreq = new HTTPRequestTask();
        post_jreq.setUrl("http://club-api.example/apphone/ru/competstands/");
        post_jreq.setMethod(HTTPRequestTask.GET);
        post_jreq.setResultListener(new CustomOnListener() {
            @Override
            public void OnJSON(JSONObject jres) {
                super.OnJSON(jres);
                if (jres != null) {
                    ArrayList<AvailableTournamentTables> items = new ArrayList<>();
                    try {
                        JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                        for (int i = 0; i < jrows.length(); i++) {
                            AvailableTournamentTables item = new AvailableTournamentTables();
                            item.setJSON((JSONObject) jrows.get(i));
                            items.add(item);
                        }
                        if (listener != null) {
                            listener.OnAvailableTables(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        post_jreq.execute(jreq);
    }

    /**
     * Get videos.
     *
     * @param startAt    the start at
     * @param maxResults the max results
     * @param isAuth     the is auth
     * @param listener   the listener
     */
    public synchronized void getVideos(int startAt, int maxResults, boolean isAuth, final CustomOnListener listener) {
        // Marks loading before the request starts. The flag is cleared only when the response
        // parses successfully.
        newsIsLoading = true;
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("startAt", startAt);
            jreq_row.put("maxResults", maxResults);
            jreq_row.put("isAuth", isAuth ? "true" : "false");
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/videocatalog/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                        ArrayList<VideoItem> items = new ArrayList<>();
                        try {
                            JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                            for (int index = 0; index < jrows.length(); index++) {
                                VideoItem item = new VideoItem();
                                item.setJSON((JSONObject) jrows.get(index));
                                items.add(item);
                            }
                            // The page of videos replaces the videos field, in the same way as
                            // newsItems in getNews.
                            videos = items;
                            if (listener != null) {
                                listener.OnVideosCatalog(items);
                            }
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets comments.
     *
     * @param startAt    the start at
     * @param maxResults the max results
     * @param commentCat the comment cat
     * @param expandID   the expand id
     * @param userSID    the user sid
     * @param listener   the listener
     */
    public synchronized void getComments(int startAt, int maxResults, String commentCat, long expandID, String userSID, final CustomOnListener listener) {
        // Marks loading before the request. Both of the response paths below clear the flag after
        // they call the listener.
        newsIsLoading = true;
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("startAt", startAt);
            jreq_row.put("maxResults", maxResults);
            jreq_row.put("commentCat", commentCat);
            // expandID is sent as a JSON number, taken from a long here. postComment takes it as
            // an int.
            jreq_row.put("expandID", expandID);
            jreq_row.put("userSID", userSID);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("https://club-api.example/apphone/ru/comments/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            // Takes the array path whenever the serialized response contains a '['
                            // anywhere in it. Otherwise commlist.ROW is treated as a single
                            // comment object.
                            if (jres.toString().contains("[")) {
                                try {
                                    ArrayList<CommentItem> comments = new ArrayList<>();
                                    JSONArray commlist = ((JSONObject) jres.get("data")).getJSONObject("commlist").getJSONArray("ROW");
                                    int len = commlist.length();
                                    ArrayList<CommentItem> comm = new ArrayList<>();
                                    ArrayList<CommentItem> subComm = new ArrayList<>();
                                    for (int index = 0; index < len; index++) {
                                        CommentItem item = new CommentItem();
                                        item.setJSON((JSONObject) commlist.get(index));
                                        // A comment with id_comment_root equal to 0 is top level.
                                        // Any other value marks a reply to the comment with that
                                        // ID.
                                        if (item.getId_comment_root() == 0) {
                                            comm.add(item);
                                        } else {
                                            subComm.add(item);
                                        }
                                    }
                                    if (subComm.size() != 0) {
                                        // Place each reply right after its root comment
                                        int size = comm.size();
                                        int subCommSize = subComm.size();
                                        // Worked example: roots 10 and 20 with replies r1→20,
                                        // r2→10 and r3→20 come out as 10, r2, 20, r1, r3. Replies
                                        // keep their server order under each root. A reply whose
                                        // root is not among the top-level comments of this page is
                                        // left out of the result.
                                        for (int index = 0; index < size; index++) {
                                            comments.add(comm.get(index));
                                            for (int j = 0; j < subCommSize; j++) {
                                                if (comm.get(index).getId() == subComm.get(j).getId_comment_root()) {
                                                    comments.add(subComm.get(j));
                                                    // After a match is removed, the next reply shifts
                                                    // into index j. Refreshing the size and stepping j
                                                    // back makes the loop test that shifted reply on its
                                                    // next pass instead of skipping it.
                                                    subComm.remove(j);
                                                    subCommSize = subComm.size();
                                                    j--;
                                                }
                                            }
                                        }
                                    } else {
                                        // With no replies, the top-level list is passed on as is,
                                        // keeping the server's order.
                                        comments = comm;
                                    }

                                    if (listener != null) {
                                        listener.OnComments(comments);
                                    }
                                    newsIsLoading = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                System.err.println("OBJECT!!!!!!!!!!!!");
                                try {
                                    ArrayList<CommentItem> comments = new ArrayList<>();
                                    // When commlist has no ROW key, the listener still receives an
                                    // empty list, and the loading flag is cleared.
                                    if (((JSONObject) jres.get("data")).getJSONObject("commlist").has("ROW")) {


                                        JSONObject commlist = ((JSONObject) jres.get("data")).getJSONObject("commlist").getJSONObject("ROW");
                                        CommentItem item = new CommentItem();
                                        item.setJSON(commlist);
                                        comments.add(item);
                                    }

                                    if (listener != null) {
                                        listener.OnComments(comments);
                                    }
                                    newsIsLoading = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets history.
     *
     * @param listener the listener
     */
    public static void getHistory(final CustomOnListener listener) {
        // Static and not synchronized, and it does not touch newsIsLoading. It sends an empty body
        // and sets no method, so the task's default method applies.
        JSONObject jreq = new JSONObject();
        HTTPRequestTask post_jreq = new HTTPRequestTask();
        post_jreq.setUrl("http://club-api.example/apphone/ru/history/");
        post_jreq.setResultListener(new CustomOnListener() {
            @Override
            public void OnJSON(JSONObject jres) {
                super.OnJSON(jres);
                if (jres == null)
                    return;
                Log.i("JSON", jres.toString());
                try {
                    JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                    ArrayList<HistoryItem> historyItems = new ArrayList<>();
                    for (int index = 0, len = jrows.length(); index < len; index++) {
                        HistoryItem item = new HistoryItem();
                        item.setJSON((JSONObject) jrows.get(index));
                        historyItems.add(item);
                    }
                    if (listener != null) {
                        listener.OnHistory(historyItems);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        post_jreq.execute(jreq);
    }

    /**
     * Get team players.
     *
     * @param team     the team
     * @param listener the listener
     */
    public synchronized void getTeamPlayers(String team, final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("team", team);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            // Sets POST explicitly. Other request methods here either choose GET or leave the
            // task's default in place.
            post_jreq.setMethod(HTTPRequestTask.POST);
            post_jreq.setUrl("http://club-api.example/apphone/ru/team/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                        ArrayList<TeamItem> items = new ArrayList<>();
                        try {
                            // The player rows sit under a top-level "playerslist" key rather than
                            // under "data".
                            JSONArray jrows = ((JSONObject) jres.get("playerslist")).getJSONArray("ROW");
                            for (int index = 0, len = jrows.length(); index < len; index++) {
                                TeamItem item = new TeamItem();
                                // A row whose setJSON throws any exception is skipped without
                                // logging. The listener receives only the rows that parsed.
                                try {
                                    item.setJSON((JSONObject) jrows.get(index));
                                } catch (Exception ex) {
                                    continue;
                                }
                                items.add(item);
                            }
                            if (listener != null) {
                                listener.OnTeamPlayersList(items);
                            }
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get player by id.
     *
     * @param player_id the player id
     * @param listener  the listener
     */
    public synchronized void getPlayerById(int player_id, final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("id", player_id);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/player/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        // Logs only the last two thirds of the response text. For a 300-character
                        // response this prints characters 100 to 299.
                        Log.i("JSON", jres.toString().substring(jres.toString().length() / 3, jres.toString().length()));
                        try {
                            // data is an array by position: element 0 wraps the player in ROW, and
                            // element 1 wraps the season stats. The turn list sits separately, at
                            // the top level under "turnlist".
                            JSONArray data = jres.getJSONArray("data");
                            PlayerItem item = new PlayerItem();
                            item.setJSON(data.getJSONObject(0).getJSONObject("ROW"));

                            JSONArray turnList = jres.getJSONObject("turnlist").getJSONArray("ROW");
                            for (int index = 0, len = turnList.length(); index < len; index++) {
                                TurnListItem turnListItem = new TurnListItem();
                                turnListItem.setJSON((JSONObject) turnList.get(index));
                                item.getTurnlist().add(turnListItem);
                            }
                            // An empty object at position 1 means no stats, and then setStats is
                            // not called. If the data array has no second element, getJSONObject
                            // throws JSONException, which ends in OnError(0).
                            if (data.getJSONObject(1).length() > 0) {
                                JSONArray stats = data.getJSONObject(1).getJSONArray("ROW");
                                int statLen = stats.length();
                                item.setStats(new ArrayList<PLayerSeasonStats>());
                                for (int index = 0; index < statLen; index++) {
                                    PLayerSeasonStats statsItem = new PLayerSeasonStats();
                                    statsItem.setJSON((JSONObject) stats.get(index));
                                    item.getStats().add(statsItem);
                                }
                            }

                            if (listener != null) {
                                listener.OnPlayerDetail(item);
                            }
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            // Parse failures reach the listener as OnError(0), unlike most other
                            // methods here, which only print the error.
                            e.printStackTrace();
                            if (listener != null)
                                listener.OnError(0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            if (listener != null)
                                listener.OnError(0);
                        }
                    }
                }
            });
            System.err.println("Executing getTableByID...");
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }

    /**
     * Get online match.
     *
     * @param listener the listener
     */
    public synchronized void getOnlineMatch(final CustomOnListener listener) {
        // Sends a body holding an empty ROW with GET. The reply is read from a top-level "online"
        // object.
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/matches/live/");
            post_jreq.setMethod(HTTPRequestTask.GET);
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                        try {
                            Object json = new JSONTokener(jres.toString()).nextValue();

                            System.out.println("ARRAY!!!!!!!!!!!!!!!!!!!!!!!");
                            ArrayList<MatchOnlineItem> items = new ArrayList<>();
                            // First tries online.ROW as an array of live matches, one item per
                            // element.
                            JSONArray data = ((JSONObject) jres.get("online")).getJSONArray("ROW");
                            int len = data.length();
                            System.err.println("Online match");
                            for (int index = 0; index < len; index++) {
                                MatchOnlineItem item = new MatchOnlineItem();
                                item.setJSON((JSONObject) data.get(index));
                                items.add(item);
                            }
                            if (listener != null) {
                                listener.OnMatchOnline(items);
                            }
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            // Any JSONException in the array path restarts parsing with online.ROW
                            // as a single object. If that also fails, the listener still receives
                            // a list, which is empty in that case.
                            ArrayList<MatchOnlineItem> items = new ArrayList<>();
                            JSONObject data;
                            MatchOnlineItem item = new MatchOnlineItem();
                            try {
                                data = ((JSONObject) jres.get("online")).getJSONObject("ROW");
                                item.setJSON(data);
                                items.add(item);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            if (listener != null) {
                                listener.OnMatchOnline(items);
                            }
                            newsIsLoading = false;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }

    /**
     * Post comment.
     *
     * @param rid          the rid
     * @param text_comment the text comment
     * @param commentCat   the comment cat
     * @param expandID     the expand id
     * @param userSID      the user sid
     * @param listener     the listener
     */
    public synchronized void postComment(int rid, String text_comment, String commentCat, int expandID, String userSID, final CustomOnListener listener) {
        // Posts a comment or reply, where rid is sent as given next to the comment category,
        // expandID and session ID.
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq_row.put("rid", rid);
            // Encoding to UTF-8 and decoding back leaves well-formed text unchanged. The only
            // characters altered are unpaired surrogates, which the encoder replaces.
            byte[] bytes = text_comment.getBytes(Charset.forName("UTF-8"));
            String utf8Text = new String(bytes, Charset.forName("UTF-8"));
            jreq_row.put("text_comment", utf8Text);
            jreq_row.put("commentCat", commentCat);
            jreq_row.put("expandID", expandID);
            jreq_row.put("userSID", userSID);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("https://club-api.example/apphone/ru/comments/post/");
            post_jreq.setMethod(HTTPRequestTask.POST);
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            try {
                                // Reading data.ROW serves as the success check: the listener is
                                // called only when that object is present, and its contents are
                                // not used.
                                JSONObject row = (JSONObject) ((JSONObject) jres.get("data")).get("ROW");
                                if (listener != null) {
                                    // The listener always receives null here. The call itself is
                                    // the signal that the post succeeded.
                                    listener.OnHttpResponse(null);
                                }
                                newsIsLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                        }

                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }

    /**
     * Get available tickets.
     *
     * @param listener the listener
     */
    public synchronized void getAvailableTickets(final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/matches/buyticket/");
            post_jreq.setMethod(HTTPRequestTask.GET);
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            try {
                                // The field is reset before parsing. If both the array and the
                                // object paths fail, it is left as an empty list.
                                availableTicketsItems = new ArrayList<>();
                                JSONArray data = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                                int len = data.length();
                                System.err.println("Available tickets");
                                // Walks the rows from last to first, so server rows A, B, C are
                                // stored and delivered as C, B, A.
                                for (int index = len - 1; index >= 0; index--) {
                                    AvailableTicketsItem item = new AvailableTicketsItem();
                                    item.setJSON((JSONObject) data.get(index));
                                    availableTicketsItems.add(item);
                                }
                                if (listener != null) {
                                    listener.OnAvailableTickets(availableTicketsItems);
                                }
                                newsIsLoading = false;
                            } catch (JSONException e) {
                                // Falls back to a single data.ROW object when the array read or
                                // any item parse throws. In this path the listener is called only
                                // if the object parses.
                                JSONObject data;
                                System.err.println("AN OBJECT!!!!!!!!!!!!!!!!!!!!!");
                                availableTicketsItems = new ArrayList<>();
                                AvailableTicketsItem item = new AvailableTicketsItem();
                                try {
                                    data = ((JSONObject) jres.get("data")).getJSONObject("ROW");
                                    item.setJSON(data);
                                    availableTicketsItems.add(item);
                                    if (listener != null) {
                                        listener.OnAvailableTickets(availableTicketsItems);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                                newsIsLoading = false;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }

    /**
     * Get map points by date.
     *
     * @param date     the date
     * @param listener the listener
     */
    public synchronized void getMapPointsByDate(String date, final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        System.err.println("Loading maps points!!!!!");
        try {
            // The date string is sent under the key "datem" exactly as the caller passed it.
            jreq_row.put("datem", date);
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("https://club-api.example/apphone/ru/pointofsale/");
            post_jreq.setMethod(HTTPRequestTask.POST);
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            try {
                                JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                                ArrayList<MapSalePointItem> items = new ArrayList<>();
                                int len = jrows.length();
                                System.err.println("POINTS");
                                for (int index = 0; index < len; index++) {
                                    MapSalePointItem item = new MapSalePointItem();
                                    item.setJSON((JSONObject) jrows.get(index));
                                    // Each point's global_id is set to its position in this
                                    // response, so it equals its index in the tickets list.
                                    item.setGlobal_id(index);
                                    items.add(item);
                                }
                                // Replaced only after every row has parsed.
                                // getMapSaleTickePointIDByName then searches this list.
                                tickets = items;
                                if (listener != null) {
                                    listener.OnMapSalePointItems(items);
                                }
                                newsIsLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse error the listener receives null, so
                                // OnMapSalePointItems must accept it. The tickets field keeps its
                                // previous list.
                                if (listener != null) {
                                    listener.OnMapSalePointItems(null);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }
    /**
     * Finds a point by its exact, case-sensitive name. tickets must already have been loaded by
     * getMapPointsByDate.
     */
    public int getMapSaleTickePointIDByName(String name) {
        // Returns 0 when no name matches, which cannot be told apart from a match on the first
        // point.
        int res = 0;
        int len = tickets.size();
        for(int i = 0; i < len; i++) {
            if (tickets.get(i).getNamepoint_lang().equals(name)) {
                // Stops at the first equal name, so with duplicate names the lowest index wins.
                // This index equals that point's global_id.
                res = i;
                break;
            }
        }
        return res;
    }
    /**
     * Fetches seasons by GET with an empty ROW body. The listener callback is onSeasonItems, which
     * starts with a lower-case "on".
     */
    public synchronized void getSeasons(final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            jreq.put("ROW", jreq_row);
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            post_jreq.setUrl("http://club-api.example/apphone/ru/matches/seasons/");
            post_jreq.setMethod(HTTPRequestTask.GET);
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());

                        ArrayList<SeasonItem> items = new ArrayList<>();
                        try {
                            JSONArray jrows = ((JSONObject) jres.get("data")).getJSONArray("ROW");
                            for (int index = 0, len = jrows.length(); index < len; index++) {
                                SeasonItem item = new SeasonItem();
                                try {
                                    // An item is added only after its setJSON succeeds. A row that
                                    // throws is skipped without logging.
                                    item.setJSON((JSONObject) jrows.get(index));
                                    items.add(item);
                                } catch (Exception ex) {
                                    continue;
                                }
                            }
                            if (listener != null) {
                                listener.onSeasonItems(items);
                            }
                            newsIsLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (JSONException e) {
            Log.d("ServerEngine", "Error occured!");
            e.printStackTrace();
        }
    }

    public synchronized void getMatchToday(final CustomOnListener listener) {
        JSONObject jreq_row = new JSONObject();
        JSONObject jreq = new JSONObject();
        try {
            // Formats today's date in the device's default time zone. The window then runs from
            // 00:00:00 to 23:59:00 of that local day.
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
            String strDate = DATE_FORMAT.format(new Date());
            jreq_row.put("startDate", strDate.concat(" 00:00:00"));
            jreq_row.put("endDate", strDate.concat(" 23:59:00"));
            jreq_row.put("startAt", 0);
            jreq_row.put("maxResults", 300);
            // Unlike getMatches, the season, category, competition and team values are sent as
            // JSON strings. A season filter is also added here.
            jreq_row.put("id_season", "24");
            jreq_row.put("category", new JSONArray().put("3"));
            jreq_row.put("competition", new JSONArray().put("2").put("4").put("13").put("5").put("7").put("10"));
            jreq_row.put("teams", new JSONArray().put("1"));
            jreq.put("ROW", jreq_row);
            System.err.println("JSON====" + jreq_row.toString());
            HTTPRequestTask post_jreq = new HTTPRequestTask();
            // Uses the same endpoint as getMatches but stores nothing. The matches field and the
            // database are not changed.
            post_jreq.setUrl("http://club-api.example/apphone/ru/matches/");
            post_jreq.setResultListener(new CustomOnListener() {
                @Override
                public void OnJSON(JSONObject jres) {
                    super.OnJSON(jres);
                    if (jres != null) {
                        Log.i("JSON", jres.toString());
                            try {
                                // The list holds today's matches only
                                boolean matchToday = ((JSONObject) jres.get("data")).getJSONArray("ROW").length() > 0;
                                // Reports true when ROW holds at least one row, and false when it
                                // holds none.
                                if (listener != null) {
                                    listener.onMatchToday(matchToday);
                                }
                                newsIsLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is also reported as false, so the listener sees
                                // it the same way as a day without matches.
                                if (listener != null) {
                                    listener.onMatchToday(false);
                                }
                        }
                    }
                }
            });
            post_jreq.execute(jreq);
        } catch (Exception e) {
            return;
        }
    }


}
