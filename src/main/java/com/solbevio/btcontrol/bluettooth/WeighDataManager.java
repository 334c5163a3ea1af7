/*
 * Keeps a role's measurement records in step between the local RoleWeighDao store, the server
 * reached through apiClient, and the static WeighDataCache list. Reads go to the local store
 * first. When the user is logged in, DataSyncManager decides whether a range must be fetched, and
 * requestRemoteRecords saves each fetched batch locally and records the synced range before any
 * caller sees it. Because of that order, report builders that query the store after a fetch
 * already include the new rows. Daily reports get a day offset and a growth-standard grade, while
 * weekly reports get a week index. Edits and deletions are written locally and then sent to the
 * server, and server IDs are copied back onto uploaded records by position.
 */
package com.solbevio.btcontrol.bluettooth;

import android.content.Context;

import com.solbevio.btcontrol.account.factory.BaseAccountPresenter;
import com.solbevio.btcontrol.helper.DataSyncManager;
import com.solbevio.btcontrol.helper.WeighDataCache;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.BodyMetrics;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.dao.ChildrenStandardDao;
import com.solbevio.code.dao.HeadlenStandardDao;
import com.solbevio.code.dao.HeightStandardDao;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.dao.SyncDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AgeInterval;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.ChildrenStandard;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.JsonDataEnyity;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.mode.weigh.roleReportData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 称重数据管理类，负责本地数据读取以及与服务器的同步
 */
public class WeighDataManager extends BaseAccountPresenter {
    /**
     * Count of newest records that loadRecentRecords, loadAllWeights and refreshRecords ask for.
     * It is passed to loadRecords as its type argument, which is read as a count when start is 0.
     */
    private int recentCount = 10;
    /**
     * Starts at construction time. refreshRecords resets it to now, and non-empty fetches in
     * loadAllWeights and refreshRecords move it to the measure_ts of the list's last element.
     */
    long lastSyncTime = System.currentTimeMillis();
    /**
     * Every local read, save, update and delete in this class goes through this singleton.
     */
    private RoleWeighDao weighRepository;

    public WeighDataManager(Context context) {
        super(context);
        weighRepository = RoleWeighDao.getInstance(context);
    }

