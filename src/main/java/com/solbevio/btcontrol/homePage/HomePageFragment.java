/*
 * Shows the home tab: a weighing-record list under a paged header whose first page shows the
 * latest weight, with a title bar that fades in as the list scrolls. onResume binds the scale
 * manager, registers scaleCallback and calls updateContent, which builds the header once and
 * schedules a reload of the current role's records when the list is empty, the role changed or
 * Constant.BloodTypeChange is set. Fetched records reach the screen through the WeighDataCache
 * listener, which stores them in weighList and rebuilds the list and header weight through
 * refreshList. A successful scale reading goes through processWeigh to onWeighResult, which may
 * save it, switch the active role and pass it to weighSender.updateRecord. The hidden flag, set in
 * onHiddenChanged, decides whether readings are handled at all.
 */
package com.solbevio.btcontrol.homePage;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.adapter.WeighHistoryAdapter;
import com.solbevio.btcontrol.adapter.WeightFragmentAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.BoundDeviceActivity;
import com.solbevio.btcontrol.bluettooth.ReportActivity;
import com.solbevio.btcontrol.bluettooth.ScaleBleManager;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.btcontrol.bluettooth.WeightFragment;
import com.solbevio.btcontrol.dialog.DataSupplementDialog;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.btcontrol.helper.WeighDataCache;
import com.solbevio.btcontrol.helper.WeighDataListener;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.DelayedMessenger;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.Constant;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.config.ScaleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.scroll.RefreshListView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表
 */
public class HomePageFragment extends LazyFragment implements View.OnClickListener, RefreshListView.OnRefreshListener {

    /**
     * Holds the view references; titleBar, list and the state views are filled in initViews, while
     * pager and arrows are filled only once createHeadView runs.
     */
    private HomeViews views;
    private NewMainActivity activity;

    /**
     * Header pager page now on screen; set to page 0 when the header is built and replaced on each
     * page selection, and only acted on when it is a WeightFragment.
     */
    private Fragment currentFragment;


    private ScaleBleManager bleManager;
    /**
     * Role whose records the list shows; compared by id with AccountManager's current role to
     * detect a switch, and replaced in switchRole.
     */
    private RoleInfo roleInfo;
    private WeighHistoryAdapter reportAdapter;
    private WeightFragmentAdapter typeAdapter;
    private View headView;
    private View emptyFooter;
    /**
     * Header and title bar colours per pager page; rebuilt with a single entry on every onResume,
     * so onScrolled and onPageScrolled work from index 0.
     */
    private List<Integer> colors;

