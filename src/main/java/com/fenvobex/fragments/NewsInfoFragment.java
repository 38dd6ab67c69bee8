/*
 * Shows one news article above its comment thread in a single list. onCreateView reads the
 * arguments and inflates a header that holds the date, title, image, HTML text and gallery. It
 * then starts two server requests whose listeners store their replies in the newsItem and comments
 * fields. LoadDataTask's onPostExecute fills the header from newsItem and rebuilds the comment
 * tree and its adapter from comments. Posting a comment goes from the dialog to
 * onFinishEditDialog, which posts, fetches the list again and reruns that task. The options menu
 * is kept in a static field so that onResume can change its sign-in icon.
 */
package com.fenvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.adapters.CommentTreeViewAdapter;
import com.fenvobex.adapters.NewsImageGalleryRecyclerViewAdapter;
import com.fenvobex.dialogs.PostCommentDialog;
import com.fenvobex.models.CommentItem;
import com.fenvobex.models.NewsItemInfo;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.treeListView.InMemoryTreeStateManager;
import com.fenvobex.treeListView.TreeBuilder;
import com.fenvobex.treeListView.TreeStateManager;
import com.fenvobex.treeListView.TreeViewList;
import com.fenvobex.utils.IOUtils;
import com.fenvobex.utils.UtilsLib;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the dialog listener, so the comment dialog reports the entered text back through
 * onFinishEditDialog.
 */
public class NewsInfoFragment extends BaseFragment implements PostCommentDialog.EditNameDialogListener {
    protected static final String TAG = "NewsInfoActivity";
    /**
     * Passed to the adapter as the number of tree levels; the build loop only ever assigns level 0
     * or 1.
     */
    protected static final int LEVEL_NUMBER = 2;
    protected boolean collapsible;
    protected TreeViewList treeView;
    protected TextView tvNewsDate, tvNewsTitle;
    protected WebView wvNewsText;
    protected ImageView ivNews;
    protected Context context;
    protected NewsItemInfo newsItem;
    protected int newsID;
    protected ArrayList<CommentItem> comments;
    protected CommentTreeViewAdapter simpleAdapter;
    /**
     * preLast remembers the item count at which the end of the list was last reported, so onScroll
     * logs once per count.
     */
    protected int news_id, preLast;
    protected String title, formatNews;
    protected View rootView, llRecycler;
    private View header;
    /**
     * Replaced on every LoadDataTask run, so nodes from an earlier build are dropped.
     */
    protected TreeStateManager<Long> manager = null;
    protected AQuery aq;
    /**
     * Static, so one menu reference is shared by all instances; it is set in onCreateOptionsMenu.
     */
    public static Menu menu;

