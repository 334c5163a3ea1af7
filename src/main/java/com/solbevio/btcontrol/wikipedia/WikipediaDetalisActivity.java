/*
 * Lists the comments for one entry, lets the user load further pages, and opens each comment's web
 * screen. onCreate takes the entry id and title from the intent and, when an id is present,
 * fetches the first page through WikipediaCommentRepository. onLoadMore appends newer pages only
 * after that first load has succeeded. Tapping a row remembers its position and opens
 * WikipediaWebCommentActivity, and onResume refreshes that row's counts from the local store when
 * the user returns.
 */
package com.solbevio.btcontrol.wikipedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.adapter.FindDetailAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.view.scroll.RefreshListView;

import java.util.ArrayList;

public class WikipediaDetalisActivity extends CommonActivity implements AdapterView.OnItemClickListener,
        RefreshListView.OnRefreshListener {

    public static final String TAG = WikipediaDetalisActivity.class.getSimpleName();

    private RefreshListView listView;
    private FindDetailAdapter adapter;
    private WikipediaCommentRepository loader;

    private String title;
    /**
     * This is set only when the first page arrives, so onLoadMore ignores paging requests while
     * the first load is pending or after it failed.
     */
    private boolean loaded = false;
    private int id;
    /**
     * -1 means no row has been opened yet; otherwise it is the row that onResume refreshes.
     */
    private int selectedPosition = -1;

    @Override
    public void onLoadMore() {
        if (loaded) {
            loader.loadNewerComments(id, new ApiClient.Callback() {

                @Override
                public void onResult(Object data) {
                    ArrayList<PushInfo> list = (ArrayList<PushInfo>) data;
                    // An empty page means there are no more comments, so the list shows its end
                    // text instead of clearing the loading state.
                    if (list.isEmpty()) {
                        listView.setLoadOver("全部加载完了");
                    } else {
                        adapter.appendPushes(list);
                        listView.setLoading(false);
                    }
                }

                @Override
                public void onStatus(String message, int status) {
                    // On a paging error the message is shown as a toast and the loading state is
                    // cleared.
                    showToast(message);
                    listView.setLoading(false);
                }

            });
        }
    }

    @Override
    public void onScrolled(AbsListView listView, View firstVisibleView, int scrollY) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        id = getIntent().getIntExtra("id", -1);
        // Without an id in the intent, no layout, list or loader is created.
        if (id != -1) {
            setContentSubView(R.layout.activity_find_detalis, title);
            listView = (RefreshListView) findViewById(R.id.listview);
            adapter = new FindDetailAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(this);
            loader = new WikipediaCommentRepository(this);
            loader.refreshComments(id, new ApiClient.Callback() {

                @Override
                public void onResult(Object data) {
                    ArrayList<PushInfo> list = (ArrayList<PushInfo>) data;
                    // The first page replaces the adapter's contents instead of being appended.
                    adapter.setPushes(list);

                    loaded = true;
                    if (list.isEmpty()) {
                        listView.setLoadOver("全部加载完了");
                    } else {
                        listView.setLoading(false);
                    }
                }

                @Override
                public void onStatus(String message, int status) {
                    // A failed first load shows no toast and leaves loaded false, which keeps
                    // paging switched off.
                    listView.setLoading(false);
                }

            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        Intent intent = new Intent(this, WikipediaWebCommentActivity.class);
        intent.putExtra("push", adapter.getPush(position));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (selectedPosition >= 0) {
            PushInfo oldPush = adapter.getPush(selectedPosition);
            // The opened item is reloaded by its id from PushInfoDao, so counts stored while the
            // user was away show up in this row.
            PushInfo newPush = PushInfoDao.getInstance(this).findById(oldPush.getId());
            adapter.updateCounts(selectedPosition, newPush);
        }
    }
}
