/*
 * Shows an article page in a WebListlView, with its like count, like state and a paged comment
 * list below it. onCreate or onNewIntent sets pushInfo and the page URL. bindPushInfo then makes a
 * fresh repository, loads the page and reads the like state. The view's load listener pages
 * comments into the adapter, and onResume refreshes both counts from the server. Liking and
 * posting change pushInfo's counters locally and write it back through PushInfoDao. An article id
 * of 0 hides the like and comment bar and stops paging.
 */
package com.solbevio.btcontrol.wikipedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.adapter.CommentAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.CommentPopup;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.push.AcommentInfo;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.view.scroll.WebListlView;
import com.solbevio.view.text.CustomTextView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//知识库文章详情页，带点赞和评论
public class WikipediaWebCommentActivity extends CommonActivity implements WebListlView.WebViewClientListener {
    private Views views;
    /**
     * This is replaced by each bindPushInfo, so it is never null after onCreate. onResume relies
     * on that when it refreshes the counts.
     */
    private WikipediaCommentRepository commentRepository;
    private CommentAdapter adapter;
    private CommentPopup commentDialog;
    private PushInfo pushInfo;
    protected String url = "";
    /**
     * This is the backing list handed to the adapter the first time comments are shown. After
     * that, new pages go to the adapter directly.
     */
    private ArrayList<AcommentInfo> comments = new ArrayList<>();
    /**
     * It stays true until the first non-empty page is shown, which decides between creating the
     * adapter and appending. onNewIntent sets it back.
     */
    private boolean firstLoad = true;

    @Override
    public void onBack() {
        // If no main activity is on the stack, the home screen is brought up first so that leaving
        // doesn't exit the app. finish runs in both cases.
        if (!AppManager.hasMainActivity(this)) {
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(0, R.anim.slide_right_out);
        }
        finish();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView,int errorCode, String description, String failingUrl) {
        LogUtil.log("WikipediaWebCommentActivity", "onPageFinished");
        // The page and list are hidden behind the error layout. Its button reloads the same url.
        views.webList.setVisibility(View.GONE);
        views.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushInfo = getIntent().getParcelableExtra("push");
        if (pushInfo == null) {
            // With no extra, an empty PushInfo is used. Its id is presumably 0, which would make
            // bindPushInfo hide the like and comment bar and the load listener stop paging.
            pushInfo = new PushInfo();
        }
        setContentSubView(R.layout.activity_find_web, getString(R.string.healthKnow));
        url = ApiClient.getServerUrl(this) + "/v2/article/" + pushInfo.getUri();
        initViews();
        bindPushInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushInfo newPushInfo = intent.getParcelableExtra("push");
        if (newPushInfo != null) {
            pushInfo = newPushInfo;
            url = ApiClient.getServerUrl(this) + "/v2/article/" + pushInfo.getUri();
            // bindPushInfo makes a new repository and reloads the page for the new article, whose
            // comments are paged from the start into an empty list.
            comments = new ArrayList<>();
            adapter = null;
            firstLoad = true;
            views.webList.resetLoad();
            views.webList.setAdapter(null);
            bindPushInfo();
        }
    }

