/*
 * Loads diary entries and month statistics for the current account role, using the remote API when
 * the network is available and the local DiaryStore otherwise. Online list responses are converted
 * into typed lists, cached in the store for that role where the method does so, and then passed to
 * the caller's callback. Status messages from the API are forwarded unchanged. Offline reads
 * answer at once from the store through the same callback. Add, remove and update always go
 * straight to the API, with no network check and no store write.
 */
package com.solbevio.btcontrol.diary;

import android.content.Context;

import com.solbevio.btcontrol.account.factory.BaseAccountPresenter;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.dao.DiaryStore;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.diary.DiaryDate;
import com.solbevio.mode.diary.DiaryEntry;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DiaryRepository extends BaseAccountPresenter {
    public DiaryRepository(Context context) {
        super(context);
    }

    /**
     * The role is read before the request, so the response is cached under the role that was
     * current when the call was made, even if it changes before the reply arrives. Online, month
     * goes in the third argument of getDiary; offline, the store's listEntriesBefore is used
     * instead.
     */
    public void loadEntriesByDay(long month, final ApiClient.Callback callback) {
        final RoleInfo role = AccountManager.getInstance(context).getCurrentRole();
        if (isNetworkAvailable()) {
            apiClient.getDiary(0, 0, month, 10, null, new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    // Jackson's TypeReference keeps the generic element type, so the raw result
                    // becomes a list of DiaryEntry rather than of untyped maps.
                    ArrayList<DiaryEntry> list = JsonUtil.objectToType(result,
                            new TypeReference<ArrayList<DiaryEntry>>() {
                            });

                    // The cache is written before the callback runs, so a later offline call can
                    // read these entries back.
                    DiaryStore.getInstance(context).saveEntries(role, list);
                    callback.onResult(list);
                }

                @Override
                public void onStatus(String msg, int code) {
                    callback.onStatus(msg, code);
                }
            });
        } else {
            List<DiaryEntry> list = DiaryStore.getInstance(context).listEntriesBefore(role, month);
            callback.onResult(list);
        }
    }

    /**
     * Unlike the entry loaders, online statistics are delivered without being saved. Offline
     * results come only from what the store already holds.
     */
    public void loadDates(final ApiClient.Callback callback){

        if (isNetworkAvailable()) {
            apiClient.getDiaryStats(new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    ArrayList<DiaryDate> list = JsonUtil.objectToType(result,
                            new TypeReference<ArrayList<DiaryDate>>() {
                            });

                    callback.onResult(list);
                }

                @Override
                public void onStatus(String msg, int code) {
                    callback.onStatus(msg, code);
                }
            });
        } else {
            // The role is needed only offline, because the online statistics request takes no
            // role.
            RoleInfo roleInfo = AccountManager.getInstance(context).getCurrentRole();
            List<DiaryDate> list = DiaryStore.getInstance(context).listYearMonths(roleInfo);
            callback.onResult(list);
        }
    }

    /**
     * Add, remove and update forward directly to the API. A network check is not made here, and
     * the local store is left untouched.
     */
    public void addEntry(DiaryEntry entry,final ApiClient.Callback callback){
        apiClient.createDiary(entry, callback);
    }

    public void removeEntry(String uuid,final ApiClient.Callback callback){
        apiClient.deleteDiary(uuid, callback);
    }

    public void updateEntry(DiaryEntry entry,final ApiClient.Callback callback){
        apiClient.updateDiary(entry, callback);
    }

    public void queryEntry(String uuid, final ApiClient.Callback callback) {
        final RoleInfo role = AccountManager.getInstance(context).getCurrentRole();
        if (isNetworkAvailable()) {
            // The zero numeric arguments and the uuid select a single entry. The callback receives
            // a single DiaryEntry or null, not a list.
            apiClient.getDiary(0, 0, 0, 0, uuid, new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    ArrayList<DiaryEntry> list = JsonUtil.objectToType(result,
                            new TypeReference<ArrayList<DiaryEntry>>() {
                            });

                    // Only the first returned entry is saved and delivered. An empty response
                    // delivers null, as offline does for an entry not stored.
                    if (list.size() > 0) {
                        DiaryStore.getInstance(context).saveEntry(role,list.get(0));
                        callback.onResult(list.get(0));
                    } else {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onStatus(String msg, int code) {
                    callback.onStatus(msg, code);
                }
            });
        } else {
            callback.onResult(DiaryStore.getInstance(context).getEntry(role, uuid));
        }
    }

    /**
     * This mirrors loadEntriesByDay, but month is passed as the second argument of getDiary, and
     * offline reads use listEntriesAfter.
     */
    public void loadEntriesByMonth(long month, final ApiClient.Callback callback) {
        final RoleInfo role = AccountManager.getInstance(context).getCurrentRole();
        if (isNetworkAvailable()) {
            apiClient.getDiary(0, month, 0, 10, null, new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    ArrayList<DiaryEntry> list = JsonUtil.objectToType(result,
                            new TypeReference<ArrayList<DiaryEntry>>() {
                            });

                    DiaryStore.getInstance(context).saveEntries(role, list);
                    callback.onResult(list);
                }

                @Override
                public void onStatus(String msg, int code) {
                    callback.onStatus(msg, code);
                }
            });
        } else {
            List<DiaryEntry> list = DiaryStore.getInstance(context).listEntriesAfter(role,month);
            callback.onResult(list);
        }
    }
}
