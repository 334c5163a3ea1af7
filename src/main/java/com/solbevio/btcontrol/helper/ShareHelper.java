/*
 * Click handler for a share button: a signed-in user gets the share dialog, and anyone else gets
 * the login dialog. Choosing a dialog item dismisses the dialog, saves a screenshot, fills
 * ShareSDK parameters for the platform at that position and shares. The results come back to the
 * same inner listener, which shows a toast. The context must be an Activity whenever no scroll
 * view is given and whenever a toast is shown, since both cases cast it.
 */
package com.solbevio.btcontrol.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.solbevio.btcontrol.account.LoginOrRegisterDialog;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.ShareDialog;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.util.ScreenUtil2;

import java.util.HashMap;

public class ShareHelper implements View.OnClickListener {

    private Context context;
    private ShareItemListener shareListener;
    /**
     * Optional; when set, the screenshot is taken from this view instead of from the whole
     * activity.
     */
    private ScrollView scrollView;

    public ShareHelper(Context context) {
        this(context, null);
    }

    /**
     * ShareSDK is initialised on every construction, before any platform is fetched.
     */
    public ShareHelper(Context context, ScrollView scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        ShareSDK.initSDK(context);
        shareListener = new ShareItemListener();
    }

    /**
     * Acts as both the dialog's item listener and the platform callback, so every share started
     * here reports back to it.
     */
    class ShareItemListener implements AdapterView.OnItemClickListener, PlatformActionListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShareDialog.dismissExisting();
            String imagePath;
            // Without a scroll view, the context is cast to Activity for the shot.
            if (scrollView != null) {
                imagePath = ScreenUtil2.saveScrollViewShot(scrollView);
            } else {
                imagePath = ScreenUtil2.saveActivityShot((Activity) context);
            }

            // The share text is the share_text string with the current role's nickname filled in.
            String text = String.format(context.getString(R.string.share_text), AccountManager.getInstance(context).getCurrentRole().getNickname());
            Platform.ShareParams sp;
            sp = new Platform.ShareParams();
            Platform platform = null;

            // Position 3 is QQ, 4 QZone, 2 Sina Weibo, 1 Wechat Moments and 0 Wechat chat; each
            // branch sets the fields that platform reads.
            if (3 == position) {
                sp.setTitle(context.getString(R.string.share));
                sp.setTitleUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.example.app");
                sp.setText(text);
                sp.setImagePath(imagePath);
                platform = ShareSDK.getPlatform(QQ.NAME);
            } else if (4 == position) {
                sp.setTitle(context.getString(R.string.share));
                sp.setTitleUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.example.app");
                sp.setText(text);
                sp.setImagePath(imagePath);
                sp.setSite(context.getString(R.string.share));
                sp.setSiteUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.example.app");
                platform = ShareSDK.getPlatform(QZone.NAME);
            } else if (2 == position) {
                // Weibo gets no title, so the app link is appended to the text.
                String appUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.example.app";
                sp.setText(text + appUrl);
                sp.setImagePath(imagePath);
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            } else if (1 == position) {
                sp.setTitle(context.getString(R.string.share));
                String appUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.example.app";
                sp.setTitleUrl(appUrl);
                sp.setText(text + appUrl);
                sp.setImagePath(imagePath);
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
            } else if (position == 0) {
                sp.setShareType(2);
                // Wechat chat gets the share_text string as it stands, without the nickname filled
                // in.
                sp.setText(context.getString(R.string.share_text));
                sp.setImagePath(imagePath);
                platform = ShareSDK.getPlatform(Wechat.NAME);
            }

            // The listener is set before share so the result reaches onCancel, onComplete or
            // onError.
            platform.setPlatformActionListener(this);
            platform.share(sp);
        }

        @Override
        public void onCancel(Platform p, int action) {
            showToast(R.string.share_canceled);
        }

        @Override
        public void onComplete(Platform p, int action, HashMap<String, Object> result) {
            // Neither Wechat platform gets a completion toast.
            if (!p.getName().equals(Wechat.NAME) && !p.getName().equals(WechatMoments.NAME)) {
                showToast(R.string.share_completed);
            }
        }

        @Override
        public void onError(Platform p, int action, Throwable error) {
            // The missing-client checks come first; the two QQClientNotExistException classes come
            // from different packages, the QQ one and the QZone one.
            if (error instanceof WechatClientNotExistException) {
                showToast(R.string.share_wxfailed);
            } else if (error instanceof QQClientNotExistException) {
                showToast(R.string.share_qqfailed);
            } else if (error instanceof cn.sharesdk.tencent.qzone.QQClientNotExistException) {
                showToast(R.string.share_qqzonefailed);
            } else {
                showToast(R.string.share_failed);
            }
        }


    }

    private void showToast(final int resId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getInstance(context).isLoggedIn()) {
            // The dialog gets this helper's single listener, so any share chosen there uses this
            // helper's context and scroll view.
            ShareDialog.create(context).setOnItemClickListener(shareListener);
        } else {
            LoginOrRegisterDialog.create((Activity) context).show();
        }
    }

}
