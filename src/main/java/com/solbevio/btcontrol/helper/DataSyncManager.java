/*
 * Synchronizes an account's roles, weight records and pregnancy data between the local DAOs and
 * the server, and reports progress through one static listener. startSync fetches the server's
 * roles, sets the step counters, and then starts role cleanup, the upload of new and deleted
 * weights, and a download for each role. Each asynchronous branch calls advanceProgress when it
 * ends, whether it succeeded or failed. The counters and listener are static, so a second sync
 * started before the first ends would share them. needsSync and saveSyncInfo are standalone
 * helpers over the stored sync window.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;

import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.dao.SyncDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.NetworkUtil;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.JsonDataIdInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DataSyncManager {

    /**
     * Step count fixed when a sync starts. It is the denominator of every progress value.
     */
    public static int totalCount=0;
    /**
     * Receives the percentage of steps still pending after each step. It is null after reset, and
     * progress is then only counted, not reported.
     */
    private static SyncProgressListener progressListener;
    /**
     * Steps not yet finished. It starts equal to totalCount and each finished step decrements it.
     */
    public static int pendingCount=0;

    public interface SyncProgressListener {
        void onProgress(int progress);
    }

    /**
     * Zeroes both counters so that steps from an earlier run cannot skew the new listener's first
     * value.
     */
    public static void setProgressListener(SyncProgressListener listener) {
        pendingCount=0;
        totalCount=0;
        progressListener = listener;
    }

    public static void reset() {
        pendingCount = 0;
        totalCount = 0;
        progressListener = null;
    }

    /**
     * Does nothing when no account is logged in. Sync mode 1 also requires Wi-Fi, so on mobile
     * data it returns before any request or progress call.
     */
    public static void startSync(final Context ctx) {
        if (AccountManager.getInstance(ctx).isLoggedIn()) {
            if (SettingsManager.getInstance(ctx).getSyncMode() == 1 && !NetworkUtil.isWifiConnected(ctx)) {
                return;
            }
            final UpgradeChecker upgradeChecker = new UpgradeChecker(ctx);
            upgradeChecker.getRoles(new ApiClient.Callback() {
                @Override
                public void onResult(Object roles) {
                    // A null or empty role list ends the run at once through finishProgress, since
                    // no steps were counted.
                    if (roles == null) {
                        finishProgress();
                    } else {
                        ArrayList<RoleInfo> roleInfos = JsonUtil.objectToType(roles, new TypeReference<ArrayList<RoleInfo>>() {
                        });
                        if(roleInfos==null||roleInfos.size()==0) {
                            finishProgress();
                            return;
                        }
                        // two steps per role plus the two upload steps
                        pendingCount=totalCount=2+roleInfos.size()*2;
                        // For 3 roles the count is 2 + 3 * 2 = 8. The four calls below start their
                        // requests one after another, but the callbacks can finish in any order.
                        removeStaleRoles(ctx, upgradeChecker, roleInfos);
                        uploadNewWeights(ctx, upgradeChecker, roleInfos);
                        uploadDeletedWeights(ctx, upgradeChecker, roleInfos);
                        syncRolesByState(ctx, upgradeChecker, roleInfos);
                    }
                }

                @Override
                public void onStatus(String error, int httpCode) {
                    finishProgress();
                }
            });
        }
    }

    /**
     * Zeroes the pending steps and reports 0, which with this countdown scheme means nothing is
     * left to do. It is used when the sync stops before any step was counted.
     */
    public static void finishProgress() {
        pendingCount = 0;
        if (progressListener != null) {
            float t = totalCount;
            float c = pendingCount;
            progressListener.onProgress((int) (c * 1.0f / t * 100));
        }
    }

    /**
     * Reports pending / total * 100, truncated. With total 8, the first step gives 7 / 8 * 100 =
     * 87.5, reported as 87, and the value falls toward 0 as steps finish.
     */
    public static void advanceProgress() {
        pendingCount--;
        if (progressListener != null) {
            float t = totalCount;
            float c = pendingCount;
            progressListener.onProgress((int) (c * 1.0f / t * 100));
        }
    }

    /**
     * Gathers the unsaved records of all roles into one request. The response is matched to the
     * request by index, so the server ids and role ids land on the records in the order they were
     * sent. This is one counted step on success, failure or an empty list.
     */
    private static void uploadNewWeights(Context ctx, final UpgradeChecker upgradeChecker, List<RoleInfo> roles) {
        ArrayList<PutBase> putBases = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            putBases.addAll(RoleWeighDao.getInstance(ctx).findUnsaved(roles.get(i)));
        }
        if (putBases.size() > 0) {
            upgradeChecker.putMeasureData(putBases, new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        // Each returned entry i updates putBases[i]. If the response had more
                        // entries than the request, get(i) would throw.
                        PutBase[] savedBases = JsonUtil.objectToClass(result, PutBase[].class);
                        if (savedBases.length > 0) {
                            for (int i = 0; i < savedBases.length; i++) {
                                putBases.get(i).setId(savedBases[i].getId());
                                putBases.get(i).setRole_id(savedBases[i].getRole_id());
                                RoleWeighDao.getInstance(ctx).update((WeighEntity) putBases.get(i));
                            }
                        }
                    }
                    advanceProgress();
                }

                @Override
                public void onStatus(String error, int httpCode) {
                    advanceProgress();
                }
            });
        } else {
            advanceProgress();
        }
    }

    /**
     * Sends the locally deleted records of all roles in one request, then removes whatever list
     * the server returns from the local store. This is one counted step in every case.
     */
    private static void uploadDeletedWeights(Context ctx, final UpgradeChecker upgradeChecker, List<RoleInfo> roles) {
        ArrayList<PutBase> deletedWeights = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            deletedWeights.addAll(RoleWeighDao.getInstance(ctx).findDeleted(roles.get(i)));
        }
        if (deletedWeights.isEmpty()) {
            advanceProgress();
        } else {
            upgradeChecker.deleteMeasureData(deletedWeights, "weight", new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    RoleWeighDao.getInstance(ctx).deleteAll((List<PutBase>) result);
                    advanceProgress();
                }

                @Override
                public void onStatus(String error, int httpCode) {
                    advanceProgress();
                }
            });
        }
    }

    /**
     * Sorts the roles by whether SyncDao already holds sync info for them. Synced roles take the
     * incremental id-based sync, and the others do a full ranged download.
     */
    private static void syncRolesByState(Context ctx, UpgradeChecker upgradeChecker, List<RoleInfo> roles) {
        SyncDao syncDao = SyncDao.getInstance(ctx);
        List<RoleInfo> synchronizedRoles = new ArrayList<>();
        List<RoleInfo> unSynchronizedRoles = new ArrayList<>();
        for (RoleInfo roleInfo : roles) {
            if (syncDao.isSynchronized(roleInfo)) {
                synchronizedRoles.add(roleInfo);
            } else {
                unSynchronizedRoles.add(roleInfo);
            }
        }
        if (!synchronizedRoles.isEmpty()) {
            syncRoleData(ctx, synchronizedRoles, upgradeChecker);
        }
        if (!unSynchronizedRoles.isEmpty()) {
            syncLocalRoles(ctx, unSynchronizedRoles);
        }
    }

    /**
     * Loads each role's records over a window that ends now. Role type 1 starts one year back,
     * type 2 starts 280 days back, and any other type starts 12 weeks (84 days) back. Each role
     * counts as one step, whatever the result.
     */
    private static void syncLocalRoles(Context ctx, List<RoleInfo> roles) {
        WeighDataManager weighDataManager = new WeighDataManager(ctx);
        for (RoleInfo roleInfo : roles) {
            long startTime = DateUtil.addDaysToTime(System.currentTimeMillis(), -12 * 7);
            if (roleInfo.getRoletype() == 1) {
                startTime = DateUtil.parseTime(DateUtil.addYears(DateUtil.getToday(), -1), "yyyy-MM-dd");
            } else if (roleInfo.getRoletype() == 2) {
                startTime = DateUtil.parseTime(DateUtil.addDays(DateUtil.getToday(), -280), "yyyy-MM-dd");
            }
            weighDataManager.loadWeighRecords(roleInfo, startTime, System.currentTimeMillis(), "weight", new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    advanceProgress();
                }

                @Override
                public void onStatus(String error, int httpCode) {
                    advanceProgress();
                }
            });
        }
    }

    /**
     * Runs the incremental deleted/added sync for each role, using its stored weight sync info.
     * Each role counts as one step.
     */
    private static void syncRoleData(Context ctx, List<RoleInfo> roles, UpgradeChecker upgradeChecker) {
        SyncDao syncDao = SyncDao.getInstance(ctx);
        for (RoleInfo roleInfo : roles) {
            SyncDataInfo syncDataInfo = syncDao.findSyncInfo(roleInfo.getAccount_id(), roleInfo.getId(), "weight");
            syncDeletedAndAdded(ctx, syncDataInfo, upgradeChecker, new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    advanceProgress();
                }

                @Override
                public void onStatus(String error, int httpCode) {
                    advanceProgress();
                }
            });
        }
    }

    /**
     * Loads one role's pregnancies through RoleManager. Each call counts as one step, and
     * removeStaleRoles makes it once per server role.
     */
    private static void syncRolePregnancies(Context ctx, RoleInfo roleInfo, UpgradeChecker upgradeChecker) {
        RoleManager.loadRolePregnancies(ctx, roleInfo, upgradeChecker, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                advanceProgress();
            }

            @Override
            public void onStatus(String error, int httpCode) {
                advanceProgress();
            }
        });
    }

    /**
     * Needs a non-empty serverRoles because the account id comes from index 0. Pregnancy loads for
     * server roles start while handling the first local role, or at once when there are no local
     * roles. A removed role that was current falls back to the main role. All server roles are
     * stored at the end.
     */
    private static void removeStaleRoles(Context ctx, UpgradeChecker upgradeChecker, ArrayList<RoleInfo> serverRoles) {
        // Local roles of the account are compared with the server list. A local role missing from
        // the server list is removed.
        ArrayList<RoleInfo> localRoles = RoleDao.getInstance(ctx).queryByAccountId(serverRoles.get(0).getAccount_id());
        for (int i = 0; i < localRoles.size(); i++) {
            RoleInfo localRole = localRoles.get(i);
            AccountManager.getInstance(ctx).updateRole(localRole);
            boolean found = false;
            for (int k = 0; k < serverRoles.size(); k++) {
                // The main role is replaced by its server copy. This check runs for each local
                // role, so the main role ends up as the server copy whenever local roles exist.
                if (serverRoles.get(k).getId() == AccountManager.getInstance(ctx).getMainRole().getId()) {
                    AccountManager.getInstance(ctx).setMainRole(serverRoles.get(k));
                }
                if (localRole.getId() == serverRoles.get(k).getId()) {
                    found = true;
                }
                // Only the first local role starts pregnancy loads, one per server role, so that
                // they are not repeated for every local role.
                if (i == 0) {
                    syncRolePregnancies(ctx, serverRoles.get(k), upgradeChecker);
                }
            }
            if (!found) {
                if (localRole.getId() == AccountManager.getInstance(ctx).getCurrentRole().getId()) {
                    AccountManager.getInstance(ctx).setCurrentRole(AccountManager.getInstance(ctx).getMainRole());
                }
                AccountManager.getInstance(ctx).removeRole(localRole);
            }
        }
        if (localRoles.isEmpty()) {
            for (RoleInfo serverRole : serverRoles) {
                syncRolePregnancies(ctx, serverRole, upgradeChecker);
            }
        }
        // The server roles are written last, after the removals, so the local table ends up
        // matching the server list.
        RoleDao.getInstance(ctx).insertAll(serverRoles);
    }

    /**
     * Applies the server's diff since the stored lastsync. It records the new lastsync, deletes
     * the removed records, then downloads the added ones. A null result counts the step here
     * directly instead of through the callback, so the role still counts exactly one step.
     */
    private static void syncDeletedAndAdded(final Context ctx, final SyncDataInfo info, final UpgradeChecker upgradeChecker, final ApiClient.Callback callback) {
        upgradeChecker.syncData(info, new ApiClient.Callback() {
            private SyncDataInfo syncInfo = info;

            @Override
            public void onResult(Object result) {
                if (result != null) {
                    JsonDataIdInfo jsonDataIdInfo = JsonUtil.objectToClass(result, JsonDataIdInfo.class);
                    syncInfo.setLastsync(jsonDataIdInfo.getLastsync());
                    deleteWeightEntries(ctx, jsonDataIdInfo.getDeleted(), syncInfo);
                    syncWeightIds(ctx, upgradeChecker, jsonDataIdInfo.getAdded(), syncInfo, callback);
                } else advanceProgress();
            }

            @Override
            public void onStatus(String error, int httpCode) {
                if (callback != null) {
                    callback.onStatus(error, httpCode);
                }
            }
        });
    }

    /**
     * Element 1 of each entry holds the record's server id, as in the added list, possibly in float
     * notation, so it is parsed as double and truncated to long.
     */
    private static void deleteWeightEntries(Context ctx, List<List> deletedList, SyncDataInfo syncInfo) {
        if (deletedList == null || deletedList.size() == 0) {
            return;
        }
        List<WeighEntity> forDelete = new ArrayList<WeighEntity>();
        for (List entry : deletedList) {
            long weighId = (long) Double.parseDouble(entry.get(1).toString());
            // Looks up the record by role and server id. Ids with no local record are skipped.
            WeighEntity weighEntity = RoleWeighDao.getInstance(ctx).findByIdAndRole(syncInfo.getRole_id(), weighId);
            if (weighEntity != null) {
                RoleWeighDao.getInstance(ctx).toValues(weighEntity);
                forDelete.add(weighEntity);
            }
        }
        RoleWeighDao.getInstance(ctx).deleteAll(new ArrayList<PutBase>(forDelete));
    }

    /**
     * Stores a new sync window and last-sync stamp for one account, role and measure type in
     * SyncDao.
     */
    public static void saveSyncInfo(Context ctx, long accountId, long roleId, String mtype, long start, long end, long lastsync) {
        SyncDataInfo syncDataInfo = new SyncDataInfo();
        syncDataInfo.setLastsync(lastsync);
        syncDataInfo.setEnd(end);
        syncDataInfo.setStart(start);
        syncDataInfo.setAccount_id(accountId);
        syncDataInfo.setRole_id(roleId);
        syncDataInfo.setMtype(mtype);
        SyncDao.getInstance(ctx).save(syncDataInfo);
    }

    /**
     * Takes element 1 of each added entry, which is the server id, in the same way as
     * deleteWeightEntries. An empty list counts the step here because no download follows.
     */
    private static void syncWeightIds(Context ctx, UpgradeChecker upgradeChecker, List<List> idsGroups, SyncDataInfo syncInfo, ApiClient.Callback callback) {
        if (idsGroups == null || idsGroups.size() == 0) {
            advanceProgress();
            return;
        }
        List<Long> idsList = new ArrayList<Long>();
        for (List ids : idsGroups) {
            idsList.add((long) Double.parseDouble(ids.get(1).toString()));
        }
        fetchWeightsByIds(ctx, upgradeChecker, idsList, syncInfo, callback);
    }

    /**
     * Downloads the records and saves them. It also moves the sync info's start to the measure
     * time of the last returned record, then saves the sync info together with the lastsync set
     * earlier. The sync info is saved only when at least one record comes back.
     */
    private static void fetchWeightsByIds(final Context ctx, UpgradeChecker upgradeChecker, List<Long> ids, final SyncDataInfo syncInfo, final ApiClient.Callback callback) {
        if (!ids.isEmpty()) {
            upgradeChecker.downloadMeasureData(ids, "", new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        List<WeighEntity> weighEntities = JsonUtil.objectToType(result, new TypeReference<ArrayList<WeighEntity>>() {
                        });
                        if (weighEntities.size() > 0) {
                            RoleWeighDao.getInstance(ctx).saveAll(weighEntities);
                            syncInfo.setStart(weighEntities.get(weighEntities.size() - 1).getMeasure_ts());
                            SyncDao.getInstance(ctx).save(syncInfo);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onStatus(String error, int httpCode) {
                    if (callback != null) {
                        callback.onStatus(error, httpCode);
                    }
                }
            });
        }
    }

    /**
     * Tells whether a range falls outside the synced window [ts, te]. When from is non-zero, only
     * from is checked. With ts = 100 and te = 200, from = 150 gives false and from = 50 gives
     * true. When from is 0, to is checked against (ts, te]: to = 100 gives true and to = 200 gives
     * false.
     */
    public static boolean needsSync(Context ctx, long accid, long roleid, long from, long to, String type) {
        long ts = SyncDao.getInstance(ctx).getSyncedStart(accid, roleid, new String[]{type});
        long te = SyncDao.getInstance(ctx).getSyncedEnd(accid, roleid, new String[]{type});
        if (from != 0) {
            return from < ts || from > te;
        } else {
            return to <= ts || to > te;
        }
    }

}