    /**
     * Stores the arguments under "index", "id_news" and "title"; onCreateView reads them back with
     * the same keys.
     */
    public static NewsInfoFragment newInstance(int index, int news_id, String title) {
        NewsInfoFragment f = new NewsInfoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("id_news", news_id);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHeaderFragment(getArguments().getString("title"));

        rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        treeView = (TreeViewList) rootView.findViewById(R.id.commentsListView);
        title = getArguments().getString("title");
        news_id = getArguments().getInt("id_news");
        // The local copy feeds newsID, which every server call here uses. The news_id field is
        // only handed to the adapter.
        int news_id = getArguments().getInt("id_news");
        newsID = news_id;
        // The header is inflated with no parent and added as a list header, so the article scrolls
        // with the comments.
        header = getActivity().getLayoutInflater().inflate(R.layout.fragment_news_info, null);
        treeView.addHeaderView(header);
        llRecycler = header.findViewById(R.id.llRecycler);
        try {
            // The template's "{news_info}" placeholder is filled in onPostExecute. If reading
            // fails, formatNews stays null, the replace there throws inside its try, and only the
            // header filling is skipped.
            formatNews = IOUtils.readStream(getActivity().getAssets().open("htmlFormat.html"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvNewsDate = (TextView) header.findViewById(R.id.textViewNewsDate);
        ivNews = (ImageView) header.findViewById(R.id.imageViewNews);
        tvNewsTitle = (TextView) header.findViewById(R.id.textViewNewsTitle);
        wvNewsText = (WebView) header.findViewById(R.id.wVNewsText);

        tvNewsTitle.setText(title);
        loadHeaderData(title);
        doLoadComments();

        // Gives the recycler an empty adapter at once; onPostExecute installs a filled one when
        // the article has a gallery.
        initGalleryList(rootView, new NewsImageGalleryRecyclerViewAdapter(this, getActivity(), getActivity()));

        treeView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: first visible 10 and 5 visible gives lastItem 15. With 15 items in
                // total the end is reached, and the log fires unless preLast is already 15.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) //to avoid multiple calls for last item
                    {
                        Log.d("Last", "Last");
                        preLast = lastItem;
                    }
                }
            }
        });
        LinearLayout postCommentLayout = (LinearLayout) header.findViewById(R.id.postCommentLayout);
        postCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Signed-in users get the comment dialog; anyone else is sent to LoginActivity.
                if (FenvobexApp.socialEngine.getSc_user() != null)
                    showEditDialog();
                else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout shareLayout = (LinearLayout) header.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share URLs come with the news item, which is there only once its request has
                // finished.
                if (newsItem != null) {
                    ArrayList<String> socialNetworks = new ArrayList<String>();
                    socialNetworks.add("VK");
                    socialNetworks.add("Facebook");
                    socialNetworks.add("Google+");
                    socialNetworks.add("Twitter");

                    // The option names are listed in the same order as the position constants
                    // below.
                    CustomDialogFragment.newInstance(1, getString(R.string.share), socialNetworks).
                            setListener(new CustomDialogFragment.DialogListener() {
                                @Override
                                public void onDialogItemClick(int index) {
                                    String url;
                                    final int vk_posiotion = 1;
                                    final int fb_position = 2;
                                    final int gg_position = 3;
                                    final int tw_position = 4;

                                    // The index is treated as 1-based. For example, index 3 gives
                                    // 2, which matches gg_position - 1 and picks the Google+ URL.
                                    // Any index outside 1 to 4 falls back to the VK URL.
                                    switch (index - 1){

                                        case vk_posiotion - 1:
                                            url = newsItem.socialNetwork.shareurl_vk;
                                            break;
                                        case fb_position - 1:
                                            url = newsItem.socialNetwork.shareurl_fb;
                                            break;
                                        case gg_position - 1:
                                            url = newsItem.socialNetwork.shareurl_gg;
                                            break;
                                        case tw_position - 1:
                                            url = newsItem.socialNetwork.shareurl_tw;
                                            break;

                                        default:
                                            url = newsItem.socialNetwork.shareurl_vk;
                                            break;
                                    }
                                    // Opens the chosen share URL with the standard VIEW action, so
                                    // whatever app handles the link shows it.
                                    Intent i = new Intent("android.intent.action.VIEW");
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            }).show(getFragmentManager(), "1");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the static menu saved by onCreateOptionsMenu (which runs after the first onResume)
        // and swaps the first item's icon to the signed-in one.
        if (FenvobexApp.socialEngine.getSc_user() != null && menu != null)
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.useract));
    }

    /**
     * Lays the gallery out as a horizontal strip. Calling it again replaces the adapter and layout
     * manager on the same recycler.
     */
    private void initGalleryList(View v, NewsImageGalleryRecyclerViewAdapter newsImageGalleryRecyclerViewAdapter) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        recyclerView.setAdapter(newsImageGalleryRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Swaps the main image for gallery entry pos, at its largest size. aq is created in
     * onPostExecute, so this works only after the header has been filled.
     */
    public void doSetImage(int pos) {
        aq.id(ivNews).image(newsItem.gallery.get(pos).name_file_max, true, true, 200, 0);
    }

    public void doLoadComments() {
        loadComments(newsID);
        // The task does no background work. AsyncTask runs it after the requests started above, so
        // its onPostExecute builds the views from their replies (null where a request failed).
        new LoadDataTask().execute("");
    }

    protected final void setCollapsible(boolean newCollapsible) {
        collapsible = newCollapsible;
        // Must run after the adapter is set on treeView, as onPostExecute does.
        treeView.setCollapsible(collapsible);
    }

    private void loadHeaderData(String title) {
        // When offline only a toast is shown and newsItem stays null. The share button then does
        // nothing and the header filling fails inside onPostExecute's catch.
        if (ServerEngine.getInstance().isOnline) {
            showLoading();
            // The loading indicator shown here is hidden only when the reply arrives.
            ServerEngine.getNewsByID(newsID, "", new CustomOnListener() {
                @Override
                public void OnNewsItemInfo(NewsItemInfo newsItemInfo) {
                    super.OnNewsItemInfo(newsItemInfo);
                    newsItem = newsItemInfo; //Get newsInfo from server
                    hideLoading();
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadComments(int news_id) {
        if (ServerEngine.getInstance().isOnline) {
            // onFinishEditDialog repeats this request with 21 in place of 20.
            ServerEngine.getInstance().getComments(0, 20, "news", news_id, "", new CustomOnListener() {
                @Override
                public void OnComments(ArrayList<CommentItem> CommentItems) {
                    super.OnComments(CommentItems);
                    comments = CommentItems;
                }
            });
        } else {
            // Offline, comments keeps its old value (null the first time), so the tree is built
            // with no nodes.
            Toast.makeText(getActivity(), "No internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showEditDialog() {

        // Resets the adapter's static item before the dialog opens. simpleAdapter exists only
        // after onPostExecute has run, so the dialog needs that run first.
        CommentTreeViewAdapter.item = new CommentItem();
        simpleAdapter.showCommentDialog();
    }

    @Override
    public void onFinishEditDialog(String inputText) {

        // Uses the signed-in user's token. This is reached only through the dialog, which onClick
        // shows only to signed-in users. The post and the new fetch are sent one after the other
        // without waiting between them.
        ServerEngine.getInstance().postComment(0, inputText, "news", newsID, FenvobexApp.socialEngine.getSc_user().getToken(), new CustomOnListener());
        ServerEngine.getInstance().getComments(0, 21, "news", newsID, "", new CustomOnListener() {
            @Override
            public void OnComments(ArrayList<CommentItem> items) {
                super.OnComments(items);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Node ids are list positions, so the tree is built anew for the new list.
                        comments = items;
                        new LoadDataTask().execute("");
                    }
                };
                // run() is called directly, so the update happens on whatever thread delivers the
                // reply.
                runnable.run();
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left from earlier inflations before inflating menu_login. The first item is
        // the one whose icon marks a signed-in user.
        menu.clear();
        this.menu = menu;
        inflater.inflate(R.menu.menu_login, menu);
        if (FenvobexApp.socialEngine.getSc_user() != null) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.useract));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The auth item toggles: a signed-in user gets the sign-out alert with the shared menu,
        // and anyone else goes to LoginActivity.
        if (item.getItemId() == R.id.itemAuth) {

            if (FenvobexApp.socialEngine.getSc_user() != null) {
                showSignOutAlert(getActivity(), menu);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }
        // The home button pops this fragment off the back stack immediately.
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStackImmediate();
        }
        // Returns true for every item, handled or not, so the selection is not passed on.
        return true;
    }

    /**
     * Does nothing in the background. All the view work happens in onPostExecute, on the main
     * thread, using whatever the request listeners have stored by then.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.err.println("DATE==INFO==" + newsItem.getDate_news());
                // Passes the raw date through UtilsLib.TimeConverter before showing it.
                tvNewsDate.setText(UtilsLib.TimeConverter(newsItem.getDate_news()));
                // The news text goes in as it is, "$" and "\" included.
                String html = formatNews.replace("{news_info}",newsItem.getTextnews());
                // With a null base URL, relative links in the article have nothing to resolve
                // against.
                wvNewsText.loadDataWithBaseURL(null, html, "text/html",
                        "utf-8", null);
                aq = new AQuery(getActivity());
                // The view with id progress is shown while the full-size picture loads.
                aq.id(ivNews).progress(R.id.progress).image(newsItem.getPics_full(), true, true, 200, 0);
                // The gallery strip is made visible and given a new adapter holding the images
                // only when the article has a gallery.
                if (newsItem.gallery != null){
                    llRecycler.setVisibility(View.VISIBLE);
                    NewsImageGalleryRecyclerViewAdapter imageGalleryRecyclerViewAdapter = new NewsImageGalleryRecyclerViewAdapter
                            (NewsInfoFragment.this, context, getActivity());
                    imageGalleryRecyclerViewAdapter.getImages().addAll(newsItem.gallery);

                    initGalleryList(rootView, imageGalleryRecyclerViewAdapter);
                }

            } catch (Exception e) {
                // Any failure while filling the header (for example a null newsItem) is only
                // printed, so the comment tree below is still built.
                e.printStackTrace();
            }

            manager = new InMemoryTreeStateManager<Long>();
            final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);


            if (comments != null) {
                for (int i = 0, j = comments.size(); i < j; i++) {


                    int levelNumber;
                    // A root id of 0 makes a top-level comment, and anything else a reply. For
                    // example, root ids [0, 7, 7, 0] give levels 0, 1, 1, 0.
                    if (comments.get(i).getId_comment_root() == 0) {
                        levelNumber = 0;
                    } else {
                        levelNumber = 1;
                    }

                    // the first comment is always a top level node
                    if (i == 0) {
                        levelNumber = 0;
                    }

                    // Each node id is the comment's list position, cast to long; the adapter gets
                    // the same list through Insert to map ids back to comments.
                    treeBuilder.sequentiallyAddNextNode((long) i, levelNumber);
                }

            }


            Log.d(TAG, manager.toString());

            // The fragment is passed in as well, and showEditDialog later reaches the comment
            // dialog through this adapter.
            simpleAdapter = new CommentTreeViewAdapter(getActivity(), manager, LEVEL_NUMBER, news_id, NewsInfoFragment.this);
            simpleAdapter.Insert(comments);
            treeView.setAdapter(simpleAdapter);
            setCollapsible(true);

        }
    }



}