    /**
     * Latest records from WeighDataCache; null until the first delivery, which updateContent
     * treats like an empty list and reloads.
     */
    private List<PutBase> weighList;
    private View rootView;
    private WeighDataManager weighSender;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        // The cast assumes NewMainActivity hosts this fragment; it supplies resources, strings and
        // runOnUiThread throughout.
        activity = (NewMainActivity) getActivity();
        // initViews must run before initData, because the cache listener registered there touches
        // views.list.
        initViews();
        initData();
        return rootView;
    }

    private void initData() {
        weighSender = new WeighDataManager(activity);
        bleManager = ScaleBleManager.getInstance(activity);
        roleInfo = AccountManager.getInstance(activity).getCurrentRole();
        // The only place weighList is assigned: the listener stops the loading indicator,
        // reapplies the current role, which may have changed meanwhile, and rebuilds the list.
        WeighDataCache.setListener(new WeighDataListener() {
            @Override
            public void onDataChanged(List<PutBase> list) {
                views.list.setLoading(false);
                weighList = list;
                switchRole(AccountManager.getInstance(activity).getCurrentRole());
                refreshList();
            }
        });
    }

    private DataSupplementDialog weightDialog;

    private void processWeigh(WeighEntity weighEntity) {
        // prepareEntity hands back the entity with the role it belongs to, which can differ from
        // roleInfo; onWeighResult uses that role to decide whether to switch.
        weighSender.prepareEntity(weighEntity, new WeighDataManager.EntityCallback() {
            @Override
            public void onReady(WeighEntity entity, RoleInfo role) {
                onWeighResult(entity, role);
            }
        });
    }

    private void initColors() {
        colors = new ArrayList<Integer>();
        colors.add(activity.getResources().getColor(R.color.pink));
    }

    private void refreshList() {
        if (reportAdapter != null) {
            reportAdapter.setData(weighList);
            // With no rows, the load-more footer and any previous empty footer are removed before
            // a new empty view is added, so empty views never pile up; once rows exist the empty
            // footer is dropped.
            if (reportAdapter.isEmpty()) {
                views.list.removeFooterView(views.list.getLoadFootView());
                views.list.removeFooterView(emptyFooter);
                views.list.addFooterView(createEmptyView());
            } else {
                views.list.removeFooterView(emptyFooter);
            }
        }
        if (typeAdapter != null) {
            // The header weight shows the element at index 0 of weighList, or null when there are
            // no records.
            typeAdapter.updateWeight(weighList != null && !weighList.isEmpty() ? weighList.get(0) : null);
        }
        views.list.setLoading(false);
    }

    private void initViews() {

        views = new HomeViews();
        views.titleBar = (FrameLayout) rootView.findViewById(R.id.titleBarLayout);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        views.titleBar.setPadding(0, ScreenUtil2.getStatusBarHeight(activity), 0, 0);
        views.list = (RefreshListView) rootView.findViewById(R.id.homepage_list);
        views.typeName = (CustomTextView) rootView.findViewById(R.id.home_name_type);
        views.bleStateText = (CustomTextView) rootView.findViewById(R.id.home_ble_state);
        views.bleStateIcon = (ImageView) rootView.findViewById(R.id.home_ble_state_img);
        reportAdapter = new WeighHistoryAdapter(activity);
        views.bleStateText.setOnClickListener(this);
        reportAdapter.setItemActionListener(new ReportItemListener());
        views.list.setOnRefreshListener(this);
    }

    /**
     * Runs on each onResume: binds the engine, registers scaleCallback so readings come to this
     * fragment, connects and refreshes the state display, with notifications switched off as in
     * onPause.
     */
    private void startBleService() {
        bleManager.bindEngine(getActivity());
        bleManager.setCallback(scaleCallback);
        bleManager.connectScale();
        bleManager.refreshState();
        bleManager.setNotifyEnabled(false);
    }

    private ScaleBleManager.ScaleCallback scaleCallback = new ScaleBleManager.ScaleCallback() {

        @Override
        public void onState(final int state, final String stateInfo, final int drawable) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The state text is clickable only while it shows the reportBoundTip message;
                    // onClick then opens BoundDeviceActivity.
                    if (stateInfo.equals(activity.getString(R.string.reportBoundTip))) {
                        views.bleStateText.setClickable(true);
                    } else {
                        views.bleStateText.setClickable(false);
                    }
                    views.bleStateText.setText(stateInfo);
                    views.bleStateIcon.setImageResource(drawable);
                }
            });
        }

        @Override
        public void onScaleInfo(ScaleInfo info, String infoStr, int errorCode) {
        }


        @Override
        public void onWeigh(final boolean success, final WeighEntity entity) {
            // Visitors who are not logged in get the axunge value zeroed before any further
            // handling.
            if (!AccountManager.getInstance(activity).isLoggedIn()) {
                entity.setAxunge(0.0f);
            }

            // Readings that arrive while the fragment is hidden are dropped.
            if (!hidden) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (success) {
                            processWeigh(entity);
                        } else {
                            // A failed reading still reaches the weight page when that page is
                            // current, with success passed as false.
                            if (currentFragment instanceof WeightFragment)
                                ((WeightFragment) currentFragment).showWeight(true, success, entity);
                        }
                    }
                });
            }
        }
    };

    private void updateContent() {

        // Header, adapter and first page are set up only on the first call; later calls go
        // straight to the role check.
        if (headView == null) {
            views.list.removeHeaderView(headView);
            views.list.addHeaderView(createHeadView());
            views.list.setAdapter(reportAdapter);
            selectPage(0);
        }

        boolean needRefresh = false;
        RoleInfo info = AccountManager.getInstance(getActivity()).getCurrentRole();
        // The ids are compared before switchRole replaces roleInfo, otherwise a role change could
        // not be detected.
        if (info.getId() != roleInfo.getId())
            needRefresh = true;
        switchRole(info);

        //如果当前列表为空、血型有改动或切换了角色则刷新数据
        if (weighList == null || weighList.isEmpty() || Constant.BloodTypeChange ||
                needRefresh) {
            scheduleRefresh();
        }
        refreshList();
    }


    private View createHeadView() {
        headView = LayoutInflater.from(activity).inflate(R.layout.home_head_view, null);
        // The width matches the parent; the height is fixed at 290 dp.
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(activity, 290)));
        views.pager = (ViewPager) headView.findViewById(R.id.type_pager);
        views.leftArrow = (ImageView) headView.findViewById(R.id.type_pager_left);
        views.rightArrow = (ImageView) headView.findViewById(R.id.type_pager_right);
        typeAdapter = new WeightFragmentAdapter(getActivity(), getChildFragmentManager());
        // An offscreen limit equal to the page count keeps every page fragment alive, so
        // getFragment can return any of them.
        views.pager.setOffscreenPageLimit(typeAdapter.getCount());
        views.pager.setAdapter(typeAdapter);
        currentFragment = typeAdapter.getFragment(0);
        views.pager.addOnPageChangeListener(new PageChangeListener());
        return headView;
    }

    private void scheduleRefresh() {
        // Loading is deferred through refreshTrigger with a delay of 300 instead of starting at
        // once.
        refreshTrigger.scheduleTask(300L);
    }

    DelayedMessenger refreshTrigger = new DelayedMessenger(new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Clears the shown rows, turns on the loading indicator and asks weighSender for the
            // "weight" records of roleInfo; the WeighDataCache listener turns loading off again
            // when data changes.
            reportAdapter.setData(null);
            views.list.setLoading(true);
            weighSender.refreshRecords(roleInfo, "weight");
            return true;
        }
    }));


    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the pager is not idle the title bar is cleared to transparent.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                views.titleBar.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        ArgbEvaluator colorEvaluator = new ArgbEvaluator();

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {
            // The background blends from this page's colour toward a neighbour by positionOffset;
            // offset 0.5 gives the midpoint. With the single colour from initColors, page 0 stays
            // plain and blend stays 0. Pages past the last colour take the last colour's branch.
            position = Math.min(position, colors.size() - 1);
            // blend stays 0 when no second colour exists, which the check after the branches
            // relies on.
            int blend = 0;
            if (position == 0) {
                headView.setBackgroundColor(colors.get(position));
                if (colors.size() > 1) {
                    blend = (Integer) colorEvaluator.evaluate(positionOffset,
                            colors.get(position),
                            colors.get(position + 1));
                    headView.setBackgroundColor(blend);
                }
            } else if (position == 1) {
                headView.setBackgroundColor(colors.get(position));
                if (colors.size() > 2) {
                    blend = (Integer) colorEvaluator.evaluate(positionOffset,
                            colors.get(position),
                            colors.get(position + 1));
                } else {
                    blend = (Integer) colorEvaluator.evaluate(positionOffset,
                            colors.get(position),
                            colors.get(position - 1));
                }
                headView.setBackgroundColor(blend);
            } else {
                headView.setBackgroundColor(colors.get(position));
                if (colors.size() > 2) {
                    blend = (Integer) colorEvaluator.evaluate(positionOffset,
                            colors.get(position),
                            colors.get(position - 1));
                }
                headView.setBackgroundColor(blend);
            }
            // The title bar takes the blended colour only when the pager rests exactly on a page
            // and a blend was computed; with one colour this never happens, so the title bar keeps
            // what onScrolled or onPageScrollStateChanged last set.
            if (positionOffsetPixels == 0 && blend != 0) {
                setTitleColor(blend);
            }

        }

        @Override
        public void onPageSelected(int position) {
            currentFragment = typeAdapter.getFragment(position);
            // Unlike switchRole, this shows the nickname without the trend suffix.
            views.typeName.setText(roleInfo.getNickname());
            // The scale state text and icon appear only on page 0.
            if (position == 0) {
                views.bleStateText.setVisibility(View.VISIBLE);
                views.bleStateIcon.setVisibility(View.VISIBLE);
            } else {
                views.bleStateText.setVisibility(View.GONE);
                views.bleStateIcon.setVisibility(View.GONE);
            }
        }

    }


    private void selectPage(int nItem) {
        views.pager.setCurrentItem(nItem);
    }

    private void setTitleColor(int color) {
        views.titleBar.setBackgroundColor(color);
    }


    class ReportItemListener implements WeighHistoryAdapter.OnItemActionListener {

        @Override
        public void onItemClick(View view, int position) {
            // Visitors get a toast instead of the report.
            if(!AccountManager.getInstance(activity).isLoggedIn()){
                showToast(getString(R.string.reportVisitorNo));
                return;
            }
            PutBase base = reportAdapter.getItemData(position);
            Intent intent = new Intent(activity, ReportActivity.class);
            if (intent != null) {
                // The tapped record travels to ReportActivity under the "PutBase" extra key.
                intent.putExtra("PutBase", base);
                startActivity(intent);
            }
        }

        @Override
        public void onItemDelete(PutBase putBase) {
            // A delete that leaves 2 to 5 rows requests more records so the list keeps filling; at
            // 0, 1 or more than 5 rows nothing is loaded.
            if (reportAdapter.getCount() <= 5 && reportAdapter.getCount() > 1) {
                views.list.setLoading(true);
                onLoadMore();
            }
        }
    }


    /**
     * The layout is stored in emptyFooter so refreshList can later remove this exact instance.
     */
    public View createEmptyView() {
        LinearLayout layout = new LinearLayout(getActivity());
        // The empty view fills the list and starts 60 dp below the top, with the image and text
        // centred in one column.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setPadding(0, ImageLoader.dpToPx(getActivity(), 60), 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.mipmap.data_empty);

        CustomTextView textView = new CustomTextView(getActivity());
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, ImageLoader.dpToPx(getActivity(), 6), 0, 0);
        textView.setText(getString(R.string.noDataHint));
        textView.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        textView.setTextSize(34);
        textView.setTypeface(2);

        layout.addView(imageView);
        layout.addView(textView);

        emptyFooter = layout;
        return layout;
    }

    class HomeViews {
        private ViewPager pager;
        private ImageView leftArrow;
        private ImageView rightArrow;
        private RefreshListView list;
        private FrameLayout titleBar;
        private CustomTextView typeName;
        private CustomTextView bleStateText;
        private ImageView bleStateIcon;
    }

    /**
     * Set from onHiddenChanged; while true, onWeigh ignores readings.
     */
    private boolean hidden = false;

    public void switchRole(RoleInfo roleInfo) {
        // refreshBackground runs on every switch, refreshRoles only when the id differs from the
        // stored role, so this check must come before roleInfo is overwritten.
        if (currentFragment instanceof WeightFragment) {
            ((WeightFragment) currentFragment).refreshBackground();
            if (roleInfo.getId() != this.roleInfo.getId())
                ((WeightFragment) currentFragment).refreshRoles();
        }
        this.roleInfo = roleInfo;
        views.typeName.setText(roleInfo.getNickname() + " - " +getString(R.string.trendWeight));
    }

    public void onWeighResult(WeighEntity weighData, RoleInfo item) {
        PregnancyCalculator pregnancyCalculator = new PregnancyCalculator(getActivity(), item);
        // 状态不为1时只更新顶部的体重显示
        if (pregnancyCalculator.getStatus(weighData.getMeasure_ts()) != 1) {
            typeAdapter.updateWeight(weighData);
        } else {
            // Only status-1 readings are stored through RoleWeighDao.
            RoleWeighDao.getInstance(getActivity()).save(weighData);

            // 称重的角色不是当前角色时切换角色并重新加载数据
            if (roleInfo.getId() != item.getId()) {
                // The weighed role becomes AccountManager's current role, reloadRole updates the
                // title and schedules a record reload, and page 0 refreshes its roles.
                AccountManager.getInstance(getActivity()).setCurrentRole(item);
                reloadRole(item);
                typeAdapter.getFragment(0).refreshRoles();
            } else {
                // For the role already shown, the reading is added straight to WeighDataCache
                // instead of reloading.
                WeighDataCache.addRecord(weighData);
            }

            // For logged-in users and any product id except 101, the user first completes a
            // DataSupplementDialog and only its collected entity is sent on confirm; otherwise the
            // reading is sent as measured.
            if (weighData.getProductid() != 101 && AccountManager.getInstance(getActivity()).isLoggedIn()) {
                weightDialog = null;
                weightDialog = new DataSupplementDialog(getActivity(), weighData, item);
                weightDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weighSender.updateRecord(weightDialog.collectWeighEntity());
                    }
                });
                weightDialog.show();
            } else {
                weighSender.updateRecord(weighData);
            }
        }
    }

    // 根据列表滚动距离调整标题栏背景的透明度
    @Override
    public synchronized void onScrolled(AbsListView absListView, View view, int scrollHeight) {
        // A height of 0 means the bar is not laid out yet; skipping it avoids a division by zero.
        int barHeight = views.titleBar.getHeight();
        if (barHeight != 0) {
            if (scrollHeight <= barHeight) {
                int color = colors.get(0);
                int blend = 0;
                // Alpha is the scrolled share of the bar height scaled to 255, then ANDed with the
                // colour's own alpha; with barHeight 100 and scrollHeight 50 it is 127, so an
                // opaque colour becomes about half transparent while its RGB stays.
                int a = (scrollHeight * 255 / barHeight) & ((color >> 24) & 0xff);
                a = a << 24;
                int r = ((color >> 16) & 0xff) << 16;
                int g = ((color >> 8) & 0xff) << 8;
                int b = color & 0xff;
                blend = a | r | g | b;
                views.titleBar.setBackgroundColor(blend);
            } else {
                // Past the bar height the title bar keeps the full colour.
                views.titleBar.setBackgroundColor(colors.get(0));
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The result is cast to an ArrayList of PutBase; an empty result marks the list as
        // finished with the reportLastData text.
        weighSender.loadAllWeights(roleInfo, new ApiClient.Callback() {
            @Override
            public void onResult(Object o) {
                ArrayList<PutBase> weighEntities = (ArrayList<PutBase>) o;
                if (weighEntities.isEmpty()) {
                    views.list.setLoadOver(getString(R.string.reportLastData));
                }
            }

            @Override
            public void onStatus(String statusInfo, int status) {

            }
        });
    }

    public void reloadRole(RoleInfo item) {
        switchRole(item);
        scheduleRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        super.onHiddenChanged(hiddenChanged);
        hidden = hiddenChanged;
        // Becoming visible refreshes the scale state and content as onResume does, without
        // rebinding; becoming hidden calls startWeighing on the manager.
        if (!hiddenChanged) {
            bleManager.refreshState();
            updateContent();
        } else {
            bleManager.startWeighing();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the state text is registered with this listener, and it reacts only while
        // clickable.
        if (v == views.bleStateText) {
            startActivity(new Intent(activity, BoundDeviceActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startBleService and initColors run first so the callback and colours are ready before
        // updateContent builds the header.
        startBleService();
        initColors();
        updateContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding pairs with bindEngine in startBleService; notifications go off and
        // startWeighing is called, as when the fragment is hidden.
        bleManager.unbindEngine(getActivity());
        bleManager.setNotifyEnabled(false);
        bleManager.startWeighing();
    }

}
