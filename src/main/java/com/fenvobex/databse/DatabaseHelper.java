/*
 * Keeps a local SQLite store of news, news categories, competitions, matches, videos, live match
 * events and cached images, and turns model objects into rows and back. One shared instance holds
 * one writable connection in the db field. getInstance(Context) builds the helper, getInstance()
 * opens the connection, and every data method then works through that field inside its own
 * transaction. Writes either insert a new row, replace a row by delete-then-insert, or
 * update-or-insert after a lookup. Categories and competitions also use a start/add/finish marking
 * pass, so rows missing from a refresh are removed. Dates are stored as whole seconds and bitmaps
 * as PNG blobs, and the read methods undo both conversions.
 */
package com.fenvobex.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fenvobex.models.Competition;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.MatchOnlineItem;
import com.fenvobex.models.NewsCategory;
import com.fenvobex.models.NewsItem;
import com.fenvobex.models.VideoItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file is first
 * created and onUpgrade when the stored version is below DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The shared helper, set by the first getInstance(Context) call. Later calls return it
     * unchanged and ignore their context argument.
     */
    private static DatabaseHelper    mInstance       = null;

    /**
     * The connection every data method uses. It stays null until getInstance() runs, so calling a
     * data method after only getInstance(Context) throws NullPointerException on this field.
     */
    SQLiteDatabase                  db;
    // Database Version
    private static final int    DATABASE_VERSION    = 2;
    // Database Name
    private static final String DATABASE_NAME       = "shachter_db";
    // Table names
    private static final String TABLE_NEWS          = "tbl_news";
    /**
     * The category table, rewritten by the start/add/finish marking pass below.
     */
    private static final String TABLE_NEWS_CAT      = "tbl_news_cat";
    /**
     * Protected, like the video table name and the TV_ and TL_ column names, so subclasses and the
     * package can name these tables and columns directly.
     */
    protected static final String TABLE_MATCH_LIVE  = "tbl_match_live";
    private static final String TABLE_COMPETITIONS  = "tbl_competitions";
    /**
     * Match rows are only inserted or cleared all at once; no method here updates a single match.
     */
    private static final String TABLE_MATCHES       = "tbl_matches";
    protected static final String TABLE_VIDEOS      = "tbl_videos";
    private static final String TABLE_TEAMS_LOGO    = "tbl_teams_logo";
    /**
     * Keyed by url text, with one PNG blob per row. addImgCache inserts without checking, so one
     * url can end up with several rows.
     */
    private static final String TABLE_IMAGES_CACHE  = "tbl_images_cache";

    /**
     * Autoincrement primary key shared by every table. The read methods copy it into each model's
     * global id, while natural ids such as _idnews sit in their own columns.
     */
    public final static String  GLOBAL_KEY_ID       = "_id";
    // News columns
    private static final String TN_IDNEWS           = "_idnews";
    /**
     * Several tables reuse names such as _num and _name; they never clash because each query names
     * its table.
     */
    private static final String TN_NUM              = "_num";
    private static final String TN_PICS             = "_pics";
    /**
     * addNews never writes this blob. Only updateNewsPhoto fills it, so a row freshly replaced by
     * addNews starts with it null.
     */
    private static final String TN_PICSBITMAP       = "_picsbitmap";
    private static final String TN_TITLENEWS        = "_titlenews";
    /**
     * Holds whole seconds since the epoch, not milliseconds. addNews divides by 1000 and getNews
     * multiplies back.
     */
    private static final String TN_DATENEWS         = "_date_news";
    private static final String TN_CATNEWS          = "_catnews";
    private static final String TN_COUNTCOMMENTS    = "_countcomments";
    private static final String TN_TEXTPREVIEW      = "_textpreview";
    /**
     * Booleans are stored as 1 or 0 through ContentValues and read back by comparing the int with
     * 0.
     */
    private static final String TN_VIEWED           = "_viewed";
    private static final String TN_SHOWONLYAUTH     = "_showonlyauth";
    // News category columns
    private static final String TNC_IDCAT           = "_idcat";
    private static final String TNC_NAME            = "_name";
    private static final String TNC_NUM             = "_num";
    /**
     * The user's selection. addNewsCat never writes it, so re-adding a category during a refresh
     * keeps the stored choice.
     */
    private static final String TNC_CHECKED         = "_checked";
    /**
     * Marks categories seen in the current refresh. startUpdateNewsCat clears it, addNewsCat sets
     * it, and finishUpdateNewsCat deletes rows still at 0.
     */
    private static final String TNC_UPDATED         = "_updated";
    // Competition columns
    private static final String TC_IDC              = "_idc";
    private static final String TC_NUM              = "_num";
    private static final String TC_NAME             = "_name";
    private static final String TC_CHECKED          = "_checked";
    /**
     * Same marking role for competitions, driven by startUpdateCompetitions, addCompetitions and
     * finishUpdateCompetitions.
     */
    private static final String TC_UPDATED          = "_updated";
    // Match columns
    private static final String TM_IDMATCH          = "_id_match";
    private static final String TM_ID_TURN          = "_id_turn";
    private static final String TM_NAME_SEASON      = "_name_season";
    private static final String TM_NUM              = "_num";
    private static final String TM_TIME_MATCH       = "_time_match";
    private static final String TM_NAME_TEAM_LEFT_MATCH  = "_name_team_left_match";
    private static final String TM_NAME_TEAM_RIGHT_MATCH = "_name_team_right_match";
    private static final String TM_GOAL_LEFT        = "_goal_left";
    private static final String TM_GOAL_RIGHT       = "_goal_right";
    private static final String TM_NAME_COMP        = "_name_comp";
    private static final String TM_CITY             = "_city";
    private static final String TM_DATE_MATCH       = "_date_match";
    /**
     * Resolves to "_date_match_epoch". It holds the match date in seconds and is the sort key of
     * getMatches, while _date_match keeps the text form.
     */
    private static final String TM_DATE_MATCH_EPOCH = TM_DATE_MATCH + "_epoch";
    private static final String TM_TEAM_LEFT_LOGO   = "_team_left_logo";
    private static final String TM_TEAM_RIGHT_LOGO  = "_team_right_logo";
    /**
     * Resolve to "_team_left_logo_bitmap" and "_team_right_logo_bitmap". addMatch writes neither,
     * so they stay null unless another writer fills them.
     */
    private static final String TM_TEAM_LEFT_LOGOBITMAP   = TM_TEAM_LEFT_LOGO + "_bitmap";
    private static final String TM_TEAM_RIGHT_LOGOBITMAP  = TM_TEAM_RIGHT_LOGO + "_bitmap";

    // Video columns
    protected static final String TV_IDVIDEO            = "_id_video";
    protected static final String TV_COMMENT_FILE_LANG  = "_comment_file_lang";
    protected static final String TV_DATE_VIDEO         = "_date_video";
    protected static final String TV_TIME_VIDEO         = "_time_video";
    /**
     * The column text, not the constant's name, is what existing tables contain. Changing the text
     * would make queries name a column absent from databases created earlier.
     */
    protected static final String TV_NAME_FILE_SRC_URL  = "_name_file_scr_url";
    protected static final String TV_COUNT_COMMENTS     = "_count_comments";
    protected static final String TV_VIEW_COUNT         = "_view_count";
    /**
     * Nullable blob that addVideo doesn't set. getVideos decodes it only when present.
     */
    protected static final String TV_VIDEO_PIC_BITMAP   = "_video_pic_bitmap";

    // Team logo columns
    private static final String TTL_URL                 = "_url";
    /**
     * Same column names as the image cache table, but stored in a separate table.
     */
    private static final String TTL_BITMAP              = "_bitmap";

    // Image cache columns
    private static final String TIC_URL                 = "_url";
    private static final String TIC_BITMAP              = "_bitmap";

    /**
     * Unlike the other column names these have no leading underscore. Each maps one to one onto a
     * MatchOnlineItem getter and setter in addMatchLive and getMatchLive.
     */
    protected final static String TL_ID                 = "id";
    protected final static String TL_EVENT              = "event";
    protected final static String TL_TEAM_RIGHT_CITY    = "team_right_city";
    protected final static String TL_TEAM_RIGHT_NAME_DEF= "team_right_name_def";
    protected final static String TL_TEAM_LEFT_FILE_NAME_LOGO="team_left_file_name_logo";
    protected final static String TL_TEAM_RIGHT_ID_COUNTRY  = "team_right_id_country";
    protected final static String TL_NAME_DEF           = "name_def";
    protected final static String TL_COMM               = "comm";
    protected final static String TL_ID_ACTION          = "id_action";
    protected final static String TL_TEAM_LEFT_NAME_DEF = "team_left_name_def";
    protected final static String TL_TIME_EVENT         = "time_event";
    protected final static String TL_CURR_TIME          = "curr_time";
    protected final static String TL_TEAM_RIGHT_COUNTRY_NAME = "team_right_country_name";
    protected final static String TL_GOALS_RIGHT        = "goals_right";
    protected final static String TL_TEAM_LEFT_CITY     = "team_left_city";
    protected final static String TL_NUMM               = "num";
    protected final static String TL_ID_TEAM_LEFT       = "id_team_left";
    protected final static String TL_TEAM_LEFT_NAME_TEAM_LANG="team_left_name_team_lang";
    protected final static String TL_TEAN_RIGHT_FILE_NAME_LOGO="team_right_file_name_logo";
    protected final static String TL_TEAM_LEFT_ID_COUNTRY  = "team_left_id_country";
    protected final static String TL_ACTION_NAME       = "action_name";
    protected final static String TL_GOALS_LEFT        = "goals_left";
    protected final static String TL_TEAM_RIGHT_NAME_TEAM= "team_right_name_team";
    protected final static String TL_ID_TEAM_RIGHT      = "id_team_right";
    protected final static String TL_TEAM_LEFT_COUNTRY_NAME = "team_left_country_name";


    /**
     * Creates the helper on the first call only and doesn't open the connection, so getInstance()
     * has to run before any data method. Each call logs at warn level.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        Log.w("MY_TAG", "DatabaseHelper::getInstance()");
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx);
        }
        return mInstance;
    }


    /**
     * Requires getInstance(Context) to have run before, or mInstance is null and this throws
     * NullPointerException. The first call opens the writable database. Later calls reuse it as
     * long as it is open, and open it again after onDestroy has closed it.
     */
    public static DatabaseHelper getInstance() {
        // Logs at warn level on every call, like the overload that takes a context.
        Log.w("MY_TAG", "DatabaseHelper::getInstance()");
        // The isOpen check is what makes the helper usable again after onDestroy. On first use
        // getWritableDatabase also triggers onCreate, or onUpgrade for an older file.
        if (mInstance.db == null || !mInstance.db.isOpen()) {
            mInstance.db = mInstance.getWritableDatabase();
        }
        return mInstance;
    }

    /**
     * Constructor
     * @param context
     */
    public DatabaseHelper(Context context) {
        // A null CursorFactory selects the default cursor. The name picks the file, and the
        // version decides whether onCreate or onUpgrade runs when the file is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside a transaction the framework opens, when the database file doesn't exist
     * yet. It builds all eight tables, each with the same _id autoincrement key.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLE_NEWS
        String CREATE_TABLE_NEWS= "CREATE TABLE "   + TABLE_NEWS
                             + "("
                             + GLOBAL_KEY_ID        + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                             + "," + TN_IDNEWS      + " INTEGER NOT NULL"
                             + "," + TN_PICS        + " TEXT NOT NULL"
                             + "," + TN_PICSBITMAP  + " BLOB"
                             + "," + TN_NUM         + " INTEGER NOT NULL"
                             + "," + TN_TITLENEWS   + " TEXT NOT NULL"
                             + "," + TN_DATENEWS    + " INTEGER NOT NULL"
                             + "," + TN_CATNEWS     + " INTEGER NOT NULL"
                             + "," + TN_COUNTCOMMENTS + " INTEGER NOT NULL"
                             + "," + TN_TEXTPREVIEW + " TEXT NOT NULL"
                             + "," + TN_VIEWED      + " BOOLEAN NOT NULL"
                             + "," + TN_SHOWONLYAUTH+ " BOOLEAN default false"
                             + ")";
        // Every news column except _id, _picsbitmap and _showonlyauth is NOT NULL, so an insert
        // that leaves one of them null is rejected. That is why addNews replaces a null preview
        // with an empty string.
        db.execSQL(CREATE_TABLE_NEWS);

        // CREATE TABLE_VIDEOS
        String CREATE_TABLE_VIDEOS= "CREATE TABLE " + TABLE_VIDEOS
                + "("
                + GLOBAL_KEY_ID         + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TV_IDVIDEO      + " INTEGER NOT NULL"
                + "," + TV_COMMENT_FILE_LANG + " TEXT NOT NULL"
                + "," + TV_VIEW_COUNT   + " INTEGER NOT NULL"
                + "," + TV_DATE_VIDEO   + " TEXT NOT NULL"
                + "," + TV_TIME_VIDEO   + " TEXT NOT NULL"
                + "," + TV_NAME_FILE_SRC_URL + " TEXT NOT NULL"
                + "," + TV_COUNT_COMMENTS + " INTEGER NOT NULL"
                + "," + TV_VIDEO_PIC_BITMAP + " BLOB"
                + ")";
        // The column order here doesn't matter to the insert methods, because ContentValues name
        // each column.
        db.execSQL(CREATE_TABLE_VIDEOS);

        // CREATE TABLE_MATCH_LIVE
        String CREATE_TABLE_MATCH_LIVE= "CREATE TABLE " + TABLE_MATCH_LIVE
                + "("
                + GLOBAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TL_ID + " INTEGER NOT NULL"
                + "," + TL_EVENT + " TEXT NOT NULL"
                + "," + TL_TEAM_RIGHT_CITY + " TEXT NOT NULL"
                + "," + TL_TEAM_RIGHT_NAME_DEF + " TEXT NOT NULL"
                + "," + TL_TEAM_LEFT_FILE_NAME_LOGO + " TEXT NOT NULL"      //5
                + "," + TL_TEAM_RIGHT_ID_COUNTRY + " INTEGER NOT NULL"
                + "," + TL_NAME_DEF + " TEXT NOT NULL"
                + "," + TL_COMM + " TEXT NOT NULL"  //comment
                + "," + TL_ID_ACTION + " INTEGER NOT NULL"
                + "," + TL_TEAM_LEFT_NAME_DEF + " TEXT NOT NULL"  //10
                + "," + TL_TIME_EVENT + " TEXT NOT NULL"
                + "," + TL_CURR_TIME + " TEXT NOT NULL"
                + "," + TL_TEAM_RIGHT_COUNTRY_NAME + " TEXT NOT NULL"
                + "," + TL_GOALS_RIGHT + " INTEGER NOT NULL"
                + "," + TL_TEAM_LEFT_CITY + " TEXT NOT NULL" //15
                + "," + TL_NUMM + " INTEGER NOT NULL"
                + "," + TL_ID_TEAM_LEFT + " INTEGER NOT NULL"
                + "," + TL_TEAM_LEFT_NAME_TEAM_LANG + " TEXT NOT NULL" //18
                + "," + TL_TEAN_RIGHT_FILE_NAME_LOGO + " TEXT NOT NULL"
                + "," + TL_TEAM_LEFT_ID_COUNTRY + " INTEGER NOT NULL"  //20
                + "," + TL_ACTION_NAME + " TEXT NOT NULL"
                + "," + TL_GOALS_LEFT + " INTEGER NOT NULL"
                + "," + TL_TEAM_RIGHT_NAME_TEAM + " TEXT NOT NULL"
                + "," + TL_ID_TEAM_RIGHT + " INTEGER NOT NULL"
                + ")";
        // Every live column is NOT NULL, so one null string from a MatchOnlineItem is enough for
        // addMatchLive's insert to store nothing.
        db.execSQL(CREATE_TABLE_MATCH_LIVE);

        // CREATE TABLE_NEWS_CAT
        String CREATE_TABLE_NEWS_CAT= "CREATE TABLE " + TABLE_NEWS_CAT
                + "("
                + GLOBAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TNC_IDCAT + " INTEGER NOT NULL"
                + "," + TNC_NAME + " TEXT NOT NULL"
                + "," + TNC_NUM + " INTEGER NOT NULL"
                + "," + TNC_CHECKED + " BOOLEAN default false"
                + "," + TNC_UPDATED + " BOOLEAN default false"
                + ")";
        // _checked and _updated both default to false, so a category inserted by addNewsCat starts
        // unchecked.
        db.execSQL(CREATE_TABLE_NEWS_CAT);

        // CREATE TABLE_COMPETITIONS
        String CREATE_TABLE_COMPETITIONS= "CREATE TABLE " + TABLE_COMPETITIONS
                + "("
                + GLOBAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TC_IDC + " INTEGER NOT NULL"
                + "," + TC_NAME + " TEXT NOT NULL"
                + "," + TC_NUM + " INTEGER NOT NULL"
                + "," + TC_CHECKED + " BOOLEAN default false"
                + "," + TC_UPDATED + " BOOLEAN default false"
                + ")";
        db.execSQL(CREATE_TABLE_COMPETITIONS);

        // CREATE TABLE_MATCHES
        String CREATE_TABLE_MATCHES= "CREATE TABLE " + TABLE_MATCHES
                + "("
                + GLOBAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TM_IDMATCH + " INTEGER NOT NULL"
                + "," + TM_ID_TURN + " INTEGER NOT NULL"
                + "," + TM_NAME_SEASON + " TEXT NOT NULL"
                + "," + TM_NUM + " INTEGER NOT NULL"
                + "," + TM_TIME_MATCH + " TEXT NOT NULL"
                + "," + TM_NAME_TEAM_RIGHT_MATCH + " TEXT NOT NULL"
                + "," + TM_NAME_TEAM_LEFT_MATCH + " TEXT NOT NULL"
                + "," + TM_GOAL_LEFT + " INTEGER NOT NULL"
                + "," + TM_GOAL_RIGHT + " INTEGER NOT NULL"
                + "," + TM_NAME_COMP + " TEXT NOT NULL"
                + "," + TM_CITY + " TEXT NOT NULL"
                + "," + TM_DATE_MATCH + " TEXT NOT NULL"
                + "," + TM_DATE_MATCH_EPOCH + " INTEGER NOT NULL"
                + "," + TM_TEAM_RIGHT_LOGO + " TEXT NOT NULL"
                + "," + TM_TEAM_LEFT_LOGO + " TEXT NOT NULL"
                + "," + TM_TEAM_RIGHT_LOGOBITMAP + " BLOB"
                + "," + TM_TEAM_LEFT_LOGOBITMAP + " BLOB"
                + ")";
        // Only the two logo bitmap columns are nullable; every other match field has to be present
        // for addMatch's insert to succeed.
        db.execSQL(CREATE_TABLE_MATCHES);

        // CREATE TABLE_TEAMS_LOGO
        String CREATE_TABLE_TEAMS_LOGO= "CREATE TABLE " + TABLE_TEAMS_LOGO
                + "("
                + GLOBAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TTL_URL + " INTEGER NOT NULL"
                + "," + TTL_BITMAP + " BLOB"
                + ")";
        db.execSQL(CREATE_TABLE_TEAMS_LOGO);

        // CREATE TABLE_IMAGES_CACHE
        String CREATE_TABLE_IMAGES_CACHE= "CREATE TABLE " + TABLE_IMAGES_CACHE
                + "("
                + GLOBAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + "," + TIC_URL + " INTEGER NOT NULL"
                + "," + TIC_BITMAP + " BLOB"
                + ")";
        // No unique constraint on _url, so repeated inserts for one url each add a row.
        db.execSQL(CREATE_TABLE_IMAGES_CACHE);
    }

    /**
     * Empty: opening a file at an older version runs no statements, so its tables keep the layout
     * they were created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the shared connection and then the helper. The next getInstance() opens it again.
     */
    public void onDestroy() {
        // The connection is closed before the helper. mInstance itself is kept, so
        // getInstance(Context) won't rebuild it, and getInstance() sees the closed connection and
        // reopens it.
        db.close();
        this.close();
    }

    /**
     * Inserts a new row on every call without checking for an existing _id_video, so calling it
     * twice for one video stores two rows. The picture blob is left null.
     */
    public void addVideo(VideoItem videoItem) {
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(TV_IDVIDEO, videoItem.getId_file());
        values.put(TV_COMMENT_FILE_LANG, videoItem.getComment_file_lang());
        values.put(TV_DATE_VIDEO, videoItem.getDate_video());
        values.put(TV_NAME_FILE_SRC_URL, videoItem.getName_file_scr_url());
        values.put(TV_TIME_VIDEO, videoItem.getTime_video());
        values.put(TV_VIEW_COUNT, videoItem.getView_count());
        values.put(TV_COUNT_COMMENTS, videoItem.getCount_comments());
        // SQLiteDatabase.insert reports a rejected row, such as a null in a NOT NULL column, by
        // returning -1 instead of throwing. The next line marks the transaction successful either
        // way.
        db.insert(TABLE_VIDEOS, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Ordered by _date_video descending as text. That is lexical order of the stored strings,
     * which matches date order only when every value has one fixed-width layout.
     */
    public ArrayList<VideoItem> getVideos() {
        ArrayList<VideoItem> mRes = new ArrayList<VideoItem>();
        // Read methods open a transaction they never mark successful. endTransaction then rolls it
        // back, which loses nothing because nothing was written.
        db.beginTransaction();
        try  {
            Cursor cursor = db.query(TABLE_VIDEOS, null, null, null, null, null, TV_DATE_VIDEO + " DESC");
            if (cursor.moveToFirst()) {
                do
                {
                    VideoItem item  = new VideoItem();
                    // getColumnIndex returns -1 for a name the table lacks, and getInt(-1) throws,
                    // so every name read here has to match a column from onCreate.
                    item.setGlobal_id(cursor.getInt(cursor.getColumnIndex(GLOBAL_KEY_ID)));
                    item.setId_file(cursor.getInt(cursor.getColumnIndex(TV_IDVIDEO)));
                    item.setComment_file_lang(cursor.getString(cursor.getColumnIndex(TV_COMMENT_FILE_LANG)));
                    item.setDate_video(cursor.getString(cursor.getColumnIndex(TV_DATE_VIDEO)));
                    item.setName_file_scr_url(cursor.getString(cursor.getColumnIndex(TV_NAME_FILE_SRC_URL)));
                    // The blob is null until something writes it. decodeByteArray returns null for
                    // bytes it can't decode, so the picture may stay unset either way.
                    byte[]buffer = cursor.getBlob(cursor.getColumnIndex(TV_VIDEO_PIC_BITMAP));
                    if (buffer != null)
                        item.setVideo_pic(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                    item.setCount_comments(cursor.getInt(cursor.getColumnIndex(TV_COUNT_COMMENTS)));
                    mRes.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            db.endTransaction();
        }
        return mRes;
    }

    /**
     * Stores one news row, in place of any row with the same _idnews.
     */
    public void addNews(NewsItem newsItem) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Changes the caller's object as well: a null preview becomes "" on the passed item,
            // because _textpreview is NOT NULL.
            if (newsItem.getText_preview() == null)
                newsItem.setText_preview("");
            values.put(TN_IDNEWS, newsItem.getId_news());
            values.put(TN_PICS, newsItem.getPics());
            values.put(TN_NUM, newsItem.getNum());
            values.put(TN_TITLENEWS, newsItem.getTitlenews());
            // Converts milliseconds to seconds by integer division; for example 1500000000999 ms
            // becomes 1500000000, dropping the sub-second part. A null date throws here before
            // anything is written, and finally still ends the transaction.
            values.put(TN_DATENEWS, newsItem.getDate_news().getTime()/1000);
            values.put(TN_CATNEWS, newsItem.getCatnews());
            values.put(TN_SHOWONLYAUTH, newsItem.isShow_only_auth());
            values.put(TN_VIEWED, newsItem.isViewed());
            values.put(TN_COUNTCOMMENTS, newsItem.getCount_comments());
            values.put(TN_TEXTPREVIEW, newsItem.getText_preview());
            // Deleting first gives replace semantics. The new row gets a fresh _id and a null
            // _picsbitmap, so a stored photo is lost until updateNewsPhoto runs again.
            db.delete(TABLE_NEWS, TN_IDNEWS + "=?", new String[]{String.valueOf(newsItem.getId_news())});
            db.insert(TABLE_NEWS, null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The list must not be null; an empty list means no filter and returns every news row.
     */
    public ArrayList<NewsItem> getNews(ArrayList<Integer> filter_cat) {
        ArrayList<NewsItem> mRes = new ArrayList<NewsItem>();
        String sql_where = null;
        if(filter_cat.size() > 0) {
            sql_where = TN_CATNEWS + " IN (";
            // Builds a comma-separated IN list. For [2, 5, 9], i=0 appends "2,", i=1 appends "5,",
            // and i=2 appends "9" with no comma, giving "_catnews IN (2,5,9)".
            for(int i = 0; i < filter_cat.size(); i++) {
                sql_where = sql_where + String.valueOf(filter_cat.get(i));
                if(i < filter_cat.size() - 1)
                    sql_where = sql_where + ",";
            }
            sql_where = sql_where + ")";
        }
        db.beginTransaction();
        try  {

            // A null where clause selects all rows. Rows come newest first by their stored
            // seconds.
            Cursor cursor = db.query(TABLE_NEWS, null, sql_where, null, null, null, TN_DATENEWS + " DESC");

            if (cursor.moveToFirst()) {
                do
                {
                    NewsItem item  = new NewsItem();
                    item.setGlobal_id(cursor.getInt(cursor.getColumnIndex(GLOBAL_KEY_ID)));
                    item.setCatnews(cursor.getInt(cursor.getColumnIndex(TN_CATNEWS)));
                    // The stored seconds are multiplied by 1000L in long arithmetic; for example
                    // 1500000000 * 1000L = 1500000000000 ms. An int multiplication would overflow
                    // at these values.
                    item.setDate_news(new Date(cursor.getInt(cursor.getColumnIndex(TN_DATENEWS))*1000L));
                    item.setId_news(cursor.getInt(cursor.getColumnIndex(TN_IDNEWS)));
                    item.setNum(cursor.getInt(cursor.getColumnIndex(TN_NUM)));
                    item.setPics(cursor.getString(cursor.getColumnIndex(TN_PICS)));
                    byte[]buffer = cursor.getBlob(cursor.getColumnIndex(TN_PICSBITMAP));
                    if (buffer != null)
                        item.setPics_bitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                    // Any non-zero value reads as true, matching the 1 that ContentValues stores
                    // for true.
                    item.setShow_only_auth(cursor.getInt(cursor.getColumnIndex(TN_SHOWONLYAUTH)) == 0 ? false:true);
                    item.setViewed(cursor.getInt(cursor.getColumnIndex(TN_VIEWED)) == 0 ? false:true);
                    item.setTitlenews(cursor.getString(cursor.getColumnIndex(TN_TITLENEWS)));
                    item.setCount_comments(cursor.getInt(cursor.getColumnIndex(TN_COUNTCOMMENTS)));
                    mRes.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            db.endTransaction();
        }
        return mRes;
    }

    /**
     * Does nothing for a null bitmap. Otherwise it writes the image into the row with this _idnews.
     */
    public void updateNewsPhoto(int idnews, Bitmap bitmap) {
        // A null bitmap returns early, before any transaction starts.
        if(bitmap == null)
            return;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect. Every photo is stored as
            // a PNG blob whatever its original format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] buffer = out.toByteArray();
            values.put(TN_PICSBITMAP, buffer);
            // idnews is an int, so concatenating it yields a plain numeric condition. Every row
            // with that _idnews is updated, and none if the news isn't stored yet.
            db.update(TABLE_NEWS, values,
                    TN_IDNEWS + "=" + idnews, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Changes only the viewed flag, stored as 1 or 0, on every row with this _idnews. An unknown
     * id updates nothing.
     */
    public void updateNewsViewed(int idnews, boolean viewed) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TN_VIEWED, viewed);
            db.update(TABLE_NEWS, values,
                    TN_IDNEWS + "=" + idnews, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addNewsCat(NewsCategory cat) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TNC_IDCAT, cat.getId_cat());
            values.put(TNC_NAME, cat.getName_def());
            values.put(TNC_NUM, cat.getNum());
            // Setting _updated to true marks this category as seen during the current refresh,
            // which protects it from finishUpdateNewsCat.
            values.put(TNC_UPDATED, true);
            // Update the existing category or insert a new one
            Cursor cursor = db.query(TABLE_NEWS_CAT, null, TNC_IDCAT + "=" + cat.getId_cat(), null, null, null, null);
            // Any matching row means update, which rewrites every row with that _idcat. _checked
            // is absent from the values, so the user's choice survives; a new row gets the default
            // false.
            if (cursor.moveToFirst()) {
                db.update(TABLE_NEWS_CAT, values, TNC_IDCAT + "=" + cat.getId_cat(), null);
            } else {
                db.insert(TABLE_NEWS_CAT, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<NewsCategory> getNewsCat() {
        ArrayList<NewsCategory> mRes = new ArrayList<NewsCategory>();
        db.beginTransaction();
        try  {
            // Returned in ascending _idcat order, not by the _num column.
            Cursor cursor = db.query(TABLE_NEWS_CAT, null, null, null, null, null, TNC_IDCAT+" ASC");
            if (cursor.moveToFirst()) {
                do
                {
                    NewsCategory item  = new NewsCategory();
                    item.setGlobal_id(cursor.getInt(cursor.getColumnIndex(GLOBAL_KEY_ID)));
                    item.setId_cat(cursor.getInt(cursor.getColumnIndex(TNC_IDCAT)));
                    item.setName_def(cursor.getString(cursor.getColumnIndex(TNC_NAME)));
                    item.setNum(cursor.getInt(cursor.getColumnIndex(TNC_NUM)));
                    item.setChecked(cursor.getInt(cursor.getColumnIndex(TNC_CHECKED)) == 0 ? false : true);
                    mRes.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            db.endTransaction();
        }
        return mRes;
    }

    /**
     * Writes name, position and checked flag, but not _updated, so it doesn't count as seeing the
     * category in a refresh. Rows are matched by _idcat, and an unknown id changes nothing.
     */
    public void updateNewsCat(NewsCategory item) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TNC_NAME, item.getName_def());
            values.put(TNC_NUM, item.getNum());
            values.put(TNC_CHECKED, item.isChecked());
            db.update(TABLE_NEWS_CAT, values, TNC_IDCAT + "=" + item.getId_cat(), null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void finishUpdateNewsCat() {
        db.beginTransaction();
        try {
            // Rows still at 0 are those not re-added since startUpdateNewsCat. If start ran and no
            // adds followed, this empties the table.
            db.delete(TABLE_NEWS_CAT, TNC_UPDATED + "=0", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * First step of a refresh: clear _updated on every row. addNewsCat then sets it back for each
     * category received, and finishUpdateNewsCat deletes the rest; for example, with 1, 2 and 3
     * stored and 1 and 3 received, only 1 and 3 remain.
     */
    public void startUpdateNewsCat() {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TNC_UPDATED, false);
            db.update(TABLE_NEWS_CAT, values, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Update-or-insert keyed by _idc, which also sets _updated so the competition survives
     * finishUpdateCompetitions. _checked isn't written, so the stored selection is kept.
     */
    public void addCompetitions(Competition comp) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TC_IDC, comp.getId_c());
            values.put(TC_NAME, comp.getName_comp_lang());
            values.put(TC_NUM, comp.getNum());
            values.put(TC_UPDATED, true);

            Cursor cursor = db.query(TABLE_COMPETITIONS, null, TC_IDC + "=" + comp.getId_c(), null, null, null, null);
            if (cursor.moveToFirst()) {
                db.update(TABLE_COMPETITIONS, values, TC_IDC + "=" + comp.getId_c(), null);
            } else {
                db.insert(TABLE_COMPETITIONS, null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<Competition> getCompetitions() {
        ArrayList<Competition> mRes = new ArrayList<Competition>();
        db.beginTransaction();
        try  {
            // Returned in ascending _idc order, with _checked read back as true for any non-zero
            // value.
            Cursor cursor = db.query(TABLE_COMPETITIONS, null, null, null, null, null, TC_IDC+" ASC");
            if (cursor.moveToFirst()) {
                do
                {
                    Competition item  = new Competition();
                    item.setGlobal_id(cursor.getInt(cursor.getColumnIndex(GLOBAL_KEY_ID)));
                    item.setId_c(cursor.getInt(cursor.getColumnIndex(TC_IDC)));
                    item.setName_comp_lang(cursor.getString(cursor.getColumnIndex(TC_NAME)));
                    item.setNum(cursor.getInt(cursor.getColumnIndex(TC_NUM)));
                    item.setChecked(cursor.getInt(cursor.getColumnIndex(TC_CHECKED)) == 0 ? false : true);
                    mRes.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            db.endTransaction();
        }
        return mRes;
    }

    /**
     * Writes name, position and checked flag for rows with this _idc. _updated stays as it was, so
     * this call alone doesn't protect a row from finishUpdateCompetitions.
     */
    public void updateCompetitions(Competition item) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TC_NAME, item.getName_comp_lang());
            values.put(TC_NUM, item.getNum());
            values.put(TC_CHECKED, item.isChecked());
            db.update(TABLE_COMPETITIONS, values, TC_IDC + "=" + item.getId_c(), null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void finishUpdateCompetitions() {
        db.beginTransaction();
        try {
            // Deletes every competition not marked by addCompetitions since the last
            // startUpdateCompetitions.
            db.delete(TABLE_COMPETITIONS, TC_UPDATED + "=0", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears _updated on every competition. Call it before the addCompetitions calls of a refresh
     * and finishUpdateCompetitions after them.
     */
    public void startUpdateCompetitions() {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TC_UPDATED, false);
            db.update(TABLE_COMPETITIONS, values, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Always inserts, with no check on _id_match, so repeated calls for one match leave duplicate
     * rows unless deleteMatches cleared the table first.
     */
    public void addMatch(MatchItem matchItem) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TM_IDMATCH, matchItem.getId_match());
            values.put(TM_ID_TURN, matchItem.getId_turn());
            values.put(TM_NAME_SEASON, matchItem.getName_season());
            values.put(TM_NUM, matchItem.getNum());
            values.put(TM_TIME_MATCH, matchItem.getTime_match());
            // The left team name goes into the column named for the right and the right name into
            // the left one. getMatches reads them back crossed the same way, so the round trip
            // restores each name to its field, and both sides must change together.
            values.put(TM_NAME_TEAM_RIGHT_MATCH, matchItem.getName_team_left_match());
            values.put(TM_NAME_TEAM_LEFT_MATCH, matchItem.getName_team_right_match());
            values.put(TM_GOAL_LEFT, matchItem.getGoal_left());
            values.put(TM_GOAL_RIGHT, matchItem.getGoal_right());
            values.put(TM_NAME_COMP, matchItem.getName_comp());
            values.put(TM_CITY, matchItem.getCity());
            values.put(TM_DATE_MATCH, matchItem.getDate_match());
            // Stored as whole seconds like the news date. A null date throws here, and finally
            // still ends the transaction without marking it successful, so nothing is written.
            values.put(TM_DATE_MATCH_EPOCH, matchItem.getDate_match_epoch().getTime() / 1000);
            values.put(TM_TEAM_RIGHT_LOGO, matchItem.getTeam_right_logo());
            values.put(TM_TEAM_LEFT_LOGO, matchItem.getTeam_left_logo());
            db.insert(TABLE_MATCHES, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteMatches() {
        db.beginTransaction();
        try {
            // Null where and arguments delete every row in the matches table.
            db.delete(TABLE_MATCHES, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null bitmap is ignored. Otherwise a PNG blob is inserted with its url, without checking
     * for a row that already holds that url.
     */
    public void addTeamLogo(String url, Bitmap bitmap) {
        if(bitmap == null)
            return;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] buffer = out.toByteArray();
            values.put(TTL_BITMAP, buffer);
            values.put(TTL_URL, url);
            db.insert(TABLE_TEAMS_LOGO, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<MatchItem> getMatches() {
        ArrayList<MatchItem> mRes = new ArrayList<MatchItem>();
        db.beginTransaction();
        try  {
            // Newest first by the epoch-seconds column rather than by the text date.
            Cursor cursor = db.query(TABLE_MATCHES, null, null, null, null, null, TM_DATE_MATCH_EPOCH+" DESC");
            if (cursor.moveToFirst()) {
                do
                {
                    MatchItem item  = new MatchItem();
                    item.setGlobal_id(cursor.getInt(cursor.getColumnIndex(GLOBAL_KEY_ID)));
                    item.setId_match(cursor.getInt(cursor.getColumnIndex(TM_IDMATCH)));
                    item.setId_turn(cursor.getInt(cursor.getColumnIndex(TM_ID_TURN)));
                    item.setName_season(cursor.getString(cursor.getColumnIndex(TM_NAME_SEASON)));
                    item.setNum(cursor.getInt(cursor.getColumnIndex(TM_NUM)));
                    item.setTime_match(cursor.getString(cursor.getColumnIndex(TM_TIME_MATCH)));
                    // Reads the crossed name columns written by addMatch, which puts each name
                    // back in its original field.
                    item.setName_team_left_match(cursor.getString(cursor.getColumnIndex(TM_NAME_TEAM_RIGHT_MATCH)));
                    item.setName_team_right_match(cursor.getString(cursor.getColumnIndex(TM_NAME_TEAM_LEFT_MATCH)));
                    item.setGoal_left(cursor.getInt(cursor.getColumnIndex(TM_GOAL_LEFT)));
                    item.setGoal_right(cursor.getInt(cursor.getColumnIndex(TM_GOAL_RIGHT)));
                    item.setName_comp(cursor.getString(cursor.getColumnIndex(TM_NAME_COMP)));
                    item.setCity(cursor.getString(cursor.getColumnIndex(TM_CITY)));
                    item.setDate_match(cursor.getString(cursor.getColumnIndex(TM_DATE_MATCH)));
                    // Seconds back to milliseconds with a long multiply, as in getNews.
                    item.setDate_match_epoch(new Date(cursor.getInt(cursor.getColumnIndex(TM_DATE_MATCH_EPOCH))*1000L));
                    item.setTeam_right_logo(cursor.getString(cursor.getColumnIndex(TM_TEAM_RIGHT_LOGO)));
                    item.setTeam_left_logo(cursor.getString(cursor.getColumnIndex(TM_TEAM_LEFT_LOGO)));
                    // Each logo is decoded only when its blob is non-null; otherwise that bitmap
                    // setter is not called.
                    byte[]buffer = cursor.getBlob(cursor.getColumnIndex(TM_TEAM_RIGHT_LOGOBITMAP));
                    if (buffer != null)
                        item.setTeam_right_logo_bitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                    buffer = cursor.getBlob(cursor.getColumnIndex(TM_TEAM_LEFT_LOGOBITMAP));
                    if (buffer != null)
                        item.setTeam_left_logo_bitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
                    mRes.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            db.endTransaction();
        }
        return mRes;
    }

    /**
     * Returns null when the url has no row or its blob is null.
     */
    public Bitmap getImgCache(String url) {
        Bitmap mRes = null;
        db.beginTransaction();
        try  {
            // The url is passed as a bound argument, so its text is matched literally.
            // String.valueOf turns a null url into the text "null".
            Cursor cursor = db.query(TABLE_IMAGES_CACHE, null, TIC_URL + "=?", new String[]{String.valueOf(url)}, null, null, null);
            // Only the first row the query returns is used, even when addImgCache stored several
            // for one url.
            if (cursor.moveToFirst()) {
                byte[]buffer = cursor.getBlob(cursor.getColumnIndex(TIC_BITMAP));
                if (buffer != null)
                    mRes = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            }
        } finally {
            db.endTransaction();
        }
        return mRes;
    }

    /**
     * A null bitmap is ignored. Each call inserts a new row, so getImgCache may later find several
     * rows for one url and use only the first.
     */
    public void addImgCache(String url, Bitmap bitmap) {
        if(bitmap == null)
            return;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] buffer = out.toByteArray();
            values.put(TIC_BITMAP, buffer);
            values.put(TIC_URL, url);
            db.insert(TABLE_IMAGES_CACHE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns them.
     */
    public ArrayList<MatchOnlineItem> getMatchLive() {
        ArrayList<MatchOnlineItem> result = new ArrayList<MatchOnlineItem>();
        db.beginTransaction();
        try  {
            Cursor cursor = db.query(TABLE_MATCH_LIVE, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do
                {
                    MatchOnlineItem item  = new MatchOnlineItem();
                    item.setGlobal_id(cursor.getInt(cursor.getColumnIndex(GLOBAL_KEY_ID)));
                    item.setTeam_left_country_name(cursor.getString(cursor.getColumnIndex(TL_TEAM_LEFT_COUNTRY_NAME)));
                    item.setId(cursor.getInt(cursor.getColumnIndex(TL_ID)));
                    item.setEvent(cursor.getString(cursor.getColumnIndex(TL_EVENT)));
                    item.setTeam_right_city(cursor.getString(cursor.getColumnIndex(TL_TEAM_RIGHT_CITY)));
                    item.setTeam_right_name_def(cursor.getString(cursor.getColumnIndex(TL_TEAM_RIGHT_NAME_DEF)));
                    item.setTeam_left_file_name_logo(cursor.getString(cursor.getColumnIndex(TL_TEAM_LEFT_FILE_NAME_LOGO)));
                    item.setTeam_right_id_country(cursor.getInt(cursor.getColumnIndex(TL_TEAM_RIGHT_ID_COUNTRY)));
                    item.setName_def(cursor.getString(cursor.getColumnIndex(TL_NAME_DEF)));
                    item.setComm(cursor.getString(cursor.getColumnIndex(TL_COMM)));
                    item.setId_action(cursor.getInt(cursor.getColumnIndex(TL_ID_ACTION)));
                    item.setTeam_left_name_def(cursor.getString(cursor.getColumnIndex(TL_TEAM_LEFT_NAME_DEF)));
                    item.setTime_event(cursor.getString(cursor.getColumnIndex(TL_TIME_EVENT)));
                    item.setCurr_time(cursor.getString(cursor.getColumnIndex(TL_CURR_TIME)));
                    item.setTeam_right_country_name(cursor.getString(cursor.getColumnIndex(TL_TEAM_RIGHT_COUNTRY_NAME)));
                    item.setGoals_right(cursor.getInt(cursor.getColumnIndex(TL_GOALS_RIGHT)));
                    item.setTeam_left_city(cursor.getString(cursor.getColumnIndex(TL_TEAM_LEFT_CITY)));
                    item.setNum(cursor.getInt(cursor.getColumnIndex(TL_NUMM)));
                    item.setId_team_left(cursor.getInt(cursor.getColumnIndex(TL_ID_TEAM_LEFT)));
                    item.setTeam_left_name_team_lang(cursor.getString(cursor.getColumnIndex(TL_TEAM_LEFT_NAME_TEAM_LANG)));
                    item.setTeam_right_file_name_logo(cursor.getString(cursor.getColumnIndex(TL_TEAN_RIGHT_FILE_NAME_LOGO)));
                    item.setTeam_left_id_country(cursor.getInt(cursor.getColumnIndex(TL_TEAM_LEFT_ID_COUNTRY)));
                    item.setAction_name(cursor.getString(cursor.getColumnIndex(TL_ACTION_NAME)));
                    item.setGoals_left(cursor.getInt(cursor.getColumnIndex(TL_GOALS_LEFT)));
                    item.setTeam_right_name_team(cursor.getString(cursor.getColumnIndex(TL_TEAM_RIGHT_NAME_TEAM)));
                    item.setId_team_right(cursor.getInt(cursor.getColumnIndex(TL_ID_TEAM_RIGHT)));
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Inserts one event row per call with no check on its id. Any null string from the item makes
     * insert return -1 and store nothing, while the transaction is still marked successful.
     */
    public void addMatchLive(MatchOnlineItem item) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TL_TEAM_LEFT_COUNTRY_NAME, item.getTeam_left_country_name());
            values.put(TL_ID, item.getId());
            values.put(TL_EVENT, item.getEvent());
            values.put(TL_TEAM_RIGHT_CITY, item.getTeam_right_city());
            values.put(TL_TEAM_RIGHT_NAME_DEF, item.getTeam_right_name_def());
            values.put(TL_TEAM_LEFT_FILE_NAME_LOGO, item.getTeam_left_file_name_logo());
            values.put(TL_TEAM_RIGHT_ID_COUNTRY, item.getTeam_right_id_country());
            values.put(TL_NAME_DEF, item.getName_def());
            values.put(TL_COMM, item.getComm());
            values.put(TL_ID_ACTION, item.getId_action());
            values.put(TL_TEAM_LEFT_NAME_DEF, item.getTeam_left_name_def());
            values.put(TL_TIME_EVENT, item.getTime_event());
            values.put(TL_CURR_TIME, item.getCurr_time());
            values.put(TL_TEAM_RIGHT_COUNTRY_NAME, item.getTeam_right_country_name());
            values.put(TL_GOALS_RIGHT, item.getGoals_right());
            values.put(TL_TEAM_LEFT_CITY, item.getTeam_left_city());
            values.put(TL_NUMM, item.getNum());
            values.put(TL_ID_TEAM_LEFT, item.getId_team_left());
            values.put(TL_TEAM_LEFT_NAME_TEAM_LANG, item.getTeam_left_name_team_lang());
            values.put(TL_TEAN_RIGHT_FILE_NAME_LOGO, item.getTeam_right_file_name_logo());
            values.put(TL_TEAM_LEFT_ID_COUNTRY, item.getTeam_left_id_country());
            values.put(TL_ACTION_NAME, item.getAction_name());
            values.put(TL_GOALS_LEFT, item.getGoals_left());
            values.put(TL_TEAM_RIGHT_NAME_TEAM, item.getTeam_right_name_team());
            values.put(TL_ID_TEAM_RIGHT, item.getId_team_right());
            db.insert(TABLE_MATCH_LIVE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
