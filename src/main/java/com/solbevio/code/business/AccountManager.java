/*
 * Holds the signed-in account, its current role and its main role in memory, and mirrors each of
 * them into preferences as JSON. The constructor loads all three once. Each setter then replaces
 * the held object and writes it back, so memory and storage stay in step as long as changes go
 * through the setters. Role lookups, deletion and counting go to RoleDao. The login, visitor and
 * binding checks read fields of the held account and roles.
 */
package com.solbevio.code.business;

import android.content.Context;
import android.text.TextUtils;

import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.util.PreferenceHelper;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.mode.account.RoleInfo;

/**
 * The signed-in account with its current and main role, kept as JSON in the preferences so they
 * survive a restart. A logged-in account has an id above 0; a visitor has account id 0 and the
 * local main role -1.
 */
public class AccountManager extends PreferenceHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager instance;

    private Context context;
    private AccountEntity account;
    private RoleInfo currentRole;
    private RoleInfo mainRole;

    private AccountManager(Context context) {
        super(context);
        // Only the application context is kept, which lives as long as the process, so the
        // singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
        account = read("account", AccountEntity.class);
        currentRole = read("current_role", RoleInfo.class);
        mainRole = read("main_role", RoleInfo.class);
        // A missing entry, or a null from jsonToClass, leaves null here. Empty objects replace it,
        // so after construction the getters and the id comparisons below never meet null.
        if (account == null) {
            account = new AccountEntity();
        }
        if (currentRole == null) {
            currentRole = new RoleInfo();
        }
        if (mainRole == null) {
            mainRole = new RoleInfo();
        }
    }

    /**
     * Only the context of the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Returns null when the key was never written, leaving the default to the caller.
     */
    private <T> T read(String key, Class<T> type) {
        String json = getString(key, null);
        return json == null ? null : JsonUtil.jsonToClass(json, type);
    }

    public AccountEntity getAccount() {
        return account;
    }

    /**
     * The object is serialized at once, so later changes made to it are not stored until a setter
     * is called again.
     */
    public void setAccount(AccountEntity account) {
        this.account = account;
        putString("account", JsonUtil.toJson(account));
    }

    public RoleInfo getCurrentRole() {
        return currentRole;
    }

    public void setCurrentRole(RoleInfo role) {
        this.currentRole = role;
        putString("current_role", JsonUtil.toJson(role));
    }

    public RoleInfo getMainRole() {
        return mainRole;
    }

    public void setMainRole(RoleInfo role) {
        this.mainRole = role;
        putString("main_role", JsonUtil.toJson(role));
    }

    public boolean isMainRole(RoleInfo role) {
        // Compares ids only, so an older copy of the main role still counts as the main role.
        return role.getId() == mainRole.getId();
    }

    /**
     * Replaces the held current and main role by this copy when it has their id.
     */
    public void updateRole(RoleInfo role) {
        // Both checks run, so a role that is current and main at once updates both entries.
        if (role.getId() == currentRole.getId()) {
            setCurrentRole(role);
        }
        if (isMainRole(role)) {
            setMainRole(role);
        }
    }

    /**
     * Reloads the current and main role from the stored roles.
     */
    public void refresh() {
        // A role that is no longer stored leaves the held copy unchanged rather than clearing it.
        RoleInfo current = RoleDao.getInstance(context).getById(currentRole.getId());
        if (current != null) {
            setCurrentRole(current);
        }
        RoleInfo main = RoleDao.getInstance(context).getById(mainRole.getId());
        if (main != null) {
            setMainRole(main);
        }
    }

    /**
     * Only the stored row is deleted; the held current or main role is not changed, even when it
     * has this id.
     */
    public void removeRole(RoleInfo role) {
        RoleDao.getInstance(context).delete(role);
    }

    /**
     * True when the account (or the visitor) has stored roles.
     */
    public boolean hasRoles() {
        // A visitor's roles are counted under account id 0.
        return RoleDao.getInstance(context).countByAccountId(account.getId()) > 0;
    }

    public boolean isLoggedIn() {
        return account.getId() > 0;
    }

    public boolean isVisitorMode() {
        // Needs both conditions: not logged in and main role id -1. A logged-out state with any
        // other main role is not visitor mode.
        return !isLoggedIn() && mainRole.getId() == -1;
    }

    public boolean isThirdPartyLogin() {
        // Compares against three fixed type strings; any other type, including null, gives false
        // because equals is called on the literal.
        return "qq".equals(account.getType()) || "sina_blog".equals(account.getType())
                || "weixin".equals(account.getType());
    }

    public boolean isPhoneBound() {
        // TextUtils.isEmpty treats null and "" alike, so both count as unbound.
        return !TextUtils.isEmpty(account.getPhone());
    }

    public boolean isQQBound() {
        return !TextUtils.isEmpty(account.getQq());
    }

    public boolean isSinaBound() {
        return !TextUtils.isEmpty(account.getSina_blog());
    }

    public boolean isWechatBound() {
        return !TextUtils.isEmpty(account.getWeixin());
    }

    /**
     * The weight state is judged against the role's height, so it shows only once one is set.
     */
    public boolean isShowWeightState() {
        return currentRole.getHeight() > 0;
    }
}
