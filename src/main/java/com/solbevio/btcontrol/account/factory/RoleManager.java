/*
 * RoleManager builds preset RoleInfo objects for new members and sends role edits, deletions and
 * icon uploads through the inherited apiClient, then mirrors each server answer into local
 * storage. Every network method first calls showLoading and wraps the caller's callback in a
 * LoadingCallback, whose onResult passes the final value on. Server answers are merged into the
 * RoleInfo the caller passed in, except in updateRole, which builds a fresh RoleInfo. That role is
 * then written to RoleDao, and to AccountManager as current or main role when its id or main
 * status matches. Pregnancy records found in the response are saved to PregnancyStore against the
 * role.
 */
package com.solbevio.btcontrol.account.factory;

import android.content.Context;

import com.solbevio.btcontrol.helper.JpushHelper;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.helper.WeighDataCache;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoleManager extends BaseAccountPresenter {

    /**
     * Computed once when the class is initialised, so it holds the day the class was loaded, not
     * the day a role is created.
     */
    public final static String defaultBirthday = DateUtil.getToday();

    /**
     * Today plus 280 days, fixed at class initialisation like defaultBirthday.
     */
    public final static String defaultEdd = DateUtil.addDays(DateUtil.getToday(), 280);

    public RoleManager(Context context) {
        super(context);
    }

    /**
     * Role type 1 with 40 cm height, 3.0 birth weight and today's birthday; createStandardRole
     * fills in the same values.
     */
    public static RoleInfo createDefaultRole(int sex) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoletype(1);
        roleInfo.setSex(sex);
        roleInfo.setHeight(40.0f);
        roleInfo.setBirthday(defaultBirthday);
        roleInfo.setBirth_weight(3.0f);
        return roleInfo;
    }

    /**
     * Picks a preset from the sex code and the chosen option: sex 1 gives the default role for
     * option 1 and the adult goal role for option 2. Sex 2 gives pregnant, standard and slim goal
     * roles for options 1, 2 and 3. Any other pair, for example sex 1 with option 3, falls to the
     * pregnant role with the given sex.
     */
    public static RoleInfo createRoleForSelection(int sex, int option) {
        if (sex == 1 && option == 1) {
            return createDefaultRole(sex);
        } else if (sex == 1 && option == 2) {
            return createAdultGoalRole(sex);
        } else if (sex == 2 && option == 1) {
            return createPregnantRole(sex);
        } else if (sex == 2 && option == 2) {
            return createStandardRole(sex);
        } else if (sex == 2 && option == 3) {
            return createSlimGoalRole(sex);
        } else {
            return createPregnantRole(sex);
        }
    }

    /**
     * Fetches the role's pregnancy records through upgradeChecker and stores a non-empty list in
     * PregnancyStore. The caller's callback then gets the raw response object, not the converted
     * list, whether or not anything was stored.
     */
    public static void loadRolePregnancies(final Context context, final RoleInfo info,
                                           UpgradeChecker upgradeChecker, final ApiClient.Callback callback) {
        upgradeChecker.getPregnancy(info.getId(), new ApiClient.Callback() {

            RoleInfo role = info;

            @Override
            public void onResult(Object object) {
                if (object != null) {
                    List activeRecords = JsonUtil.objectToType(object,
                            new TypeReference<ArrayList<PregregInfo>>() {
                            });
                    if (!activeRecords.isEmpty()) {
                        PregnancyStore.getInstance(context).saveAll(activeRecords, role);
                    }
                }
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            @Override
            public void onStatus(String text, int code) {
                if (callback != null) {
                    callback.onStatus(text, code);
                }
            }
        });
    }

    public static RoleInfo createStandardRole(int sex) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoletype(1);
        roleInfo.setSex(sex);
        roleInfo.setHeight(40.0f);
        roleInfo.setBirthday(defaultBirthday);
        roleInfo.setBirth_weight(3.0f);
        return roleInfo;
    }

    /**
     * Role type 2 with a fixed birthday, a pre-pregnancy weight and defaultEdd as the due date.
     */
    public static RoleInfo createPregnantRole(int sex) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setSex(sex);
        roleInfo.setRoletype(2);
        roleInfo.setHeight(160.0f);
        roleInfo.setBirthday("1992-06-15");
        roleInfo.setPrepreg_weight(45.6f);
        roleInfo.setEdd(defaultEdd);
        return roleInfo;
    }

    /**
     * Role type 0 with a height of 178 and a weight goal; createSlimGoalRole differs only in
     * height 160 and goal 45.6.
     */
    public static RoleInfo createAdultGoalRole(int sex) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setSex(sex);
        roleInfo.setRoletype(0);
        roleInfo.setHeight(178.0f);
        roleInfo.setBirthday("1992-06-15");
        roleInfo.setWeight_goal(72.7f);
        return roleInfo;
    }

    public static RoleInfo createSlimGoalRole(int sex) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setSex(sex);
        roleInfo.setRoletype(0);
        roleInfo.setHeight(160.0f);
        roleInfo.setBirthday("1992-06-15");
        roleInfo.setWeight_goal(45.6f);
        return roleInfo;
    }

    /**
     * Keeps the cached current and main roles in step with an edited role before writing it to
     * RoleDao. Roles that are neither current nor main only reach the database.
     */
    public void saveRoleLocally(RoleInfo info) {
        if (info.getId() == AccountManager.getInstance(context)
                .getCurrentRole().getId()) {
            AccountManager.getInstance(context).setCurrentRole(info);
        }
        if (AccountManager.getInstance(context).isMainRole(info)) {
            AccountManager.getInstance(context).setMainRole(info);
        }
        RoleDao.getInstance(context).update(info);
    }

    /**
     * On success the role is dropped from AccountManager, and the caller receives the deleted
     * RoleInfo rather than the server response.
     */
    public void deleteRole(final RoleInfo info, final ApiClient.Callback callback) {
        showLoading();
        apiClient.deleteRole(info.getId(), new LoadingCallback(callback) {

            private RoleInfo role = info;

            @Override
            public void onResult(Object object) {
                AccountManager.getInstance(context).removeRole(role);
                super.onResult(role);
            }
        });
    }

    /**
     * A non-null answer is converted to a RoleInfo that replaces the object handed on, so the
     * caller gets a RoleInfo or null. The converted role is inserted into RoleDao with its pregs
     * stored in PregnancyStore. If its main flag is "y", it becomes both current and main role and
     * the push helper is initialised again.
     */
    public void updateRole(RoleInfo info, String roleIconPath,
                          ApiClient.Callback callback) {
        showLoading();
        apiClient.updateRole(info, roleIconPath, new LoadingCallback(callback) {
            @Override
            public void onResult(Object object) {
                RoleInfo info;
                if (object != null) {
                    AccountManager accountManager = AccountManager.getInstance(context);
                    info = JsonUtil.objectToClass(object, RoleInfo.class);
                    object = info;
                    RoleDao.getInstance(context).insert(info);
                    if (info.getPregs() != null) {
                        PregnancyStore.getInstance(context).saveAll(info.getPregs(), info);
                    }
                    if (info.getMain().equals("y")) {
                        accountManager.setCurrentRole(info);
                        accountManager.setMainRole(info);
                        JpushHelper.getInstance(context).init();
                    }
                }
                super.onResult(object);
            }
        });
    }

    /**
     * Sends one key/value pair; MapUpdateCallback merges the fields the server echoes back into
     * info.
     */
    public void updateRoleByPair(String updateKey, String updateValue,
                                 RoleInfo info, ApiClient.Callback callback) {
        showLoading();
        apiClient.updateRoleField(updateKey, updateValue, info.getId(),
                new MapUpdateCallback(info, callback));
    }

    /**
     * Only roletype, pregs and query are read from the response; other keys are ignored. pregs and
     * query exclude each other: storing one clears the other on the role. After merging,
     * saveRoleLocally persists the role, and the caller receives the same mutated instance.
     */
    public void updateRoleFromMap(Map<String, Object> map, final RoleInfo info,
                                  final ApiClient.Callback callback) {
        showLoading();
        apiClient.updateRoleFields(map, info.getId(), new LoadingCallback(callback) {

            RoleInfo role = info;

            @Override
            public void onResult(Object object) {
                Map responseMap = JsonUtil.objectToClass(object, Map.class);
                for (Map.Entry entry : (Set<Map.Entry>) responseMap.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (key.equals("roletype")) {
                        // Parsed as a float first so a value such as "2.0" becomes 2.
                        role.setRoletype((int) Float.parseFloat(value.toString()));
                        continue;
                    }
                    if (key.equals("pregs")) {
                        List pregs = JsonUtil.objectToType(value,
                                new TypeReference<List<PregregInfo>>() {
                                });
                        role.setQuery(null);
                        role.setPregs(pregs);
                        PregnancyStore.getInstance(context).saveAll(pregs, role);
                        continue;
                    }
                    if (key.equals("query")) {
                        PregregInfo query = JsonUtil.objectToClass(value, PregregInfo.class);
                        role.setPregs(null);
                        role.setQuery(query);
                    }
                }
                saveRoleLocally(role);
                super.onResult(role);
            }
        });
    }

    /**
     * Only the icon field is taken from the uploaded response; the rest of the caller's role is
     * kept. The caller is notified before saveRoleLocally runs, and saveRoleLocally writes the
     * role to RoleDao even when no icon came back.
     */
    public void updateRoleIcon(final RoleInfo user, String filePath,
                               final ApiClient.Callback callback) {
        showLoading();
        apiClient.uploadRoleIcon(user.getId(), filePath, new LoadingCallback(callback) {

            private RoleInfo role = user;

            @Override
            public void onResult(Object object) {
                RoleInfo info = JsonUtil.objectToClass(object, RoleInfo.class);
                if (info.getIcon() != null) {
                    role.setIcon(info.getIcon());
                    RoleDao.getInstance(context).update(role);
                }
                if (role.getId() ==
                        AccountManager.getInstance(context).getCurrentRole().getId()) {
                    AccountManager.getInstance(context).setCurrentRole(role);
                }
                if (AccountManager.getInstance(context).isMainRole(role)) {
                    AccountManager.getInstance(context).setMainRole(role);
                }
                super.onResult(role);
                saveRoleLocally(role);
            }
        });
    }

    /**
     * Merges the fields returned by updateRoleField into the captured role, converting each value
     * to a String first.
     */
    class MapUpdateCallback extends LoadingCallback {
        private RoleInfo role;

        public MapUpdateCallback(RoleInfo info, ApiClient.Callback callback) {
            super(callback);
            role = info;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public void onResult(Object object) {
            Map responseMap = JsonUtil.objectToClass(object, Map.class);
            for (Map.Entry entry : (Set<Map.Entry>) responseMap.entrySet()) {
                String key = (String) entry.getKey();
                String value = entry.getValue().toString();
                // Weigh records dated before the new birthday are removed from WeighDataCache
                // before the birthday itself changes.
                if (key.equals("birthday")) {
                    WeighDataCache.removeRecordsBefore(value);
                    role.setBirthday(value);
                    continue;
                }
                if (key.equals("height")) {
                    role.setHeight(Float.parseFloat(value));
                    continue;
                }
                if (key.equals("sex")) {
                    role.setSex(Integer.parseInt(value));
                    continue;
                }
                if (key.equals("nickname")) {
                    role.setNickname(value);
                    continue;
                }
                if (key.equals("weight_goal")) {
                    role.setWeight_goal(Float.parseFloat(value));
                    continue;
                }
                if (key.equals("birth_weight")) {
                    role.setBirth_weight(Float.parseFloat(value));
                    continue;
                }
                if (key.equals("roletype")) {
                    // A returned "1.0" parses to 1.0f and is cast to 1.
                    role.setRoletype((int) Float.parseFloat(value));
                }
            }
            // Persisted before the caller is told, so listeners reading RoleDao or AccountManager
            // see the merged values.
            saveRoleLocally(role);
            super.onResult(role);
        }
    }
}
