/*
 * Drives the account screens the way a user does, typing into fields and pressing buttons, against
 * the test server from AppTestCase. Each test builds each screen from the intent the screen before
 * it started, and waits wherever a server answer must arrive first. It then checks both what the
 * screens did and what AccountManager, SettingsManager and RoleDao hold. Verification codes are
 * read from the server after they are requested, so registration, password reset and phone binding
 * run end to end, and several tests log out and back in to check that values survive a fresh
 * log-in.
 */
package com.solbevio.btcontrol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.account.role.RoleAddOneActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.util.AppUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.testsupport.AppTestCase;
import com.solbevio.view.button.CheckButton;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestCase {

    private static final String PHONE = "13800000002";

    /**
     * Builds the activity with the given intent, which may be null, and runs Robolectric's setup
     * on it before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the activity to start the next screen and returns that screen's class name. */
    private static String awaitStart(Activity activity) {
        // A Java lambda cannot assign a local variable, so the started intent is kept in a
        // one-slot array that the waitFor condition fills.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * The page is built from the intent the log-on screen started, so whatever the pressed button
     * put into that intent reaches the page.
     */
    private LoginOrRegisterActivity fromLogon(int button) {
        LogonActivity logon = open(LogonActivity.class, null);
        click(logon, button);
        return open(LoginOrRegisterActivity.class, nextStarted(logon));
    }

    /** Fills and submits the log-in page reached from LogonActivity. */
    private LoginOrRegisterActivity logInOnScreen(String phone, String password) {
        LoginOrRegisterActivity page = fromLogon(R.id.logon_login);
        type(page, R.id.login_phone_number, phone);
        type(page, R.id.login_password, password);
        click(page, R.id.login);
        return page;
    }

    @Test
    public void visitorGetsLocalRoleAndMainScreen() {
        // Visitor mode needs no server: the main screen is started at once and a local role with
        // id -1 is stored.
        LogonActivity logon = open(LogonActivity.class, null);
        click(logon, R.id.logon_visitor);
        assertEquals(NewMainActivity.class.getName(), nextStarted(logon).getComponent().getClassName());
        assertTrue(AccountManager.getInstance(app).isVisitorMode());
        assertEquals(-1L, RoleDao.getInstance(app).getById(-1L).getId());
    }

    @Test
    public void registerWithIssuedCodeLeadsToFirstMember() {
        LoginOrRegisterActivity page = fromLogon(R.id.logon_register);
        type(page, R.id.register_phone_number, PHONE);
        // The code request is asynchronous; waiting until the server has issued a code for this
        // number makes sure the typed code is the current one.
        click(page, R.id.register_get_verification);
        waitFor(() -> server.issuedCode(PHONE) != null);
        type(page, R.id.register_verification_code, server.issuedCode(PHONE));
        type(page, R.id.register_password, "secret1");
        click(page, R.id.register);
        // A new account has no members yet, so it is sent to the first add-member step.
        assertEquals(RoleAddOneActivity.class.getName(), awaitStart(page));
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void loginStoresRolesAndUnitsAndOpensMainScreen() {
        register(PHONE, "secret1");
        // done[0] and done[1] are expected to be set by the callbacks from succeeding, one per
        // request, so both server updates have landed before the log-out.
        boolean[] done = new boolean[2];
        UpgradeChecker requests = new UpgradeChecker(app);
        RoleInfo role = new RoleInfo();
        role.setNickname("Mum");
        role.setHeight(165);
        role.setBirthday("1990-01-01");
        requests.updateRole(role, null, succeeding(done, 0));
        requests.updateAccountUnits("inch", "jin", succeeding(done, 1));
        waitFor(() -> done[0] && done[1]);
        // Logging out resets the local units (see the logout test), so the units and the role
        // checked after log-in must come back from the server.
        AccountPresenter.logout(app);

        LoginOrRegisterActivity page = logInOnScreen(PHONE, "secret1");
        assertEquals(NewMainActivity.class.getName(), awaitStart(page));
        AccountManager accounts = AccountManager.getInstance(app);
        assertEquals("Mum", accounts.getMainRole().getNickname());
        // The role fetched at log-in is stored exactly once for the account.
        assertEquals(1, RoleDao.getInstance(app).countByAccountId(accounts.getAccount().getId()));
        assertEquals("jin", SettingsManager.getInstance(app).getWeightUnit());
        assertEquals("inch", SettingsManager.getInstance(app).getLengthUnit());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsMessageAndStays() {
        register(PHONE, "secret1");
        AccountPresenter.logout(app);
        LoginOrRegisterActivity page = logInOnScreen(PHONE, "wrong12");
        // The wrong-password answer comes from the server, so the toast is awaited.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.solbevio.code.R.string.handler104), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(page));
        assertFalse(AccountManager.getInstance(app).isLoggedIn());

        // The empty phone number is caught on the screen: no wait is needed, and the new tip
        // replaces the earlier toast at once.
        page = logInOnScreen("", "secret1");
        assertEquals(app.getString(R.string.rlAccountEmptyTip), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(page));
    }

    @Test
    public void socialLoginSignsInWithTheServerThroughLogonAndGuestDialog() {
        LogonActivity logon = open(LogonActivity.class, null);
        // The social button logs in without any typing, creates an account of that type and leads
        // to the first add-member step.
        click(logon, R.id.qq_login);
        assertEquals(RoleAddOneActivity.class.getName(), awaitStart(logon));
        AccountManager accounts = AccountManager.getInstance(app);
        assertEquals("qq", accounts.getAccount().getType());
        assertTrue(accounts.isQQBound() && accounts.isThirdPartyLogin() && accounts.isLoggedIn());

        AccountPresenter.logout(app);
        // The dialog only needs some activity to host it, so a plain Activity is used, and the
        // next screen is started from that host.
        Activity host = open(Activity.class, null);
        LoginOrRegisterDialog.create(host).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_r_l_wechat).performClick();
        assertEquals(RoleAddOneActivity.class.getName(), awaitStart(host));
        assertTrue(accounts.isWechatBound() && accounts.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetWithCodeAndThenLogsIn() {
        register(PHONE, "secret1");
        AccountPresenter.logout(app);
        LoginOrRegisterActivity page = fromLogon(R.id.logon_login);
        click(page, R.id.login_forget_password);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, nextStarted(page));
        type(forget, R.id.forget_phone_number, PHONE);
        click(forget, R.id.forget_get_verification);
        waitFor(() -> server.issuedCode(PHONE) != null);
        type(forget, R.id.forget_verification, server.issuedCode(PHONE));
        type(forget, R.id.forget_new_password, "newpass1");
        type(forget, R.id.forget_sure_new_password, "newpass1");
        click(forget, R.id.forget_pwd_Submit);
        // The reset screen finishes once the server accepts the new password, and logging in with
        // that password then proves the change.
        waitFor(forget::isFinishing);
        login(PHONE, "newpass1");
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void passwordIsChangedFromAccountScreenAndWrongOldOneIsTold() {
        register(PHONE, "secret1");
        AccountActivity account = open(AccountActivity.class, null);
        click(account, R.id.account_pw_button);
        PwdChangActivity change = open(PwdChangActivity.class, nextStarted(account));
        // Only the old password is wrong; the new fields stay filled, so the second attempt
        // retypes just the old one.
        type(change, R.id.change_pwd_old, "wrong12");
        type(change, R.id.change_pwd_new, "newpass1");
        type(change, R.id.change_pwd_new_sure, "newpass1");
        click(change, R.id.change_pwd_sure);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server's refusal comes back as this tip, and the screen stays open for a retry.
        assertEquals(app.getString(R.string.settingOldPwdErrTip), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, R.id.change_pwd_old, "secret1");
        click(change, R.id.change_pwd_sure);
        waitFor(change::isFinishing);
        AccountPresenter.logout(app);
        login(PHONE, "newpass1");
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void accountScreenBindsPhoneAndSocialAccounts() {
        LogonActivity logon = open(LogonActivity.class, null);
        // This test starts from a social account rather than a phone one, so the account screen
        // offers to bind a phone through account_other.
        click(logon, R.id.sina_login);
        awaitStart(logon);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.account_other);
        RegisterOtherActivity bind = open(RegisterOtherActivity.class, nextStarted(account));
        type(bind, R.id.register_other_phone_number, PHONE);
        click(bind, R.id.register_other_get_verification);
        waitFor(() -> server.issuedCode(PHONE) != null);
        type(bind, R.id.register_other_verification_code, server.issuedCode(PHONE));
        type(bind, R.id.register_other_password, "secret1");
        click(bind, R.id.register_other);
        waitFor(bind::isFinishing);
        AccountManager accounts = AccountManager.getInstance(app);
        assertTrue(accounts.isPhoneBound());

        // A fresh account screen is built so that its rows are set from the state after the phone
        // was bound.
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.findViewById(R.id.account).getVisibility());
        assertTrue(account.findViewById(R.id.account_wexin_button).isShown());
        click(account, R.id.account_wexin_button);
        waitFor(accounts::isWechatBound);
        CheckButton wechat = account.findViewById(R.id.account_wexin_button);
        assertTrue(wechat.isBound());
        // This click unbinds the social account that the log-in above had bound.
        click(account, R.id.account_sina_button);
        waitFor(() -> !accounts.isSinaBound());
        assertFalse(((CheckButton) account.findViewById(R.id.account_sina_button)).isBound());
        // Logging in with the bound phone afterwards checks that the server kept the bind and the
        // unbind.
        AccountPresenter.logout(app);
        login(PHONE, "secret1");
        assertTrue(accounts.isWechatBound() && !accounts.isSinaBound());
    }

    @Test
    public void phoneAccountSeesItsNumberAndBindsQQ() {
        register(PHONE, "secret1");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        String shown = texts(account.getWindow().getDecorView());
        // The expected strings assume texts joins the shown texts in order, each followed by |, so
        // the number must come right after the phone label.
        assertTrue(shown, shown.contains(app.getString(R.string.phone) + "|" + PHONE + "|"));
        assertTrue(shown, shown.contains(app.getString(R.string.qq) + "|" + app.getString(R.string.bound) + "|"
                + app.getString(R.string.sinaweibo) + "|" + app.getString(R.string.bound) + "|"
                + app.getString(R.string.wechat) + "|" + app.getString(R.string.bound) + "|"));
        AccountManager accounts = AccountManager.getInstance(app);
        // The same button binds and then unbinds; serverField shows the server's accounts record
        // gaining the entry and then losing it.
        click(account, R.id.account_qq_button);
        waitFor(accounts::isQQBound);
        assertTrue(((CheckButton) account.findViewById(R.id.account_qq_button)).isBound());
        assertTrue(serverField("accounts").contains("qq="));
        click(account, R.id.account_qq_button);
        waitFor(() -> !accounts.isQQBound());
        assertFalse(serverField("accounts").contains("qq="));
    }

    @Test
    public void logoutClearsAccountStopsPushResetsUnitsAndReturnsToLogon() {
        register(PHONE, "secret1");
        SettingsManager settings = SettingsManager.getInstance(app);
        settings.setWeightUnit("jin");
        // Push is started first so that the log-out has something to stop.
        JPushInterface.init(app);
        AccountActivity account = open(AccountActivity.class, null);
        click(account, R.id.account_logout);
        assertEquals(LogonActivity.class.getName(), nextStarted(account).getComponent().getClassName());
        assertTrue(account.isFinishing());
        assertFalse(AccountManager.getInstance(app).isLoggedIn());
        assertTrue(JPushInterface.isPushStopped(app));
        // Units the user changed go back to kg and cm on log-out.
        assertEquals("kg", settings.getWeightUnit());
        assertEquals("cm", settings.getLengthUnit());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = open(AboutActivity.class, null);
        String version = AppUtil.getVersionName(app);
        // String.contains is true for any text when its argument is empty, so an empty version is
        // ruled out first.
        assertFalse(version.isEmpty());
        assertTrue(texts(about.findViewById(R.id.versionText)).contains(version));
    }
}
