/*
 * Shows a dialog that offers account login, registration or social sign-in, and sends the user on
 * to the right screen. Login and register taps open LoginOrRegisterActivity with a "type" extra of
 * 1 or 0, then finish the host activity. QQ, WeChat and Weibo taps pass the dialog itself to
 * AccountPresenter as the callback. onResult therefore runs only after the social login and role
 * sync have finished, and onStatus shows any failure text as a short toast.
 */
package com.solbevio.btcontrol.account;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.account.role.RoleAddOneActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.view.ToastUtil;
import com.solbevio.view.dialog.BaseDialog;

public class LoginOrRegisterDialog extends BaseDialog implements View.OnClickListener, ApiClient.Callback {
    private Activity activity;
    private ViewHolder views;
    private AccountPresenter accountPresenter;

    /**
     * Holds only the dialog built by the latest create call; each call replaces it.
     */
    private static LoginOrRegisterDialog instance;

    /**
     * Private, so instances come only from create. It inflates the layout, routes all six views to
     * this class's onClick, and builds a presenter bound to the host activity so toasts and
     * loading use that activity.
     */
    private LoginOrRegisterDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.login_or_register_dialog,null);
        this.setContentView(view);

        views = new ViewHolder();
        views.cancelView = (ImageView) view.findViewById(R.id.item_r_l_cancle);
        views.loginView = (TextView) view.findViewById(R.id.item_r_l_login);
        views.registerView = (TextView) view.findViewById(R.id.item_r_l_register);
        views.qqView = (ImageView) view.findViewById(R.id.item_r_l_qq);
        views.wechatView = (ImageView) view.findViewById(R.id.item_r_l_wechat);
        views.sinaView = (ImageView) view.findViewById(R.id.item_r_l_sina);

        views.cancelView.setOnClickListener(this);
        views.loginView.setOnClickListener(this);
        views.registerView.setOnClickListener(this);
        views.qqView.setOnClickListener(this);
        views.wechatView.setOnClickListener(this);
        views.sinaView.setOnClickListener(this);

        accountPresenter = new AccountPresenter(activity);
    }

    /**
     * Always builds a new dialog for the given activity and never returns the stored one, so a
     * dialog tied to an earlier activity is not reused.
     */
    public static LoginOrRegisterDialog create(Activity activity){
        instance = null;
        instance = new LoginOrRegisterDialog(activity);
        return instance;
    }

    class ViewHolder{
        ImageView cancelView;
        TextView loginView;
        TextView registerView;
        ImageView qqView;
        ImageView wechatView;
        ImageView sinaView;
    }

    /**
     * The type extra tells LoginOrRegisterActivity which mode to open: the login view passes 1 and
     * the register view passes 0.
     */
    private void startLoginOrRegister(int type){
        Intent intent = new Intent(activity,LoginOrRegisterActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
        // Removes the host activity through AppManager, but only after the next screen has been
        // started.
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * Reached through AccountPresenter once the login reply is stored and the roles from the
     * server are saved, so hasRoles reflects the synced account. With no role the user is sent to
     * create one first.
     */
    @Override
    public void onResult(Object result) {
        Intent intent = new Intent();
        if(AccountManager.getInstance(activity).hasRoles()){
            intent.setClass(activity, NewMainActivity.class);
        }else {
            intent.setClass(activity, RoleAddOneActivity.class);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    /**
     * Every failure from the presenter, such as a cancelled authorization or a login error,
     * arrives here and is only toasted; the dialog stays open.
     */
    @Override
    public void onStatus(String msg, int code) {
        ToastUtil.show(activity,msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the holder, so only the six wired views do
        // anything and any other view is ignored.
        if(view == views.cancelView){
            dismiss();
        }else if(view == views.loginView){
            startLoginOrRegister(1);
        }else if(view == views.registerView){
            startLoginOrRegister(0);
        }else if(view == views.qqView){
            //qq登陆
            accountPresenter.loginWithQQ(this);
        }else if(view == views.sinaView){
            //微博
            accountPresenter.loginWithWeibo(this);
        }else if(view == views.wechatView){
            //微信
            accountPresenter.loginWithWechat(this);
        }
    }
}