    /**
     * Returns report rows from the store for the range, each with its position set to the whole
     * days between its yyyyMMdd date and start. Rows with a null or unparsable date are dropped
     * from the result, not passed on unpositioned.
     */
    private List<roleReportData> loadDailyReports(int type, long account, long roleid, long start, long end) {
        List<roleReportData> data = weighRepository.queryReport(type, account, roleid, start, end);
        List<roleReportData> result = new ArrayList<>();
        for (roleReportData wdata : data) {

            if (wdata.getWeightDate() != null) {
                SimpleDateFormat mFmt = new SimpleDateFormat("yyyyMMdd");
                try {
                    Date qDate = mFmt.parse(wdata.getWeightDate());
                    // The parsed date is local midnight, and integer division truncates. With
                    // start at midnight of the 1st, a row dated the 3rd gives 2 * 86400000 /
                    // 86400000 = 2.
                    wdata.setPosition((int) ((qDate.getTime() - start) / 86400000));
                    result.add(wdata);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Positions each weekly report row by where its Sunday-based week of year falls in the list
     * DateUtil.getWeekNumbers returns for start. Unlike the daily path, these rows are never
     * graded against child standards.
     */
    private List<roleReportData> loadWeeklyReports(long account, long roleid, long start, long end) {
        List<Integer> weeks = DateUtil.getWeekNumbers(start);
        List<roleReportData> data = weighRepository.queryWeekWeightReport(account, roleid, start, end);
        List<roleReportData> result = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Setting Sunday as the first day keeps WEEK_OF_YEAR counted the same way for every row,
        // whatever the device locale's default is.
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setTimeInMillis(start);
        for (roleReportData wdata : data) {
            if (wdata.getWeightDate() != null) {
                SimpleDateFormat mFmt = new SimpleDateFormat("yyyyMMdd");
                try {
                    Date qDate = mFmt.parse(wdata.getWeightDate());
                    c.setTime(qDate);
                    // indexOf gives -1 when the row's week is not in the list, and the row is
                    // still added with that position.
                    wdata.setPosition(weeks.indexOf(c.get(Calendar.WEEK_OF_YEAR)));
                    result.add(wdata);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }

    /**
     * Reads only the local store for the role between start and end, with no network access.
     */
    private List<PutBase> loadLocalRecords(RoleInfo info, long start, long end, String mtype) {
        return weighRepository.findBetween(info, start, end);
    }

    /**
     * Grades each row's avgWeight against the growth table for the role's sex at the row's age,
     * setting standard to -2 through 2. Nothing is marked when the role id is not found.
     */
    private void markChildStandards(int type, List<roleReportData> data, long roleid) {
        RoleInfo info = RoleDao.getInstance(context).getById(roleid);
        if (info != null) {
            Hashtable<Integer, ChildrenStandard> standard = null;
            // Type 1 uses ChildrenStandardDao, 2 uses HeightStandardDao and 3 uses
            // HeadlenStandardDao, each keyed by the role's sex. Any other type leaves the table
            // null.
            if (type == 1) {
                standard = ChildrenStandardDao.getInstance(context).loadStandards(info.getSex());
            } else if (type == 2) {
                standard = HeightStandardDao.getInstance(context).loadStandards(info.getSex());
            } else if (type == 3) {
                standard = HeadlenStandardDao.getInstance(context).loadStandards(info.getSex());
            }
            for (roleReportData reportEntity : data) {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                // Any exception for an entry leaves its standard unset and moves on to the next
                // entry. This covers an unparsable date, a missing month row, or no table for a
                // type other than 1 to 3.
                try {
                    Date date = dayFormat.parse(reportEntity.getWeightDate());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The row date is reformatted as yyyy-MM-dd because that is the form passed to
                    // AgeInterval.between alongside the birthday. A null interval leaves the row
                    // ungraded.
                    AgeInterval interval = AgeInterval.between(info.getBirthday(), dateFormat.format(date));
                    if (interval != null) {
                        int months = interval.getMonths();
                        float days = interval.getDays();
                        // Both this month's and next month's rows are needed. A missing row or a
                        // null table throws, and the catch below skips the entry.
                        ChildrenStandard thisMonth = standard.get(months);
                        ChildrenStandard nextMonth = standard.get(months + 1);
                        ChildrenStandard interpolated = new ChildrenStandard();
                        // Each band is interpolated linearly across a 30-day month. For example,
                        // standards of 10.0 and 10.6 with 15 days give 10.0 + 0.6 / 30 * 15 =
                        // 10.3.
                        interpolated.setNegative2(thisMonth.getNegative2() + (nextMonth.getNegative2() - thisMonth.getNegative2()) / 30 * days);
                        interpolated.setNegative1(thisMonth.getNegative1() + (nextMonth.getNegative1() - thisMonth.getNegative1()) / 30 * days);
                        interpolated.setStandard(thisMonth.getStandard() + (nextMonth.getStandard() - thisMonth.getStandard()) / 30 * days);
                        interpolated.setPositive1(thisMonth.getPositive1() + (nextMonth.getPositive1() - thisMonth.getPositive1()) / 30 * days);
                        interpolated.setPositive2(thisMonth.getPositive2() + (nextMonth.getPositive2() - thisMonth.getPositive2()) / 30 * days);
                        // Bands: [negative1, positive1] gives 0; [negative2, negative1) gives -1;
                        // below negative2 gives -2; (positive1, positive2] gives 1; anything else
                        // gives 2.
                        if (reportEntity.getAvgWeight() <= interpolated.getPositive1() && reportEntity.getAvgWeight() >= interpolated.getNegative1()) {
                            reportEntity.setStandard(0);
                        } else if (reportEntity.getAvgWeight() < interpolated.getNegative1() && reportEntity.getAvgWeight() >= interpolated.getNegative2()) {
                            reportEntity.setStandard(-1);
                        } else if (reportEntity.getAvgWeight() < interpolated.getNegative2()) {
                            reportEntity.setStandard(-2);
                        } else if (reportEntity.getAvgWeight() > interpolated.getPositive1() && reportEntity.getAvgWeight() <= interpolated.getPositive2()) {
                            reportEntity.setStandard(1);
                        } else {
                            reportEntity.setStandard(2);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Fetches remote records from start to either the stored sync time or end, and hands the
     * merged list to callback. The fetched entries are appended to the caller's own data list,
     * which is created only when it is null.
     */
    private void fetchAndMergeRecords(final List<PutBase> data, final RoleInfo info, final int offset, final long start, final long end, final String mtype, final ApiClient.Callback callback) {

        // If SyncDao returns Long.MAX_VALUE, the request runs to end. Otherwise it stops at the
        // returned sync time.
        long sync = SyncDao.getInstance(context).getSyncTime(info.getAccount_id(), info.getId(), new String[]{mtype});

        requestRemoteRecords(info, offset, start, sync == Long.MAX_VALUE ? end : sync, mtype, new ApiClient.Callback() {
            @Override
            public void onResult(Object json) {
                List<PutBase> merged = data;
                if (json != null) {
                    // The object here is the mdata list that requestRemoteRecords passes on,
                    // already saved to the store.
                    ArrayList<PutBase> entities = (ArrayList<PutBase>) json;
                    if (merged == null) {
                        merged = new ArrayList<PutBase>();
                    }
                    merged.addAll(entities);
                }
                if (callback != null) {
                    callback.onResult(merged);
                }
            }

            @Override
            public void onStatus(String status, int code) {
                if (callback != null) {
                    callback.onStatus(status, code);
                }
            }
        });
    }

    /**
     * Sends deletions only when the network is available, and local rows are removed only after
     * the server answers. On failure or no network, a record keeps the delete flag that
     * removeRecord set.
     */
    private void uploadDeletions(final List<PutBase> list, final String mtype) {
        if (isNetworkAvailable()) {
            apiClient.deleteMeasureData(list, mtype, new ApiClient.Callback() {
                private List<PutBase> savedRecords = list;
                private String savedMtype = mtype;

                @Override
                public void onResult(Object json) {
                    deleteLocalRecords(savedRecords, savedMtype);
                }

                @Override
                public void onStatus(String status, int code) {
                    //todo 同步过程出现错误，错误处理
                }
            });

        }
    }

    /**
     * Fetches measurements for the role and range and turns the reply into JsonDataEnyity. Its
     * mdata list is saved to the store before the callback runs, and the callback receives that
     * list, or null, rather than the raw reply.
     */
    private void requestRemoteRecords(final RoleInfo info, final int type, final long start, final long end, final String mtype, final ApiClient.Callback callback) {
        apiClient.getMeasureData(info.getId(), type, start, end, mtype, new ApiClient.Callback() {

            private long savedStart = start;
            private long savedEnd = end;
            private String savedMtype = mtype;
            private RoleInfo savedInfo = info;

            @Override
            public void onResult(Object json) {
                if (json != null) {

                    // objectToClass turns the raw reply into JsonDataEnyity so its mdata list and
                    // lastsync value can be read.
                    JsonDataEnyity response = JsonUtil.objectToClass(json, JsonDataEnyity.class);


                    // Callers get the mdata list instead of the raw response, null when it is null.
                    json = response.getMdata();
                    // An empty mdata list is saved as nothing and records no sync range.
                    if (response.getMdata() != null) {
                        //先保存结果行数据
                        saveRecords(response.getMdata());
                        if (!response.getMdata().isEmpty()) {
                            //保存或更新最近同步的一次时间段同步数据
                            if (savedStart == 0) {
                                savedStart = response.getMdata().get(response.getMdata().size() - 1).getMeasure_ts();
                            }
                            DataSyncManager.saveSyncInfo(context, savedInfo.getAccount_id(), savedInfo.getId(), savedMtype, savedStart, savedEnd, response.getLastsync());
                        }
                    }

                }

                if (callback != null) {
                    callback.onResult(json);
                }
            }

            @Override
            public void onStatus(String status, int code) {
                if (callback != null) {
                    callback.onStatus(status, code);
                }
            }
        });
    }

    /**
     * Null or empty lists never reach saveAll.
     */
    private void saveRecords(ArrayList<WeighEntity> entities) {
        if (entities != null && !entities.isEmpty()) {
            weighRepository.saveAll(entities);
        }
    }

    /**
     * Only "weight" records are removed from the store. The cache entry is removed only for a
     * single-record list, whatever the type. A null mtype throws here.
     */
    private void deleteLocalRecords(List<PutBase> data, String mtype) {
        if (mtype.equals("weight")) {
            //如果是体重实体，
            //先删除同步成功的数据
            weighRepository.deleteAll(data);
        }
        //如果只有单条记录，则从缓存中移除该记录
        if (data.size() == 1) {
            WeighDataCache.removeRecord(data.get(0));
        }
    }


    /**
     * 触发请求表单将最接近$till时间的$count条可显示数据从存储集合取出
     */
    public List<PutBase> getRecords(RoleInfo info, int count, long till, String mtype) {
        return weighRepository.findRecent(info, count, till);
    }

    /**
     * 触发请求某个时间段内的数据通过网络获取或直接从缓存获取,获取到的数据为计算后的集合适用于报表展示
     */
    public void loadReports(final int type, final RoleInfo info, final long start, final long end, final String mtype, final boolean weekly, final ApiClient.Callback callback) {

        boolean needSync = isNetworkAvailable() && DataSyncManager.needsSync(context, info.getAccount_id(), info.getId(), start, end, mtype);
        //如果有网络并且需要从网络获取数据，则请求网络数据，
        if (needSync) {

            long sync = SyncDao.getInstance(context).getSyncTime(info.getAccount_id(), info.getId(), new String[]{mtype});

            showLoading();
            // Offset 0 with the stored sync bound. The fetched rows are saved inside
            // requestRemoteRecords, so the queries below already see them.
            requestRemoteRecords(info, 0, start, sync == Long.MAX_VALUE ? end : sync, mtype, new ApiClient.Callback() {
                @Override
                public void onResult(Object json) {
                    hideLoading();
                    List<roleReportData> result = null;
                    // With weekly set, weekly reports are built without child standard marks.
                    // Otherwise daily reports are built and marked.
                    if (weekly) {
                        result = loadWeeklyReports(info.getAccount_id(), info.getId(), start, end);
                    } else {
                        result = loadDailyReports(type, info.getAccount_id(), info.getId(), start, end);
                        markChildStandards(type, result, info.getId());
                    }
                    if (callback != null)
                        callback.onResult(result);
                }

                // On failure only the status is passed on, and no report list is delivered.
                @Override
                public void onStatus(String status, int code) {
                    hideLoading();
                    if (callback != null) {
                        callback.onStatus(status, code);
                    }
                }
            });
        } else {
            List<roleReportData> result = null;
            //否则直接从缓存加载缓存数据
            if (weekly) {
                result = loadWeeklyReports(info.getAccount_id(), info.getId(), start, end);
            } else {
                result = loadDailyReports(type, info.getAccount_id(), info.getId(), start, end);
                markChildStandards(type, result, info.getId());
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * type serves as a record count when start is 0, reading up to type records up to end. When
     * start is set, type 0 selects a local range read. A non-zero start with a non-zero type reads
     * nothing locally, so only fetched records are returned. Signed-out users get local data only,
     * and remote fetches need both needsSync and a network connection.
     */
    public void loadRecords(final RoleInfo info, final int type, final long start, final long end, final String mtype, final ApiClient.Callback callback) {

        List<PutBase> data = null;

        if (start == 0) {
            data = getRecords(info, type, end, mtype);
        } else if (type == 0) {
            data = loadLocalRecords(info, start, end, mtype);
        }
        if (!AccountManager.getInstance(context).isLoggedIn()) {
            if (callback != null) {
                callback.onResult(data);
            }
        } else {
            boolean needSync = DataSyncManager.needsSync(context, info.getAccount_id(), info.getId(), start, end, mtype);
            //如果需要从网络同步数据
            if (needSync) {
                if (isNetworkAvailable()) {
                    // type goes to the server as the offset argument, and the callback receives
                    // local plus fetched records.
                    fetchAndMergeRecords(data, info, type, start, end, mtype, callback);
                } else {
                    //直接从缓存获取数据
                    if (callback != null) {
                        callback.onResult(data);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        }
    }

    /**
     * 触发请求某个时间段内的数据通过网络获取或直接从缓存获取
     */
    public void loadWeighRecords(RoleInfo info, long start, long end, String mtype, ApiClient.Callback callback) {
        // Offset 0 reads the local range when start is non-zero. When start is 0 it becomes a
        // count of 0.
        loadRecords(info, 0, start, end, mtype, callback);

    }

    /**
     * Passing start 0 makes loadRecords read up to recentCount records up to till.
     */
    public void loadRecentRecords(RoleInfo info, long till, String mtype, ApiClient.Callback callback) {
        showLoading();
        loadRecords(info, recentCount, 0, till, mtype, new LoadingCallback(callback));
    }

    /**
     * The upper bound is the cache's latest measure_ts. Results are appended to WeighDataCache,
     * and a null result becomes an empty list, so the wrapped callback always gets a non-null
     * list.
     */
    public void loadAllWeights(RoleInfo info, ApiClient.Callback callback) {
        loadRecords(info, recentCount, 0, WeighDataCache.getLatestMeasureTs(), "weight", new LoadingCallback(callback) {

            @Override
            public void onResult(Object json) {
                ArrayList<PutBase> data = null;
                if (json != null) {
                    data = (ArrayList<PutBase>) json;
                    if (!data.isEmpty()) {
                        PutBase last = data.get(data.size() - 1);
                        lastSyncTime = last.getMeasure_ts();
                    }
                    WeighDataCache.addRecords(data);
                } else {
                    data = new ArrayList<>();
                    //添加空记录
                    WeighDataCache.addRecords(data);
                }
                super.onResult(data);
            }

        });
    }

    /**
     * The cache is first set from local records up to now so it can be shown at once. A later
     * fetch, needing network and login, replaces it. Fetch errors are ignored.
     */
    public void refreshRecords(RoleInfo info, String mtype) {
        lastSyncTime = System.currentTimeMillis();
        List<PutBase> records = getRecords(info, recentCount, lastSyncTime, mtype);
        //直接列表缓存数据
        WeighDataCache.setRecords(records);

        //如果网络可用，同时尝试从网络刷新最新数据
        if (isNetworkAvailable() && AccountManager.getInstance(context).isLoggedIn())
            requestRemoteRecords(info, recentCount, 0, lastSyncTime, mtype, new ApiClient.Callback() {
                private List<PutBase> local = records;

                @Override
                public void onResult(Object json) {
                    //如果有更新的数据，则刷新缓存列表
                    if (json != null) {
                        ArrayList<PutBase> data = (ArrayList<PutBase>) json;
                        if (!data.isEmpty()) {
                            PutBase last = data.get(data.size() - 1);
                            lastSyncTime = last.getMeasure_ts();
                            // The cache takes the server list when there is no local list, or when
                            // the server's first element is newer than the local first element.
                            // Otherwise the local list stays.
                            if (local.isEmpty()) {
                                //如果网络从服务器获取的数据不为空，本地数据列表为空，则设置缓存为所获取的服务器数据
                                WeighDataCache.setRecords(data);
                            } else {

                                //如果本地获取的数据和不为空，网络获取的最新日期大于本地最新日期更新
                                if (data.get(0).getMeasure_ts() > local.get(0).getMeasure_ts()) {
                                    WeighDataCache.setRecords(data);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStatus(String status, int code) {
                }
            });
    }

    /**
     * 删除某条记录
     *
     * @param record 要删除的测量记录
     */
    public void removeRecord(PutBase record) {
        List<PutBase> data = new ArrayList<>();
        //如果是刚刚产生的测量数据，则删除对应的缓存数据即可
        if (record.getId() == 0) {
            data.add(record);
            deleteLocalRecords(data, record.getMtype());
        } else {
            record.setDelete(1);
            if (record instanceof WeighEntity) {
                weighRepository.update((WeighEntity) record);
            }
            //如果是从服务器拉取的旧数据，则请求服务器标记此数据为删除
            data.add(record);
            uploadDeletions(data, record.getMtype());

        }
    }

    /**
     * 尝试使用$entity创建$WeighEntity，并返回默认的角色信息
     *
     * @param entity   把$entity实例作为返回结果返回给调用者
     * @param callback 回调函数
     */
    public void prepareEntity(WeighEntity entity, EntityCallback callback) {

        RoleInfo info;

        if (!AccountManager.getInstance(context).isLoggedIn()) {

            info = AccountManager.getInstance(context).getMainRole();

            entity.setAccount_id(AccountManager.getInstance(context).getAccount().getId());
            entity.setRole_id(info.getId());
            entity.setBmi(0);
            if (callback != null) {
                callback.onReady(entity, info);
            }
        } else {
            info = AccountManager.getInstance(context).getMainRole();

            entity.setRole_id(info.getId());
            entity.setBmi(BodyMetrics.calculateBmi(info.getHeight(), entity.getWeight()));

            if (callback != null) {
                callback.onReady(entity, info);
            }
        }
    }

    /**
     * 同步一批测量数据到服务器，如果成功，为这批记录设置对应的唯一ID，然执行更新动作
     */
    public void syncRecords(ArrayList<PutBase> entities) {

        if (AccountManager.getInstance(context).isLoggedIn()) {
            apiClient.putMeasureData(entities, new RecordIdSyncCallback(entities));
        }
    }

    /**
     * 将单条测量数据提交到服务器
     */
    public void uploadRecord(PutBase record) {
        if (AccountManager.getInstance(context).isLoggedIn() && isNetworkAvailable()) {
            ArrayList<PutBase> dataCollection = new ArrayList<PutBase>();
            dataCollection.add(record);
            syncRecords(dataCollection);
        }
    }

    /**
     * 更新某条测量数据，并提交到服务器
     *
     * @param record 要更新的测量记录
     */
    public void updateRecord(PutBase record) {
        if (record instanceof WeighEntity) {
            weighRepository.save(record);
            uploadRecord(record);
        }
    }

    /**
     * Copies the server's id and role_id onto each pending record by index. The reply must list
     * records in the same order as the request and have no more entries than pendingRecords, or
     * get(i) throws.
     */
    class RecordIdSyncCallback implements ApiClient.Callback {
        private ArrayList<PutBase> pendingRecords;

        public RecordIdSyncCallback(ArrayList<PutBase> pendingRecords) {
            this.pendingRecords = pendingRecords;
        }

        @Override
        public void onResult(Object json) {

            if (json != null) {
                PutBase[] entities = JsonUtil.objectToClass(json, PutBase[].class);
                for (int i = 0; i < entities.length; i++) {
                    pendingRecords.get(i).setId(entities[i].getId());
                    pendingRecords.get(i).setRole_id(entities[i].getRole_id());
                    // The reply's mtype, not the pending record's, decides whether the record is
                    // persisted as a WeighEntity.
                    if (entities[i].getMtype().equals("weight")) {
                        weighRepository.update((WeighEntity) pendingRecords.get(i));

                    }
                }
            }
        }

        @Override
        public void onStatus(String status, int code) {

        }
    }

    /**
     * Receives the entity filled in by prepareEntity together with the main role it was assigned
     * to.
     */
    public interface EntityCallback {
        void onReady(WeighEntity entity, RoleInfo info);
    }

}
