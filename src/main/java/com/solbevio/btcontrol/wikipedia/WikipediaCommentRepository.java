/*
 * Loads broadcast items for the current company and role sex, from the local DAO or from the
 * server, and passes comment, like and post requests to the API client. Each fetched item is
 * stamped with the company and sex and saved before the caller sees it. lastTimestamp is shared
 * paging state: loadNewerComments and refreshComments both move it to the timestamp of the last
 * item received, and loadNewerComments starts its request from it. refreshComments can answer
 * twice, first from the cache and then from the network.
 */
package com.solbevio.btcontrol.wikipedia;

import android.content.Context;

import com.solbevio.btcontrol.account.factory.BaseAccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.business.PushSettings;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.code.engine.ApiClient.Callback;
import com.solbevio.mode.push.PushInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public class WikipediaCommentRepository extends BaseAccountPresenter {

    private PushSettings store;
    private PushInfoDao cache;
    /**
     * This paging cursor starts at construction time and moves only when a non-empty network page
     * arrives.
     */
    private long lastTimestamp = System.currentTimeMillis();
    private int pageSize = 5;

    public WikipediaCommentRepository(Context context) {
        super(context);
        this.store = PushSettings.getInstance(context);
        this.cache = PushInfoDao.getInstance(context);
    }

    /**
     * 基础网络请求 + 缓存保存
     */
    private void fetchAndCache(long timestamp,int pushId, int limit, Callback callback) {
        // The request carries both values, and they are also written onto every item before
        // saving, so loadCachedComments can later query by the same company and sex.
        final int companyId = ProductInfoSettings.getInstance(context).getCompanyId();
        final int accountSex = AccountManager.getInstance(context).getCurrentRole().getSex();
        // Without a network nothing is requested, and callback gets the 404 status of a failed
        // request.
        if (isNetworkAvailable()) {
            apiClient.getBroadcastList(timestamp, companyId, pushId, accountSex, limit, new Callback() {
                @Override
                public void onResult(Object result) {
                    ArrayList<PushInfo> pushInfos = JsonUtil.objectToType(result, new TypeReference<ArrayList<PushInfo>>() {
                    });
                    // Items are saved one by one before the caller is told. An empty list saves
                    // nothing but still reaches the callback.
                    for (int i = 0; i < pushInfos.size(); i++) {
                        pushInfos.get(i).setCompany_id(companyId);
                        pushInfos.get(i).setSex(accountSex);
                        store.savePushInfo(pushInfos.get(i));
                    }
                    callback.onResult(pushInfos);
                }

                @Override
                public void onStatus(String error, int responseCode) {
                    callback.onStatus(error, responseCode);
                }
            });
        } else {
            callback.onStatus(context.getString(R.string.err404), 404);
        }
    }

    /**
     * 从缓存加载
     */
    public ArrayList<PushInfo> loadCachedComments(long lastTimestamp,int pushId, int limit) {
        final int companyId = ProductInfoSettings.getInstance(context).getCompanyId();
        final int accountSex = AccountManager.getInstance(context).getCurrentRole().getSex();
        // The cache is read right away on the calling thread. The DAO gets pushId first and then
        // the timestamp.
        return cache.queryPushInfos(pushId,lastTimestamp, limit, companyId, accountSex);
    }

    /**
     * 评论接口
     */
    public void requestComments(int bid, int commentId, int currentCount, Callback callback) {
        // Unlike fetchAndCache, which passes its own anonymous Callback, this and toggleLike wrap
        // the caller's callback in the presenter's LoadingCallback.
        apiClient.getComments(bid, commentId, currentCount, new LoadingCallback(callback));
    }

    /**
     * 切换点赞状态
     */
    public void toggleLike(int id, Callback callback) {
        apiClient.toggleLike(id, new LoadingCallback(callback));
    }

    public void postComment(int id, String text, Callback callback) {
        // showLoading runs before the request. The reply comes back through CommentPostCallback,
        // which builds a full AcommentInfo from the id and text given here.
        showLoading();
        apiClient.updateComment(id, text, new CommentPostCallback(this, callback, id, text));
    }

    /**
     * 从上次的时间戳继续加载
     */
    public void loadNewerComments(int postId, final Callback callback) {
        fetchAndCache(lastTimestamp,postId, pageSize, new Callback() {
            @Override
            public void onResult(Object result) {
                // A null result is dropped without calling the callback. An empty page leaves
                // lastTimestamp unchanged, so the next call asks from the same point.
                if (result != null) {
                    ArrayList<PushInfo> comments = (ArrayList<PushInfo>) result;
                    if (!comments.isEmpty()) {
                        // The cursor takes the last element's ts. For example, items with ts 900,
                        // 800, 700 set lastTimestamp to 700.
                        lastTimestamp = comments.get(comments.size() - 1).getTs();
                    }
                    callback.onResult(comments);
                }
            }

            @Override
            public void onStatus(String error, int responseCode) {
                callback.onStatus(error, responseCode);
            }
        });
    }

    /**
     * 缓存 + 网络双刷新
     */
    public void refreshComments(int postId, final Callback callback) {
        // The cache and the network are both read from this same moment. A non-empty cache is
        // delivered first, so the callback may receive the cached items and then the fetched list.
        long timestamp = System.currentTimeMillis();
        // 1. 先加载缓存
        ArrayList<PushInfo> cached = loadCachedComments(timestamp,postId, pageSize);
        if (!cached.isEmpty()) callback.onResult(cached);

        // 2. 获取最新数据 + 缓存
        fetchAndCache(timestamp,postId, pageSize, new Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    ArrayList<PushInfo> list = (ArrayList<PushInfo>) result;
                    if (list.size() > 0) {
                        // Only the network page moves lastTimestamp, never the cached page, so
                        // loadNewerComments continues after the fetched items.
                        lastTimestamp = list.get(list.size() - 1).getTs();
                    }
                    callback.onResult(result);
                }
            }

            @Override
            public void onStatus(String error, int responseCode) {
                callback.onStatus(error, responseCode);
            }
        });
    }
}
