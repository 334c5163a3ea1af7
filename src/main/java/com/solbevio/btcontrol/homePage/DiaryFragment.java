/*
 * Lists diary entries grouped by day in a RecyclerView, with pull-to-refresh for newer entries,
 * scroll-to-end paging for older ones, a month picker popup and buttons that open the write
 * screen. Every load goes through a DiaryRepository callback that appends into the shared entries
 * list. updateDayFlags then re-sorts that list, recomputes each entry's day-boundary flags and
 * moves the oldestTime/newestTime cursors used by the next load. EventBus events for adds, deletes
 * and edits keep the list in step with other screens; registration in onActivityCreated is paired
 * with unregistration in onDestroy.
 */
package com.solbevio.btcontrol.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.adapter.DiaryListAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.DiaryDatePopup;
import com.solbevio.btcontrol.diary.AddDiaryActivity;
import com.solbevio.btcontrol.diary.DiaryDetalisActivity;
import com.solbevio.btcontrol.diary.DiaryRepository;
import com.solbevio.btcontrol.helper.RecyclerItemClickListener;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.DiaryDateComparator;
import com.solbevio.code.util.DiaryEntryTsComparator;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.diary.DiaryDate;
import com.solbevio.mode.diary.DiaryEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiaryFragment extends LazyFragment implements View.OnClickListener, DiaryDatePopup.OnDateSelectedListener {
    public static final String TAG = DiaryFragment.class.getSimpleName();
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout dataLayout, noDataLayout;
    private TextView writeDiaryButton, writeDiaryButton2;
    private ImageView dateIcon;

    private DiaryDatePopup datePopup;
    /**
     * True while a scroll-triggered page of older entries is in flight, so further scrolling does
     * not start a second request; it is cleared only when a page of 10 or more arrives or the load
     * reports a status.
     */
    private boolean loadingMore;
    //data
    private LinearLayoutManager layoutManager;
    private DiaryListAdapter adapter;
    private List<DiaryEntry> entries;
    /**
     * Built by addYearHeaders and handed to the date popup: year strings interleaved with
     * DiaryDate items, each year placed before its first month.
     */
    private List<Object> displayItems;
    private DiaryRepository diaryManager;

    /**
     * Time cursors: oldestTime is the starting point for the next older page and newestTime the
     * one for pull-to-refresh; both start at the current time and are moved by updateDayFlags,
     * onDateSelected and handleAddDiary.
     */
    private long oldestTime, newestTime;

    /**
     * 添加年头数据
     */
    private void addYearHeaders(List<DiaryDate> dates) {
        // A null list leaves displayItems untouched; otherwise the months are sorted with
        // DiaryDateComparator and displayItems is rebuilt, emitting a year string the first time a
        // year appears. For example, months sorted as two of year A then one of year B give [A,
        // m1, m2, B, m3].
        if (dates != null) {
            Collections.sort(dates, new DiaryDateComparator());
            displayItems.clear();
            String year;
            List<String> yearValues = new ArrayList<String>();
            for (int i = 0; i < dates.size(); i++) {
                DiaryDate diaryDate = dates.get(i);
                // The month key is parsed with the pattern "yyyy MM" and reformatted to the year
                // alone, which is the value checked for repeats.
                year = DateUtil.convertFormat(diaryDate.getYm(), "yyyy MM", "yyyy");
                if (!yearValues.contains(year)) {
                    yearValues.add(year);
                    displayItems.add(year);
                    displayItems.add(diaryDate);

                } else
                    displayItems.add(diaryDate);

            }
            if (displayItems.size() == 0)
                dateIcon.setVisibility(View.INVISIBLE);
            else
                dateIcon.setVisibility(View.VISIBLE);
        }
    }

    private void loadDiaryDates() {
        // A null result or a status call leaves the year headers and the date icon as they were.
        diaryManager.loadDates(new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    List<DiaryDate> entryDates = (List<DiaryDate>) result;
                    addYearHeaders(entryDates);
                }
            }

            @Override
            public void onStatus(String status, int code) {


            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diary, container, false);
        return rootView;
    }

    /**
     * Switches between the list (with its write button and refresh layout) and the empty panel,
     * based only on the current size of entries.
     */
    public void updateEmptyState() {
        if (entries.size() == 0) {
            dataLayout.setVisibility(View.GONE);
            writeDiaryButton.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            writeDiaryButton.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 选中日期重置数据源
     */
    @Override
    public void onDateSelected(long date) {
        // Clears the list, points both cursors at the chosen date and loads that month through
        // loadNewerEntries, which appends into the now empty list.
        entries.clear();
        adapter.notifyDataSetChanged();
        oldestTime = date;
        newestTime = date;
        loadNewerEntries(newestTime);
    }

    public void updateDayFlags() {
        // Called after every change to entries, so each change also reloads the month list and
        // refreshes the empty state.
        loadDiaryDates();
        updateEmptyState();
        Collections.sort(entries, new DiaryEntryTsComparator());
        String day;
        List<String> dayValues = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++) {
            DiaryEntry entry = entries.get(i);
            day = DateUtil.formatTime(entry.getTs(), "yyyy-MM-dd");
            // Flags are reset first so entries that moved keep no stale marks. An entry gets
            // showLeft when it is the first of its day in sorted order, and showBottom when the
            // next entry falls on a different day. For example, days D, D, E mark the first entry
            // showLeft, the second showBottom and the third showLeft; the last entry never gets
            // showBottom.
            entry.setShowLeft(false);
            entry.setShowBottom(false);
            if (!dayValues.contains(day)) {
                dayValues.add(day);
                entry.setShowLeft(true);
            }
            if (i < entries.size() - 1) {
                String nextday = DateUtil.formatTime(entries.get(i + 1).getTs(), "yyyy-MM-dd");
                if (!nextday.equals(day)) {
                    entry.setShowBottom(true);
                }
            }

        }
        adapter.notifyDataSetChanged();//更新UI
        // With sorted timestamps 1000, 800, 500, newestTime becomes 1001 and oldestTime becomes
        // 500; an empty list leaves both cursors where they were.
        if (entries.size() > 0) {
            newestTime = entries.get(0).getTs() + 1;
            oldestTime = entries.get(entries.size() - 1).getTs();
        }
    }

    /*方法说明：基于时间，加载之后的数据,下拉刷新
     * @param time
     * */
    public void loadNewerEntries(long time) {
        // Results are appended without a duplicate check, and both callbacks stop the
        // pull-to-refresh spinner.
        diaryManager.loadEntriesByMonth(time, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    List<DiaryEntry> newerEntries = (List<DiaryEntry>) result;
                    entries.addAll(newerEntries);
                    updateDayFlags();
                    adapter.notifyDataSetChanged();
                    if (newerEntries.size() < 10) {//是否已经全部加载完

                    }
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStatus(String status, int code) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 方法说明：基于时间，加载之前n个数据
     */
    public void loadOlderEntries(long time) {

        diaryManager.loadEntriesByDay(time, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    List<DiaryEntry> items = (List<DiaryEntry>) result;
                    for (DiaryEntry e : items) {
                        // Merging uses List.contains, so an item equal to one already listed is
                        // skipped.
                        if (!entries.contains(e)) {
                            entries.add(e);
                        }
                    }
                    updateDayFlags();
                    adapter.notifyDataSetChanged();
                    // A page of fewer than 10 items makes the adapter editable and leaves
                    // loadingMore true, so scrolling requests no more pages. A full page removes
                    // the footer slot and clears loadingMore, so the next scroll to the end
                    // fetches from the new oldestTime.
                    if (items.size() < 10) {
                        adapter.setEditable(true);
                    } else {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        loadingMore = false;
                    }
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStatus(String status, int code) {
                // On a status report, stops any spinner, removes the footer slot, re-enables
                // paging and shows the status text as a toast.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                adapter.notifyItemRemoved(adapter.getItemCount());
                loadingMore = false;
                showToast(status);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy; the three @Subscribe handlers below receive
        // events while registered.
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.pink);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.yuanLayout);
        writeDiaryButton = (TextView) rootView.findViewById(R.id.writeDiary);
        dateIcon = (ImageView) rootView.findViewById(R.id.dateIcon);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        writeDiaryButton2 = (TextView) rootView.findViewById(R.id.writeDiary2);

        diaryManager = new DiaryRepository(getActivity());
        oldestTime = System.currentTimeMillis();
        newestTime = System.currentTimeMillis();
        // entries and displayItems are created here, so every load, click and event handler needs
        // onActivityCreated to have run first.
        entries = new ArrayList<>();
        displayItems = new ArrayList<>();
        adapter = new DiaryListAdapter(getActivity(), entries);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        dateIcon.setOnClickListener(this);
        writeDiaryButton.setOnClickListener(this);
        writeDiaryButton2.setOnClickListener(this);
        // Posted to the layout's message queue, so the spinner and the first older-page load start
        // after the setup in this method has finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadOlderEntries(oldestTime);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadNewerEntries(newestTime);
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With a footer present, position entries.size() is the footer row, which has no
                // entry to open.
                if (adapter.hasFooter()) {
                    if (position == entries.size()) {//footView
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), DiaryDetalisActivity.class);
                intent.putExtra("currEntry", entries.get(position));
                startActivity(intent);
            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reaching the adapter's final row means the list is at its end. During a refresh
                // only the footer slot is dropped; otherwise one older page is requested, unless
                // one is already pending.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (lastItem + 1 == adapter.getItemCount()) {
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    if (!loadingMore) {
                        loadingMore = true;
                        loadOlderEntries(oldestTime);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAddDiary(Integer result) {
        LogUtil.log(TAG, "收到diary变化事件 result = " + result);
        // Any value other than 3 resets the fragment: the list is cleared, the local diary
        // directory is deleted recursively, both cursors return to now and the first page is
        // reloaded.
        if (result != 3) {
            entries.clear();
            adapter.notifyDataSetChanged();
            FileUtil.deleteRecursively(new File(FileUtil.diaryDir));
            oldestTime = System.currentTimeMillis();
            newestTime = System.currentTimeMillis();
            loadOlderEntries(oldestTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDeleteDiary(String d_uuid) {
        // Removes only the first entry whose d_uuid matches; with no match, the flags and the
        // month list are still recomputed.
        for (int i = 0; i < entries.size(); i++) {
            DiaryEntry diaryEntry = entries.get(i);
            if (diaryEntry.getD_uuid().equals(d_uuid)) {
                entries.remove(i);
                break;
            }
        }
        updateDayFlags();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDiaryUpdate(DiaryEntry entry) {
        LogUtil.log(TAG, "收到diary修改事件 ");
        // The match relies on DiaryEntry equality through indexOf; an event for an entry not in
        // the list is ignored.
        int index = entries.indexOf(entry);
        LogUtil.log(TAG, "index =  " + index);
        if (index < 0) {
            return;
        }
        entries.set(index, entry);
        updateDayFlags();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == dateIcon) {
            // The popup is created once and reused; it is given displayItems, which addYearHeaders
            // clears and refills in place.
            if (datePopup == null) {
                datePopup = new DiaryDatePopup(getActivity(), displayItems);
                datePopup.setDateListener(this);
            }
            datePopup.showAtRightOf(dateIcon);
        } else if (v == writeDiaryButton || v == writeDiaryButton2) {
            startActivity(new Intent(getActivity(), AddDiaryActivity.class));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
