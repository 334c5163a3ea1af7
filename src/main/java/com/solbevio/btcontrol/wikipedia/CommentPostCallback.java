/*
 * Turns a successful post reply into the comment the screen shows. The server reply supplies at
 * most the new id. The rest comes from the posted text, the current role and the local clock, and
 * the finished object goes to the loading callback's own result handling.
 */
package com.solbevio.btcontrol.wikipedia;

import com.solbevio.btcontrol.account.factory.BaseAccountPresenter;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.engine.ApiClient.Callback;
import com.solbevio.mode.push.AcommentInfo;

class CommentPostCallback extends BaseAccountPresenter.LoadingCallback {
    final WikipediaCommentRepository repository;
    final int postId;
    final String content;

    CommentPostCallback(WikipediaCommentRepository repo, Callback callback, int postId, String content) {
        // This is a qualified superclass constructor call: LoadingCallback is an inner class of
        // BaseAccountPresenter, so the repository is given as its enclosing instance.
        repo.super(callback);
        this.repository = repo;
        this.postId = postId;
        this.content = content;
    }

    @Override
    public void onResult(Object result) {
        AcommentInfo comment = new AcommentInfo();
        comment.setBid(postId);
        if (result != null && result instanceof Integer) {
            comment.setId(Integer.parseInt(result.toString()));
        }
        comment.setContent(content);
        comment.setCommenter_nickname(AccountManager.getInstance(repository.context).getCurrentRole().getNickname());
        comment.setCommenter_icon(AccountManager.getInstance(repository.context).getCurrentRole().getIcon());
        comment.setTs(System.currentTimeMillis());
        super.onResult(comment);
    }
}