    @Override
    protected void onOtherClick(View v) {
        super.onOtherClick(v);
        if (v == views.commentButton) {
            // A new popup is made on every click, replacing any earlier one. onDestroy dismisses
            // only the latest.
            commentDialog = null;
            commentDialog = new CommentPopup(this);
            commentDialog.setSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitComment();
                }
            });
            commentDialog.showAtLocation(views.likeCountParent, Gravity.BOTTOM, 0, 0);
            commentDialog.focusInput();
        } else if (v == views.likeButton) {
            // The checked state before the toggle is passed on, so toggleLike knows whether the
            // request removes or adds the like.
            toggleLike(views.likeButton.isCheckedState());
        } else if (v == views.errorButton) //重新加载webView
        {
            views.webList.setVisibility(View.VISIBLE);
            views.errorLayout.setVisibility(View.GONE);
            views.webList.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counts are fetched again on every resume, so numbers changed elsewhere replace the
        // local ones.
        refreshLikeCount();
        refreshCommentCount();
    }

    private void addComment(AcommentInfo comment) {
        ArrayList<AcommentInfo> newComments = new ArrayList<>();
        newComments.add(comment);
        showComments(newComments);
    }

    private void showComments(ArrayList<AcommentInfo> newComments) {
        // On the first call the list is filled and the adapter is created around it. Later calls
        // give the adapter only the new items.
        if (comments.isEmpty()) {
            comments.addAll(newComments);
            adapter = new CommentAdapter(this, comments);
            views.webList.setAdapter(adapter);
        } else {
            adapter.setComments(newComments);
        }
    }

    private void toggleLike(final boolean like) {
        // The button stays disabled until the request answers, success or failure, so repeated
        // taps can't send overlapping toggles.
        views.likeButton.setEnabled(false);
        commentRepository.toggleLike(pushInfo.getId(), new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                views.likeButton.setEnabled(true);
                // like is the pre-toggle state. For example, with the button checked and nlikes 8,
                // the count becomes 7, the icon turns off and the button is unchecked.
                if (like) {
                    pushInfo.setNlikes(pushInfo.getNlikes() - 1);
                    views.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_click_off_icon, 0, 0, 0);
                } else {
                    pushInfo.setNlikes(pushInfo.getNlikes() + 1);
                    views.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_click_on_icon, 0, 0, 0);
                }
                // The changed counter is saved locally, so cached lists show it without another
                // fetch.
                PushInfoDao.getInstance(WikipediaWebCommentActivity.this).updatePushInfo(pushInfo);
                views.likeButton.setText(pushInfo.getNlikes() + "");
                views.likeButton.setChecked(!like);
            }

            @Override
            public void onStatus(String error, int responseCode) {
                views.likeButton.setEnabled(true);
            }
        });
    }

    private void bindPushInfo() {
        // A new repository per article gives it a fresh lastTimestamp cursor.
        commentRepository = new WikipediaCommentRepository(this);
        views.likeButton.setText(pushInfo.getNlikes() + "");
        views.commentButton.setText(pushInfo.getNcomments() + "");
        views.webList.setWebViewClientListener(this);
        views.webList.loadUrl(url);
        // Id 0 has no server record, so the like and comment bar is hidden and no like status is
        // requested.
        if (pushInfo.getId() == 0) {
            views.commentParent.setVisibility(View.GONE);
        } else {
            commentRepository.getApiClient().getLikeStatus(pushInfo.getId(), new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    views.commentParent.setVisibility(View.VISIBLE);
                    // Any non-null answer counts as liked. The bar becomes visible only when this
                    // request succeeds; on failure only a log line is written.
                    if (result != null) {
                        views.likeButton.setChecked(true);
                        views.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_click_on_icon, 0, 0, 0);
                    } else {
                        views.likeButton.setChecked(false);
                        views.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_click_off_icon, 0, 0, 0);
                    }
                }

                @Override
                public void onStatus(String error, int responseCode) {
                    LogUtil.log("WikipediaWebCommentActivity", "ERROR");
                }
            });
        }
    }

    private void initViews() {
        views = new Views();
        views.webList = (WebListlView) findViewById(R.id.web_list);
        views.commentParent = (FrameLayout) findViewById(R.id.lick_comment_parent);
        views.likeCountParent = (LinearLayout) findViewById(R.id.like_comment_count_parent);
        views.likeButton = (CustomTextView) findViewById(R.id.find_web_lick);
        views.commentButton = (CustomTextView) findViewById(R.id.find_web_comment);
        views.errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        views.errorButton = (TextView) findViewById(R.id.errorBto);

        // All three buttons go to the activity's click handling, which dispatches them in
        // onOtherClick.
        views.errorButton.setOnClickListener(this);
        views.likeButton.setOnClickListener(this);
        views.commentButton.setOnClickListener(this);

        views.webList.setOnLoadListener(new WebListlView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With no article id there is nothing to page, so the list is marked fully loaded
                // and nothing is requested.
                if (pushInfo.getId() == 0) {
                    views.webList.setLoadOver();
                    return;
                }
                loadComments();
            }
        });
    }

    private void loadComments() {
        // The id of the last shown comment is the paging cursor, 0 when nothing is shown yet. For
        // example, with comments 31, 27, 20 shown, the next request starts from 20.
        int lastCommentId = adapter != null && adapter.getCount() > 0 ? adapter.getComment(adapter.getCount() - 1).getId() : 0;
        // An answer that arrives after another article was shown (onNewIntent) is dropped.
        final PushInfo article = pushInfo;
        commentRepository.requestComments(pushInfo.getId(), lastCommentId, 0, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                // Comparing by reference against the current pushInfo is what detects an article
                // switch.
                if (result != null && article == pushInfo) {
                    ArrayList<AcommentInfo> commentList = JsonUtil.objectToType(result, new TypeReference<ArrayList<AcommentInfo>>() {
                    });
                    // An empty page marks the list fully loaded, so the view stops calling onLoad.
                    if (commentList.isEmpty()) {
                        views.webList.setLoadOver();
                    } else {
                        views.webList.setLoading(false);
                        // The first page has to create the adapter through showComments. Later
                        // pages go through appendComments.
                        if (firstLoad) {
                            showComments(commentList);
                        } else {
                            adapter.appendComments(commentList);
                        }
                        // The flag is cleared only after a non-empty page, so an empty first
                        // answer leaves the next page on the showComments path.
                        firstLoad = false;
                    }
                }
            }

            @Override
            public void onStatus(String error, int responseCode) {
                if (article == pushInfo) {
                    // On failure only the loading flag is cleared, so a later scroll can try the
                    // same page again.
                    views.webList.setLoading(false);
                }
            }
        });
    }

    private void submitComment() {
        // Empty text sends nothing. On failure, onStatus does nothing and the popup stays open.
        if (!commentDialog.getComment().toString().isEmpty()) {
            commentRepository.postComment(pushInfo.getId(), commentDialog.getComment().toString(), new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    AcommentInfo newComment = (AcommentInfo) result;
                    // Until a comment is shown there is no adapter, so the new comment goes
                    // through addComment, which creates one; later ones go on top of the list.
                    if (adapter == null) {
                        addComment(newComment);
                    } else {
                        adapter.addComment(newComment);
                    }
                    // The count goes up locally and is saved right away. The next resume replaces
                    // it with the server's number.
                    pushInfo.setNcomments(pushInfo.getNcomments() + 1);
                    PushInfoDao.getInstance(WikipediaWebCommentActivity.this).updatePushInfo(pushInfo);
                    views.commentButton.setText(pushInfo.getNcomments() + "");
                    // The list scrolls to the comment area so the new comment is in view before
                    // the popup closes.
                    views.webList.scrollToComments();
                    commentDialog.dismiss();
                }

                @Override
                public void onStatus(String error, int responseCode) {

                }
            });
        }
    }

    private void refreshCommentCount() {
        commentRepository.getApiClient().getCommentCount(pushInfo.getId(), new ApiClient.Callback() {
            @Override
            public void onResult(Object jsonObject) {
                if (jsonObject != null) {
                    Map result = JsonUtil.objectToClass(jsonObject, HashMap.class);
                    // The reply map carries bid and the count. Parsing through Float accepts both
                    // "12" and "12.0", and the cast keeps the whole part, so 12.0 becomes 12. The
                    // id in pushInfo is also overwritten with bid.
                    pushInfo.setId((int) (Float.parseFloat(result.get("bid").toString())));
                    pushInfo.setNcomments((int) (Float.parseFloat(result.get("ncomments").toString())));
                    PushInfoDao.getInstance(WikipediaWebCommentActivity.this).updatePushInfo(pushInfo);
                    views.commentButton.setText(pushInfo.getNcomments() + "");
                }
            }

            @Override
            public void onStatus(String error, int responseCode) {

            }
        });
    }

    private void refreshLikeCount() {
        commentRepository.getApiClient().getLikeCount(pushInfo.getId(), new ApiClient.Callback() {
            @Override
            public void onResult(Object jsonObject) {
                if (jsonObject != null) {
                    Map result = JsonUtil.objectToClass(jsonObject, HashMap.class);
                    // The like count uses the same parsing: nlikes "7.0" becomes 7 and is written
                    // to the button text and the DAO.
                    pushInfo.setId((int) (Float.parseFloat(result.get("bid").toString())));
                    pushInfo.setNlikes((int) (Float.parseFloat(result.get("nlikes").toString())));
                    PushInfoDao.getInstance(WikipediaWebCommentActivity.this).updatePushInfo(pushInfo);
                    views.likeButton.setText(pushInfo.getNlikes() + "");
                }
            }

            @Override
            public void onStatus(String error, int responseCode) {

            }
        });
    }

    /**
     * Holds the views looked up once in initViews, so the handlers don't call findViewById again.
     */
    private class Views {
        WebListlView webList;
        FrameLayout commentParent;
        LinearLayout likeCountParent;
        CustomTextView likeButton;
        CustomTextView commentButton;

        LinearLayout errorLayout;
        TextView errorButton;
    }
}
