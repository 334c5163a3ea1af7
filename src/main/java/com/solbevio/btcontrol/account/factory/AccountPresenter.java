/*
 * Drives the account flows against the API client: password login and registration,
 * QQ/Weibo/WeChat login and binding through ShareSDK, phone binding, verification codes, feedback
 * and password changes. Each public action checks its input in a fixed order, toasts a string
 * resource and returns on the first failure, and otherwise starts a request with a loading dialog.
 * The callbacks write results into AccountManager, SettingsManager and the DAOs before passing
 * them to the caller's callback. Login and registration both end in saveLoginInfo, which stores
 * the account and settings and then syncs roles, so the caller hears the result only after roles
 * are saved.
 */
package com.solbevio.btcontrol.account.factory;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.JpushHelper;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.business.VerifyCountdown;
import com.solbevio.code.dao.FeedbackDao;
import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.dao.ReplyDao;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.StringValidator;
import com.solbevio.mode.FeedbackEntity;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.mode.account.HeadInfo;
import com.solbevio.mode.account.JsonAccountInfo;
import com.solbevio.mode.account.RoleInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AccountPresenter extends BaseAccountPresenter {

    public AccountPresenter(Context context) {
        super(context);

    }

    /**
     * Account from the latest bindPhone call. Its phone number is written into the stored account
     * when binding succeeds, because the success callback reads this field and not the argument.
     */
    AccountEntity currentAccount;

    /**
     * Platform code for a bind or unbind: 0 for QQ, 1 for Weibo, 2 for WeChat, matching the
     * branches in SocialBindCallback. Each bind method sets it, and authorize's listener reads it
     * on completion, so it always holds the code from the last bind call.
     */
    int loginType = 0;

    /**
     * Looks through the stored feedback for the current account id and returns true at the first
     * entry whose reply flag is 1. It returns false when the list is empty or no entry is flagged.
     * loadFeedbacks sets the flag to 1.
     */
    public static boolean hasUnreadReplies(Context ctx) {
        for (FeedbackEntity feedback : FeedbackDao
                .getInstance(ctx)
                .getFeedbacks(
                        AccountManager.getInstance(ctx).getAccount().getId())) {
            if (feedback.getReply() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks in a fixed order and stops at the first failure: the email field is not empty,
     * StringValidator accepts it, the password is not empty, and the password length is 6 to 18
     * inclusive. For example, a 5-character password fails with the length tip, while 6 or 18
     * characters pass.
     */
    private boolean validateAccount(AccountEntity account) {
        if (TextUtils.isEmpty(account.getEmail())) {
            showToastResId(context, R.string.rlAccountEmptyTip);
            return false;
        }
        if (!StringValidator.isValid(account.getEmail())) {
            showToastResId(context, R.string.rlPhoneNumberTip);
            return false;
        }
        if (TextUtils.isEmpty(account.getPassword())) {
            showToastResId(context, R.string.rlPwdTip);
            return false;
        }
        int length = account.getPassword().length();

        if (length > 18 || length < 6) {
            showToastResId(context, R.string.rlLengthLimitTip);
            return false;
        }

        return true;
    }

    /**
     * Replaces the account with an empty entity and makes a placeholder role, with id -1 and
     * account id 0, both the main and the current role. The role is inserted into RoleDao only
     * when AccountManager reports no roles; it becomes main and current either way.
     */
    public static void loginAsVisitor(Context context) {
        AccountManager accountManager = AccountManager.getInstance(context);
        accountManager.setAccount(new AccountEntity());

        RoleInfo role = new RoleInfo();
        role.setId(-1L);
        role.setAccount_id(0);
        role.setNickname(context.getString(R.string.visitor));
        role.setHeight(160);
        role.setSex(0);
        role.setBirthday("1992-06-15");

        if (!accountManager.hasRoles()) {
            RoleDao.getInstance(context).insert(role);
        }
        accountManager.setMainRole(role);
        accountManager.setCurrentRole(role);
    }

    /**
     * Resets the current role, main role and account to empty entities, stops and clears push,
     * clears the head info, and sets the units back to KG and CM.
     */
    public static void logout(Context context) {
        AccountManager accountManager = AccountManager.getInstance(context);
        accountManager.setCurrentRole(new RoleInfo());
        accountManager.setMainRole(new RoleInfo());
        accountManager.setAccount(new AccountEntity());
        JpushHelper.getInstance(context).stopPushAndClear();
        SettingsManager.getInstance(context).setHeadInfo(new HeadInfo());
        SettingsManager.getInstance(context).setWeightUnit(Unit.KG.getUnit());
        SettingsManager.getInstance(context).setLengthUnit(Unit.CM.getUnit());
    }

    /**
     * Used by the bind methods, which show the loading dialog themselves. It starts authorization
     * without SSO. On completion, PlatformListener first fills its account, and that account is
     * then sent to bindThirdParty with a SocialBindCallback in bind mode for the current
     * loginType. Cancel and error report a status and hide the loading dialog.
     */
    private void authorize(Platform plat, ApiClient.Callback callback) {
        plat.SSOSetting(false);
        plat.authorize();
        plat.setPlatformActionListener(new PlatformListener(callback) {

            @Override
            public void onCancel(Platform platform, int action) {
                super.onCancel(platform, action);
                hideLoading();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                super.onComplete(platform, action, result);
                // getAccount returns the listener's own account, which super.onComplete has just
                // filled with the token, the platform user id and the type string.
                apiClient.bindThirdParty(getAccount(), new SocialBindCallback(
                        true, getAccount(), loginType, callback));
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                super.onError(platform, action, error);
                hideLoading();
            }

        });
    }

    /**
     * Applies the same checks as login plus a required verification code. It returns silently on a
     * null account and with a toast on any failed check, without calling the callback in either
     * case.
     */
    public void bindPhone(AccountEntity account, ApiClient.Callback callback) {

        if (account == null) {
            return;
        }

        if (!validateAccount(account)) {
            return;
        }

        if (TextUtils.isEmpty(account.getVerify_code())) {
            showToastResId(context, R.string.rlVerificationCodeTip);
            return;
        }

        currentAccount = account;
        apiClient.bindThirdParty(account, new LoadingCallback(callback) {
            @Override
            public void onResult(Object result) {
                super.onResult(result);
                AccountEntity accountEntity = AccountManager.getInstance(context).getAccount();
                accountEntity.setPhone(currentAccount.getPhone());
                AccountManager.getInstance(context).setAccount(accountEntity);
            }
        });
        // Shown after the request is sent; LoadingCallback hides it on both success and status.
        showLoading();
    }

    /**
     * With isBound true, it unlinks "qq" on the server and, on success, clears the stored QQ id
     * and access token. With false, it authorizes through QZone and links the returned id. Both
     * paths pass loginType 0 to SocialBindCallback.
     */
    public void bindQQ(boolean isBound, ApiClient.Callback callback) {
        ShareSDK.initSDK(context);
        loginType = 0;
        if (isBound) {
            apiClient.deleteThirdParty("qq", new SocialBindCallback(false,
                    new AccountEntity(), loginType, callback));
        } else {
            Platform plat = ShareSDK.getPlatform(QZone.NAME);
            authorize(plat, callback);
        }
        showLoading();
    }

    /**
     * Same as bindQQ for WeChat: code 2, with "weixin" as the server name when unlinking.
     */
    public void bindWechat(boolean isBound, ApiClient.Callback callback) {
        ShareSDK.initSDK(context);
        loginType = 2;
        if (isBound) {
            apiClient.deleteThirdParty("weixin", new SocialBindCallback(false,
                    new AccountEntity(), loginType, callback));
        } else {
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            authorize(plat, callback);
        }
        showLoading();
    }

    /**
     * Same as bindQQ for Weibo: code 1, with "sina_blog" as the server name when unlinking.
     */
    public void bindWeibo(boolean isBound, ApiClient.Callback callback) {
        ShareSDK.initSDK(context);
        loginType = 1;
        if (isBound) {
            apiClient.deleteThirdParty("sina_blog", new SocialBindCallback(
                    false, new AccountEntity(), loginType, callback));
        } else {
            Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
            authorize(plat, callback);
        }
        showLoading();
    }

    /**
     * Login with WeChat; this method and the Weibo and QQ ones below differ only in the platform
     * passed to reauthorize.
     */
    public void loginWithWechat(ApiClient.Callback callback) {
        ShareSDK.initSDK(context);
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        reauthorize(plat, callback);
    }

    public void loginWithWeibo(ApiClient.Callback callback) {
        ShareSDK.initSDK(context);
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        reauthorize(plat, callback);
    }

    public void loginWithQQ(ApiClient.Callback callback) {
        ShareSDK.initSDK(context);
        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        reauthorize(plat, callback);
    }

    /**
     * Used for social login. It removes any stored platform authorization so the platform asks
     * again, then turns off SSO and authorizes. On completion the filled account goes through
     * loginRequest, which leads to saveLoginInfo and role sync before the caller's onResult.
     */
    private void reauthorize(Platform plat, ApiClient.Callback callback) {
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.SSOSetting(false);
        plat.authorize();
        plat.setPlatformActionListener(new PlatformListener(callback) {

            @Override
            public void onCancel(Platform platform, int action) {
                super.onCancel(platform, action);
                hideLoading();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                super.onComplete(platform, action, result);
                loginRequest(getAccount(), callback);
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                super.onError(platform, action, error);
                hideLoading();
            }
        });
        showLoading();
    }

    //绑定或解绑第三方账号后更新本地账号
    class SocialBindCallback extends LoadingCallback {

        /**
         * In bind mode, the platform id is copied from account into the stored account. In unbind
         * mode, that platform id and the access token are cleared; account is then an empty
         * placeholder.
         */
        boolean isBind;
        AccountEntity account;
        int platform;

        public SocialBindCallback(boolean isBind, AccountEntity account,
                                  int platform, ApiClient.Callback callback) {
            super(callback);
            this.account = account;
            this.isBind = isBind;
            this.platform = platform;
        }

        @Override
        public void onResult(Object result) {
            // The stored account is updated before super.onResult, so the caller's callback and
            // the loading dismissal both run after the change. A platform code other than 0, 1 or
            // 2 leaves the stored ids as they are.
            if (isBind) {
                AccountEntity entity = AccountManager.getInstance(context)
                        .getAccount();
                if (platform == 0) {
                    entity.setQq(account.getQq());
                } else if (platform == 1) {
                    entity.setSina_blog(account.getSina_blog());
                } else if (platform == 2) {
                    entity.setWeixin(account.getWeixin());
                }
                AccountManager.getInstance(context).setAccount(entity);
            } else {
                AccountEntity entity = AccountManager.getInstance(context)
                        .getAccount();
                // Unbinding clears the access token whatever the platform.
                entity.setAccess_token("");
                if (platform == 0) {
                    entity.setQq("");
                } else if (platform == 1) {
                    entity.setSina_blog("");
                } else if (platform == 2) {
                    entity.setWeixin("");
                }
                AccountManager.getInstance(context).setAccount(entity);
            }
            super.onResult(result);
        }

        @Override
        public void onStatus(String status, int code) {
            super.onStatus(status, code);
        }

    }

    //第三方登陆响应
    class PlatformListener implements PlatformActionListener {

        /**
         * Starts as an empty entity, so getAccount never returns null, even before completion.
         */
        AccountEntity account;
        private com.solbevio.code.engine.ApiClient.Callback callback;

        public PlatformListener(com.solbevio.code.engine.ApiClient.Callback callback) {
            this.callback = callback;
            account = new AccountEntity();
        }

        public AccountEntity getAccount() {
            return account;
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // A cancel is passed on to the caller with the err404 string and code 404.
            callback.onStatus(
                    context.getString(R.string.err404),
                    404);
        }

        //第三方登陆成功
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> result) {

            // The user id and token come from the platform's stored data and not from the result
            // map. If the user id is null, the account keeps no id, token or type.
            String userId = platform.getDb().getUserId();

            String userToken = platform.getDb().getToken();

            if (userId != null) {
                account.setAccess_token(userToken);
                account.setWdata("data");
                // The platform name decides which id field and type string are set: "qq",
                // "sina_blog" or "weixin". These match the names used when unlinking.
                if (platform.getName().equals(QZone.NAME)) {
                    account.setQq(userId);
                    account.setType("qq");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    account.setSina_blog(userId);
                    account.setType("sina_blog");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    account.setWeixin(userId);
                    account.setType("weixin");
                }
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable error) {
            // A missing WeChat client is reported with the share_wxfailed string and code 405;
            // every other error with err404 and code 404.
            if (error instanceof WechatClientNotExistException) {
                callback.onStatus(context.getString(R.string.share_wxfailed),
                        405);
            } else {
                callback.onStatus(context.getString(R.string.err404), 404);
            }
        }

    }

    /**
     * Shared by login and register. On a non-null reply it converts the reply to JsonAccountInfo
     * and passes it, with the caller's callback, to saveLoginInfo. It does not call
     * super.onResult, so the loading dialog stays up and the caller waits until syncRoles
     * finishes.
     */
    class LoginCallback extends LoadingCallback {
        AccountEntity account;


        public LoginCallback(AccountEntity account, ApiClient.Callback callback) {
            super(callback);
            this.account = account;
        }

        @Override
        public void onResult(Object object) {
            if (object != null) {
                JsonAccountInfo info = JsonUtil.objectToClass(object,
                        JsonAccountInfo.class);
                // The request account is passed along so saveLoginInfo can copy its password and
                // type onto the account that comes back.
                saveLoginInfo(info, account, getCallback());
            }

        }
    }

    /**
     * Validates first and returns without a toast on a null account. The request is sent before
     * the loading dialog is shown.
     */
    public void login(AccountEntity account, ApiClient.Callback callback) {
        if (account == null) {
            return;
        }
        if (!validateAccount(account)) {
            return;
        }
        loginRequest(account, callback);
        showLoading();
    }

    /**
     * Same checks as login plus a required verification code. Here the loading dialog is shown
     * before the request is sent.
     */
    public void register(AccountEntity account, ApiClient.Callback callback) {
        if (account == null) {
            return;
        }
        if (!validateAccount(account)) {
            return;
        }

        if (TextUtils.isEmpty(account.getVerify_code())) {
            showToastResId(context, R.string.rlVerificationCodeTip);
            return;
        }

        showLoading();
        registerRequest(account, callback);
    }

    private void registerRequest(AccountEntity account,
                                 ApiClient.Callback callback) {
        apiClient.register(account, new LoginCallback(account, callback));
    }

    /**
     * Package-private entry point shared by login and by reauthorize after a social sign-in.
     */
    final void loginRequest(AccountEntity account, ApiClient.Callback callback) {
        apiClient.login(account, new LoginCallback(account, callback));
    }

    /**
     * Takes the returned account and copies over the request's password and type, for example
     * "weixin" after a WeChat login. It stores the account, writes the account id, weight and
     * length units and the remind setting to SettingsManager, and then starts role sync, which
     * later calls the caller's callback and hides loading.
     */
    public void saveLoginInfo(JsonAccountInfo info, AccountEntity account, ApiClient.Callback callback) {
        AccountManager accountManager = AccountManager.getInstance(context);
        AccountEntity accountEntity = info.getAccount();
        accountEntity.setPassword(account.getPassword());
        accountEntity.setType(account.getType());
        accountManager.setAccount(accountEntity);

        SettingsManager.getInstance(context).setAccountId(accountEntity.getId());
        SettingsManager.getInstance(context).setWeightUnit(
                accountEntity.getWeight_unit());
        SettingsManager.getInstance(context).setLengthUnit(
                accountEntity.getLength_unit());
        SettingsManager.getInstance(context).setRemind(info.getRemind());

        syncRoles(callback);

        // Runs as soon as the role request has been sent, not after the roles come back.
        if (AccountManager.getInstance(context).isLoggedIn()) {
            AccountManager.getInstance(context).refresh();
        }
    }

    /**
     * Each role in the reply is inserted into RoleDao, its pregnancies are saved when present, and
     * the role whose main is "y" becomes both main and current role. Push is started only when at
     * least one role came back. Whether the reply is empty or a status comes instead, the caller
     * is notified and loading is hidden.
     */
    private void syncRoles(ApiClient.Callback callback) {
        final AccountManager accountManager = AccountManager.getInstance(context);
        apiClient.getRoles(new ApiClient.Callback() {

            @Override
            public void onResult(Object object) {
                if (object != null) {
                    ArrayList list = JsonUtil.objectToClass(object,
                            ArrayList.class);
                    if (list.size() > 0) {
                        for (Object role : list) {
                            RoleInfo info = JsonUtil.objectToClass(role,
                                    RoleInfo.class);

                            //若是主角色，则注册主角色
                            if (info.getMain().equals("y")) {
                                accountManager.setMainRole(info);
                                accountManager.setCurrentRole(info);
                            }

                            RoleDao.getInstance(context).insert(info);
                            if (info.getPregs() != null) {
                                PregnancyStore.getInstance(context).saveAll(info.getPregs(), info);
                            }

                        }

                        JpushHelper.getInstance(context).init();
                    }
                }
                // The caller gets the raw role reply here, not the login reply, and only after all
                // roles are stored.
                callback.onResult(object);
                hideLoading();
            }

            @Override
            public void onStatus(String status, int code) {
                callback.onStatus(status, code);
                hideLoading();
            }
        });
    }

    /**
     * The phone gets the same empty and validator checks as the account email. The callback has no
     * caller behind it, so a failure is only toasted. On success the verify button is disabled,
     * the hint is set to "180s" and the countdown starts.
     */
    public void sendVerifyCode(String phone, int type, final VerifyCountdown countdown) {

        //进行验证
        if (TextUtils.isEmpty(phone)) {
            showToastResId(context, R.string.rlAccountEmptyTip);
            return;

        }

        if (!StringValidator.isValid(phone)) {
            showToastResId(context, R.string.rlPhoneNumberTip);
            return;
        }

        apiClient.sendVerifyCode(phone, type, new LoadingCallback() {
            @Override
            public void onResult(Object result) {
                super.onResult(result);
                countdown.setVerifyClickable(false);
                countdown.setHintText("180s");
                countdown.startCountdown();
            }
        });
        showLoading();
    }

    /**
     * Parses the reply into feedback entities and sorts them newest first. It then tags each with
     * the current account id, keeps the reply flag from the stored copy, and saves the replies and
     * the feedback. It has no loading dialog; status is passed straight through.
     */
    public void loadFeedbacks(String type,
                              final com.solbevio.code.engine.ApiClient.Callback callback) {
        apiClient.getFeedback(type, new com.solbevio.code.engine.ApiClient.Callback() {

            @Override
            public void onResult(Object object) {
                ArrayList<FeedbackEntity> feedbacks = JsonUtil
                        .objectToType(object,
                                new TypeReference<ArrayList<FeedbackEntity>>() {
                                });
                Collections.sort(feedbacks, new Comparator() {
                    private int compareFeedback(FeedbackEntity a,
                                                FeedbackEntity b) {
                        // Compares b to a, so the larger ts comes first; with ts 200 and 100, the
                        // 200 entry is placed before the 100 entry.
                        return Long.valueOf(b.getTs())
                                .compareTo(a.getTs());
                    }

                    @Override
                    public int compare(Object a, Object b) {
                        return compareFeedback((FeedbackEntity) a,
                                (FeedbackEntity) b);
                    }
                });
                AccountEntity account = AccountManager
                        .getInstance(context).getAccount();
                for (int i = 0; i < feedbacks.size(); i++) {
                    feedbacks.get(i).setAccount_id(account.getId());
                    FeedbackEntity old = FeedbackDao
                            .getInstance(context)
                            .find(account.getId(),
                                    feedbacks.get(i).getId());
                    if (old != null) {
                        feedbacks.get(i).setReply(old.getReply());
                    }
                    // Flags the entry as having a new reply when no replies are stored for it yet
                    // but the server sent some. This check has to come before saveReplies, because
                    // once the replies are saved the stored list is no longer empty.
                    if (ReplyDao
                            .getInstance(context)
                            .findReplies(account.getId(),
                                    feedbacks.get(i).getId()).isEmpty()
                            && !feedbacks.get(i).getReplies().isEmpty()) {
                        feedbacks.get(i).setReply(1);
                    }
                    ReplyDao.getInstance(context).saveReplies(
                            feedbacks.get(i).getReplies());
                }
                FeedbackDao.getInstance(context).saveAll(feedbacks);
                callback.onResult(feedbacks);
            }

            @Override
            public void onStatus(String status, int code) {
                callback.onStatus(status, code);
            }
        });
    }

    /**
     * Only the content is required; an empty type or contact is passed on unchanged.
     */
    public void submitFeedback(String feedbackType, String content,
                               String contact, com.solbevio.code.engine.ApiClient.Callback callback) {
        if (TextUtils.isEmpty(content)) {
            showToastResId(context, R.string.settingFeedBackTip);
            return;
        }
        apiClient.submitFeedback(feedbackType, content, contact,
                new LoadingCallback(callback));
        showLoading();
    }

    /**
     * Checks in order: account, password, confirmation, confirmation length 6 to 18, match,
     * verification code. Length is checked only on the confirmation, and the match check that
     * follows makes it hold for the password as well. For example, "12345" twice fails on length
     * before the match is tested.
     */
    public void resetPassword(String account, String password,
                              String confirmPassword, String verifyCode,
                              com.solbevio.code.engine.ApiClient.Callback callback) {
        if (TextUtils.isEmpty(account)) {
            showToastResId(context, R.string.rlAccountEmptyTip);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToastResId(context, R.string.rlPwdEmptyTip);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            showToastResId(context, R.string.rlPwdInputTip);
            return;
        }

        int length = confirmPassword.length();

        if (length > 18 || length < 6) {
            showToastResId(context, R.string.rlLengthLimitTip);
            return;
        }

        if (!password.equals(confirmPassword)) {
            showToastResId(context, R.string.rlPwdDifferentTip);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            showToastResId(context, R.string.rlVerificationCodeTip);
            return;
        }

        apiClient.resetPassword(account, password, verifyCode,
                new LoadingCallback(callback));
        showLoading();
    }

    /**
     * Checks in order: old, new and confirmation are not empty, the confirmation is 6 to 18
     * characters, the new password differs from the old, and the new matches the confirmation. On
     * success the new password is written into the stored account.
     */
    public void changePassword(String oldPassword, final String newPassword,
                               String confirmPassword, com.solbevio.code.engine.ApiClient.Callback callback) {
        if (TextUtils.isEmpty(oldPassword)) {
            showToastResId(context, R.string.settingOldPwdTip);
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            showToastResId(context, R.string.settingNewPwdTip);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            showToastResId(context, R.string.rlPwdInputTip);
            return;
        }

        int length = confirmPassword.length();

        if (length > 18 || length < 6) {
            showToastResId(context, R.string.rlLengthLimitTip);
            return;
        }

        if (newPassword.equals(oldPassword)) {
            showToastResId(context, R.string.settingSamPwdTip);
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            showToastResId(context, R.string.settingDiffrentPwdTip);
            return;
        }

        showLoading();
        apiClient.changePassword(oldPassword, newPassword,
                new LoadingCallback(callback) {
                    @Override
                    public void onResult(Object result) {
                        super.onResult(result);
                        AccountEntity accountEntity = AccountManager.getInstance(context).getAccount();
                        accountEntity.setPassword(newPassword);
                        AccountManager.getInstance(context).setAccount(accountEntity);
                    }

                    @Override
                    public void onStatus(String status, int code) {
                        // Loading is hidden here first. Code 105 shows the wrong-old-password tip
                        // in place of the server text and is not passed to the caller; every other
                        // code goes through the normal toast and forward.
                        hideLoading();
                        if (code == 105) {
                            showToastResId(context, R.string.settingOldPwdErrTip);
                        } else {
                            super.onStatus(status, code);
                        }
                    }

                });
    }
}
