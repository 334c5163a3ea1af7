/*
 * Draws a child's growth chart for the current role: measured points over one time window, plotted
 * against five reference curves, for weight, height or head circumference. onActivityCreated
 * creates the hint popup and calls reloadRole, which sets the theme, reads the current role and
 * goes through refreshHeaderAndChart to updateTimeRange. That method sets the role's default
 * window and starts loadTrendData, whose callback stores the reports and calls renderChart.
 * Paging, the type buttons and the role popup each change the shared state (timeRange, chartType,
 * currentRole) and then reload. The fragment also acts as the chart's unit source, value formatter
 * and point click listener.
 */
package com.solbevio.btcontrol.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.btcontrol.dialog.TrendHintPopup;
import com.solbevio.btcontrol.dialog.UserListPopup;
import com.solbevio.btcontrol.trend.TrendDetalisActivity;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.ChildTrendDataUtils;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.TrendTsEntity;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.StandardPoint;
import com.solbevio.mode.weigh.roleReportData;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.TrendScrollLayout;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.trend.BaseTrendView;
import com.solbevio.view.trend.ChildTrendView;
import com.solbevio.view.trend.CommonTrendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrendFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        TrendScrollLayout.OnPageListener, BaseTrendView.UnitProvider, BaseTrendView.ValueFormatter,
        CommonTrendView.OnPointClickListener {

    private static final String TAG = TrendFragment.class.getSimpleName();
    private View rootView;
    /**
     * Holds the view references; bindViews fills it once and the update methods read it.
     */
    private TrendViews views;
    private RoleInfo currentRole;
    /**
     * Start and end of the shown window in milliseconds; paging changes this object in place
     * through ChildTrendDataUtils.updateTrendEntity.
     */
    private TrendTsEntity timeRange;
    /**
     * Reports for the current window; a failed load replaces them with an empty list, so the chart
     * is still drawn.
     */
    private List<roleReportData> reportData;
    private WeighDataManager dataLoader;
    private UserListPopup rolePopup;
    private TrendHintPopup hintPopup;
    // 1 = weight, 2 = height, 3 = head circumference
    private int chartType = 1;
    /**
     * Background color of the current type; it keeps the previous color if chartType is ever
     * outside 1 to 3.
     */
    private int themeColor;

    /**
     * Has no third status label field, so the middle status label is never changed by this
     * fragment.
     */
    class TrendViews {
        private LinearLayout backgroundLayout;
        private LinearLayout titleBarLayout;
        private FrameLayout userListLayout;
        private CircleImageView userIcon;
        private CustomTextView userName;
        private CustomTextView timeText;
        private CustomTextView currTypeName;
        private CustomTextView typeBottomHint;
        private LinearLayout childLayout;
        private LinearLayout popLayout;
        private TrendScrollLayout childScrollLayout;
        private ChildTrendView childTrendView;
        private CustomTextView statusText1;
        private CustomTextView statusText2;
        private CustomTextView statusText3;
        private CustomTextView statusText4;
        private CustomTextView statusText5;
        private RadioGroup childRadioGroup;
        private CustomTextView statusLabel1;
        private CustomTextView statusLabel2;
        private CustomTextView statusLabel4;
        private CustomTextView statusLabel5;
    }

    /**
     * Fetches reports for the chart type, role and window, and redraws on either outcome. Success
     * stores the returned list, while a status reply puts an empty list in its place, so the
     * reference curves are drawn without points. renderChart reads the fields when the reply
     * arrives, so it uses whatever window and type are set at that moment.
     */
    private void loadTrendData() {
        dataLoader.loadReports(chartType, currentRole, timeRange.getStartTs(), timeRange.getEndTs(), "weight", false, new ApiClient.Callback() {
            @Override
            public void onResult(Object data) {
                reportData = (List<roleReportData>) data;
                renderChart();
            }

            @Override
            public void onStatus(String message, int status) {
                reportData = new ArrayList();
                renderChart();
            }
        });
    }

    private void updateStatusTexts() {
        // Five summary strings, keyed stat1 to stat5, computed from the current reports.
        HashMap statusMap = ChildTrendDataUtils.getStandardStats(reportData);
        views.statusText1.setText((String) statusMap.get("stat1"));
        views.statusText2.setText((String) statusMap.get("stat2"));
        views.statusText3.setText((String) statusMap.get("stat3"));
        views.statusText4.setText((String) statusMap.get("stat4"));
        views.statusText5.setText((String) statusMap.get("stat5"));

        // Only labels 1, 2, 4 and 5 and the two headings change with the type; any type other than
        // 1 or 2 gets the head circumference texts.
        if (chartType == 1) {
            views.statusLabel1.setText(getString(R.string.trendChildThin));
            views.statusLabel2.setText(getString(R.string.trendChildPianThin));
            views.statusLabel4.setText(getString(R.string.trendChildPianFat));
            views.statusLabel5.setText(getString(R.string.trendChildFat));

            views.currTypeName.setText(getString(R.string.trendCurrWeight));
            views.typeBottomHint.setText(getString(R.string.trendChildWeightStatHint));
        } else if (chartType == 2) {
            views.statusLabel1.setText(getString(R.string.trendHeightStatus1));
            views.statusLabel2.setText(getString(R.string.trendHeightStatus2));
            views.statusLabel4.setText(getString(R.string.trendHeightStatus4));
            views.statusLabel5.setText(getString(R.string.trendHeightStatus5));

            views.currTypeName.setText(getString(R.string.trendCurrHeight));
            views.typeBottomHint.setText(getString(R.string.trendChildHeightStatHint));
        } else {
            views.statusLabel1.setText(getString(R.string.trendHcStatus1));
            views.statusLabel2.setText(getString(R.string.trendHcStatus2));
            views.statusLabel4.setText(getString(R.string.trendHcStatus4));
            views.statusLabel5.setText(getString(R.string.trendHcStatus5));

            views.currTypeName.setText(getString(R.string.trendCurrHendler));
            views.typeBottomHint.setText(getString(R.string.trendChildHendlerStatHint));
        }
    }


    private void bindViews() {

        views = new TrendViews();
        views.backgroundLayout = (LinearLayout) rootView.findViewById(R.id.bgLayout);

        views.titleBarLayout = (LinearLayout) rootView.findViewById(R.id.titleBarLayout);
        views.userListLayout = (FrameLayout) rootView.findViewById(R.id.userList);
        views.userName = (CustomTextView) rootView.findViewById(R.id.userName);
        views.timeText = (CustomTextView) rootView.findViewById(R.id.timeText);
        views.userIcon = (CircleImageView) rootView.findViewById(R.id.userIcon);
        // Top padding equal to the status bar height moves the title bar's content below the
        // status bar.
        views.titleBarLayout.setPadding(0, ScreenUtil2.getStatusBarHeight(getActivity()), 0, 0);


        views.userListLayout.setOnClickListener(this);

        views.childLayout = (LinearLayout) rootView.findViewById(R.id.childLayout);
        views.popLayout = (LinearLayout) rootView.findViewById(R.id.popLayout);
        views.childScrollLayout = (TrendScrollLayout) rootView.findViewById(R.id.childScrollLayout);
        views.childRadioGroup = (RadioGroup) rootView.findViewById(R.id.childRg);
        views.childTrendView = (ChildTrendView) rootView.findViewById(R.id.childTrendView);
        views.statusText1 = (CustomTextView) rootView.findViewById(R.id.statusText1);
        views.statusText2 = (CustomTextView) rootView.findViewById(R.id.statusText2);
        views.statusText3 = (CustomTextView) rootView.findViewById(R.id.statusText3);
        views.statusText4 = (CustomTextView) rootView.findViewById(R.id.statusText4);
        views.statusText5 = (CustomTextView) rootView.findViewById(R.id.statusText5);

        views.statusLabel1 = (CustomTextView) rootView.findViewById(R.id.statusStr1);
        views.statusLabel2 = (CustomTextView) rootView.findViewById(R.id.statusStr2);
        views.statusLabel4 = (CustomTextView) rootView.findViewById(R.id.statusStr4);
        views.statusLabel5 = (CustomTextView) rootView.findViewById(R.id.statusStr5);

        views.currTypeName = (CustomTextView) rootView.findViewById(R.id.currTypeName);
        views.typeBottomHint = (CustomTextView) rootView.findViewById(R.id.typeBottomHint);

        // Every listener points back at this fragment, so the chart's units, labels and point taps
        // follow chartType and the current reports.
        views.popLayout.setOnClickListener(this);
        views.childScrollLayout.setOnPageListener(this);
        views.childRadioGroup.setOnCheckedChangeListener(this);
        views.childTrendView.setUnitProvider(this);
        views.childTrendView.setValueFormatter(this);
        views.childTrendView.setOnPointClickListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trend, container, false);
        // reportData starts as an empty list rather than null.
        reportData = new ArrayList();
        dataLoader = new WeighDataManager(getActivity());
        bindViews();
        return rootView;
    }


    @Override
    public String format(float value, boolean isLabel) {

        String label = "";
        if (chartType == 1) {
            label = Unit.getWeightExchangeValueforVer3(getActivity(), value);
        } else {
            String lengthUnit = SettingsManager.getInstance(getActivity()).getLengthUnit();
            Unit unit = Unit.fromString(lengthUnit);
            label = unit.lengthConverNoStr(value);
        }

        // Labels keep only one decimal place
        if (isLabel) {
            if (label.contains(".")) {
                label = label.substring(0, label.indexOf(".") + 2);
            }
        }

        return label;
    }

    /**
     * Needs hintPopup, through applyTypeTheme, so it must not run before onActivityCreated
     * creates it. It also resets the window to the role's default.
     */
    public void reloadRole() {
        applyTypeTheme();
        currentRole = AccountManager.getInstance(getActivity()).getCurrentRole();
        refreshHeaderAndChart();
    }

    /**
     * Sets the hint popup's type and paints the background in the type's color; hintPopup and
     * views must already exist.
     */
    public void applyTypeTheme() {

        hintPopup.setHintType(chartType);

        if (chartType == 1) {
            themeColor = getResources().getColor(R.color.weight_color);

        } else if (chartType == 2) {

            themeColor = getResources().getColor(R.color.height_color);

        } else if (chartType == 3) {
            themeColor = getResources().getColor(R.color.hendler_color);
        }
        views.backgroundLayout.setBackgroundColor(themeColor);

    }

    /**
     * Builds the chart from the current state. offset is the child's month at the window start,
     * and it selects the x labels and the matching slice of each reference curve. The five curves,
     * from minus two to plus two, are fetched by key for the role's sex and chart type. The
     * reports, the type and the day before birth are then handed to the view.
     */
    public void renderChart() {

        int offset = ChildTrendDataUtils.getStartChildMonth(currentRole.getBirthday(), timeRange.getStartTs());
        List<StandardPoint> pointsMinus2 = ChildTrendDataUtils.getStandardPoints(getActivity(), offset, currentRole.getSex(),
                "negative2value", chartType);
        List<StandardPoint> pointsMinus1 = ChildTrendDataUtils.getStandardPoints(getActivity(), offset, currentRole.getSex(),
                "negative1value", chartType);
        List<StandardPoint> pointsZero = ChildTrendDataUtils.getStandardPoints(getActivity(), offset, currentRole.getSex(),
                "standardvalue", chartType);
        List<StandardPoint> pointsPlus1 = ChildTrendDataUtils.getStandardPoints(getActivity(), offset, currentRole.getSex(),
                "positive1value", chartType);
        List<StandardPoint> pointsPlus2 = ChildTrendDataUtils.getStandardPoints(getActivity(), offset, currentRole.getSex(),
                "positive2value", chartType);
        updateStatusTexts();
        views.childTrendView.setxTexts(ChildTrendDataUtils.getXTextList(offset));
        views.childTrendView.setReportData(reportData);
        views.childTrendView.setBirthStr(DateUtil.addDays(currentRole.getBirthday(), -1));
        views.childTrendView.setChildType(chartType);
        views.childTrendView.setLevelData(pointsMinus2, pointsMinus1, pointsZero, pointsPlus1, pointsPlus2);

        // Statuses 1 and 3 from getTrendStatus mark the window as the chart's last page; any other
        // status clears that flag.
        int pageState = ChildTrendDataUtils.getTrendStatus(timeRange, currentRole.getBirthday());
        if (pageState == 1 || pageState == 3) {
            views.childTrendView.setLastPage(true);
        } else {
            views.childTrendView.setLastPage(false);
        }
        views.childTrendView.invalidate();

    }

    /**
     * The header comes first, then the window and data; both read currentRole.
     */
    public void refreshHeaderAndChart() {
        showUserHeader();
        updateTimeRange();
    }

    /**
     * Resets the window to the role's default, computed from the birthday, so earlier paging is
     * dropped. It then sets the scroll bounds from the new window and reloads the data.
     */
    public void updateTimeRange() {
        views.childLayout.setVisibility(View.VISIBLE);
        timeRange = ChildTrendDataUtils.getChildTrendEntity(currentRole.getBirthday());
        updateDateText();
        views.childScrollLayout.setBorder(ChildTrendDataUtils.getTrendStatus(timeRange, currentRole.getBirthday()));
        loadTrendData();

    }

    /**
     * Creates a new ImageLoader on each call and passes the default head image along with the
     * role's icon.
     */
    public void showUserHeader() {
        ImageLoader loader = new ImageLoader(getActivity());
        loader.displayStaticImage(views.userIcon, currentRole.getIcon(), R.mipmap.default_head_image);
        views.userName.setText(currentRole.getNickname() + "-" + getActivity().getString(R.string.trend));
    }

    /**
     * When the window ends after now, the range shown ends today instead; for example, a window
     * ending next month shows its start date to today.
     */
    public void updateDateText() {
        if (timeRange.getEndTs() > System.currentTimeMillis()) {
            views.timeText.setText(DateUtil.formatTime(timeRange.getStartTs(), "yyyy/MM/dd") +
                    "~" +
                    DateUtil.formatTime(System.currentTimeMillis(), "yyyy/MM/dd"));
        } else {
            views.timeText.setText(DateUtil.formatTime(timeRange.getStartTs(), "yyyy-MM-dd") +
                    "~" +
                    DateUtil.formatTime(timeRange.getEndTs(), "yyyy-MM-dd"));
        }

    }

    @Override
    public void onInvalidAction() {
        showToast(R.string.invalidOperation);
    }

    @Override
    public String getUnit() {
        // Type 1 uses the weight unit name; height and head circumference share the length unit
        // name.
        if (chartType == 1) {
            return Unit.getWeightUnitName(getActivity());
        } else {
            return Unit.getLengthUnitName(getActivity());
        }
    }

    @Override
    public void onPageForward(View view) {
        // Only the child scroll layout pages the window: the window moves forward, the bounds are
        // recomputed, and the data and date text are refreshed.
        if (view == views.childScrollLayout) {
            ChildTrendDataUtils.updateTrendEntity(currentRole.getBirthday(), timeRange, true);
            views.childScrollLayout.setBorder(ChildTrendDataUtils.getTrendStatus(timeRange, currentRole.getBirthday()));
            loadTrendData();
            updateDateText();
        }
    }

    @Override
    public void onPageBackward(View view) {
        // Same steps as onPageForward, but the window moves back.
        if (view == views.childScrollLayout) {
            ChildTrendDataUtils.updateTrendEntity(currentRole.getBirthday(), timeRange, false);
            views.childScrollLayout.setBorder(ChildTrendDataUtils.getTrendStatus(timeRange, currentRole.getBirthday()));
            loadTrendData();
            updateDateText();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown again, the role is read again from AccountManager and the
        // window is reset.
        if (!hidden) {
            reloadRole();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log(TAG, "onActivityCreated");
        hintPopup = new TrendHintPopup(getActivity());
        reloadRole();

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than weight or height selects head circumference; the window is left as
        // it is and only the colors and data change.
        if (checkedId == R.id.weightBto) {
            chartType = 1;
        } else if (checkedId == R.id.heightBto) {
            chartType = 2;
        } else {
            chartType = 3;
        }
        applyTypeTheme();
        loadTrendData();
    }


    @Override
    public void onClick(View view) {

        if (view == views.userListLayout) {
            // The popup is built on the first tap and reused after that; its item listener is set
            // after that first show.
            if (rolePopup == null) {
                rolePopup = new UserListPopup(getActivity());
                rolePopup.showAtAnchor(views.userListLayout);
                rolePopup.setOnItemClickListener(this);
            } else {
                rolePopup.showAtAnchor(views.userListLayout);
            }
        } else if (view == views.popLayout) {
            hintPopup.show();
        }


    }

    @Override
    public void onPointClick(roleReportData data) {
        // Opens the details screen for the tapped point, passing its weight date as "dateStr".
        startActivity(new Intent(getActivity(), TrendDetalisActivity.class).putExtra("dateStr", data.getWeightDate()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

        // Stores the chosen role as the account's current role, so other screens that read it
        // follow the choice. It then refreshes the header, resets the window for that role and
        // closes the popup.
        AccountManager.getInstance(getActivity()).setCurrentRole(rolePopup.getUser(pos));
        currentRole = rolePopup.getUser(pos);
        refreshHeaderAndChart();
        rolePopup.dismiss();

    }
}
