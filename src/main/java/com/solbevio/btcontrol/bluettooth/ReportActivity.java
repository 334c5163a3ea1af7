/*
 * Shows the report for one weighing of a child role: age at the measurement, bars for weight,
 * height and head circumference, and a summary that compares them with child growth standards. The
 * record arrives as the "PutBase" intent extra. onCreate finds the views before initData loads the
 * role and fills them in. Moving to an older record checks the local RoleWeighDao and falls back
 * to weighDataManager, while moving to a newer one uses only the local store. Either way the
 * weighEntity field is replaced and refreshReport redraws everything from it. A record measured
 * within seven days of now can be deleted after confirmation, which closes the screen.
 */
package com.solbevio.btcontrol.bluettooth;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.adapter.RoleDataAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.TipDialog;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.btcontrol.helper.ShareHelper;
import com.solbevio.btcontrol.helper.WeightStandards;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AgeInterval;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.ChildrenStandard;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.RoundCornerProgressBar;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

/**
 * Navigation comes both from the onPrevious and onNext hooks, which are throttled, and from the
 * arrow buttons in onClick, which are not.
 */
public class ReportActivity extends CommonActivity {
    public static final String TAG = ReportActivity.class.getSimpleName();
    private ReportViews views;

    /**
     * View holder filled once by initViews and reused on every record change.
     */
    private class ReportViews {
        ImageView backButton, shareButton, leftButton, rightButton, deleteButton;
        CustomTextView nameText, dateText;
        GridView gridView;
        FrameLayout headFrame;
        CustomTextView ageText, weightText, heightText, headText, tipText;
        ImageView headImage;
        RoundCornerProgressBar weightBar, heightBar, headBar;
        LinearLayout weightLayout, heightLayout, headLayout;
    }

    /**
     * The record on display; every update method reads it, so it must be non-null by the time
     * refreshViews runs.
     */
    private WeighEntity weighEntity;
    /**
     * Loaded once in initData from the first record's role_id and not reloaded when the record
     * changes.
     */
    private RoleInfo roleInfo;
    private RoleWeighDao roleWeighDao;
    private RoleDataAdapter gridAdapter;
    private TipDialog deleteDialog;
    private Unit unit;
    private WeighDataManager weighDataManager;
    private PregnancyCalculator babyAgeCalculator;


    /**
     * Appends the head-circumference normal range from the role's standard on the measurement day,
     * negative1 to positive1 in the chosen length unit. statusText is left unchanged, and nothing
     * is appended when there is no standard.
     */
    private void appendHeadRange(WeighEntity weighEntity, StringBuilder statusText, StringBuilder rangeText) {
        ChildrenStandard standard = WeightStandards.getInstance(this).getHeadStandard(roleInfo,
                DateUtil.formatTime(weighEntity.getMeasure_ts(), "yyyy-MM-dd"));

        if (standard != null) {
            // The cm1 suffix is added only when the length unit is Unit.CM.
            Unit unit = Unit.fromString(SettingsManager.getInstance(this).getLengthUnit());
            String rangeValue = unit.lengthConverNoStr(standard.getNegative1()) + "~"
                    + unit.lengthConverNoStr(standard.getPositive1());
            // updateSummaryText drops the last character of rangeText, so each appended tip is
            // expected to end with a separator.
            rangeText.append(String.format(getString(R.string.reportHeadRangeTip), rangeValue + (unit == Unit.CM ? getString(R.string.cm1) : "")));
        }
    }

    /**
     * Works like appendHeadRange but uses the height standard and the height tip text.
     */
    private void appendHeightRange(WeighEntity weighEntity, StringBuilder statusText, StringBuilder rangeText) {
        ChildrenStandard standard = WeightStandards.getInstance(this).getHeightStandard(roleInfo, DateUtil.formatTime(weighEntity.getMeasure_ts(), "yyyy-MM-dd"));

        if (standard != null) {
            Unit unit = Unit.fromString(SettingsManager.getInstance(this).getLengthUnit());
            String rangeValue = unit.lengthConverNoStr(standard.getNegative1()) + "~"
                    + unit.lengthConverNoStr(standard.getPositive1());
            rangeText.append(String.format(getString(R.string.reportHeightRangeTip), rangeValue + (unit == Unit.CM ? getString(R.string.cm1) : "")));
        }
    }

    /**
     * Appends the weight label and class to statusText and the normal range to rangeText. Without
     * a standard, only the label is added.
     */
    private void appendWeightRange(WeighEntity weighEntity, StringBuilder statusText, StringBuilder rangeText) {
        statusText.append(getString(R.string.trendWeight));

        ChildrenStandard standard = WeightStandards.getInstance(this).getChildStandard(roleInfo,
                DateUtil.formatTime(weighEntity.getMeasure_ts(), "yyyy-MM-dd"));

        if (standard != null) {
            // The range text uses the weight display unit, while the comparison below uses the raw
            // stored weight against the standard.
            String rangeValue = Unit.getWeightExchangeValueforVer3(ReportActivity.this, standard.getNegative1()) + "~"
                    + Unit.getWeightExchangeValueforVer3(ReportActivity.this, standard.getPositive1())
                    + Unit.getWeightExchangeUnit(ReportActivity.this);
            rangeText.append(String.format(getString(R.string.reportWeightRangeTip), rangeValue));
            // Both bounds are inclusive. With negative1 8.0 and positive1 10.5, weights of 8.0 and
            // 10.5 are normal, 7.9 is slim and 10.6 is extra baggage.
            if (weighEntity.getWeight() <= standard.getPositive1() && weighEntity.getWeight() >= standard.getNegative1()) {
                statusText.append(getString(R.string.trendChildNormal));
            } else if (weighEntity.getWeight() < standard.getNegative1()) {
                statusText.append(getString(R.string.reportSlim));
            } else if (weighEntity.getWeight() > standard.getPositive1()) {
                statusText.append(getString(R.string.reportExtraBaggage));
            }
            // This comma is the separator that updateSummaryText removes from the end of the
            // status part.
            statusText.append(",");
        }
    }

     private void initData() {
        // Requires the "PutBase" extra. The role is found by the record's role_id and its icon is
        // shown, with the default head image as fallback; views must already exist, so initViews
        // runs first.
        weighEntity = getIntent().getParcelableExtra("PutBase");
        weighDataManager = new WeighDataManager(this);
        unit = Unit.fromString(SettingsManager.getInstance(this).getWeightUnit());
        if (weighEntity != null) {
            roleInfo = RoleDao.getInstance(this).getById(weighEntity.getRole_id());
            ImageLoader loader = new ImageLoader(this);
            loader.displayStaticImage(views.headImage, roleInfo.getIcon(),
                    R.mipmap.default_head_image);
        }

        babyAgeCalculator = new PregnancyCalculator(this, roleInfo);

        gridAdapter = new RoleDataAdapter(this);

        views.gridView.setAdapter(gridAdapter);


        views.nameText.setText(roleInfo.getNickname() + " - " + getString(R.string.measurReport));


        views.dateText.setText(DateUtil.formatTime(weighEntity.getMeasure_ts(), getString(R.string.reportDateFormat)));

        refreshViews();
    }

     /**
      * Looks up every view and pads the header by the status bar height. Back, delete and both
      * arrows go to onClick, while share has its own ShareHelper listener.
      */
     private void initViews() {

        roleWeighDao = RoleWeighDao.getInstance(this);
        views = new ReportViews();
        views.backButton = (ImageView) findViewById(R.id.report_back);
        views.shareButton = (ImageView) findViewById(R.id.report_share);
        views.leftButton = (ImageView) findViewById(R.id.report_left);
        views.rightButton = (ImageView) findViewById(R.id.report_right);
        views.ageText = (CustomTextView) findViewById(R.id.report_baby_age);
        views.weightText = (CustomTextView) findViewById(R.id.report_baby_weight);
        views.heightText = (CustomTextView) findViewById(R.id.report_baby_height);
        views.headText = (CustomTextView) findViewById(R.id.report_baby_head);
        views.tipText = (CustomTextView) findViewById(R.id.report_baby_tip);
        views.headImage = (ImageView) findViewById(R.id.report_head_image);
        views.weightBar = (RoundCornerProgressBar) findViewById(R.id.report_baby_weight_bar);
        views.heightBar = (RoundCornerProgressBar) findViewById(R.id.report_baby_height_bar);
        views.headBar = (RoundCornerProgressBar) findViewById(R.id.report_baby_head_bar);
        views.dateText = (CustomTextView) findViewById(R.id.report_date);
        views.nameText = (CustomTextView) findViewById(R.id.report_cur_name);
        views.deleteButton = (ImageView) findViewById(R.id.report_delete);
        views.gridView = (GridView) findViewById(R.id.report_gridview);
        views.headLayout = (LinearLayout) findViewById(R.id.report_baby_head_ll);
        views.heightLayout = (LinearLayout) findViewById(R.id.report_baby_height_ll);
        views.weightLayout = (LinearLayout) findViewById(R.id.report_baby_wieght_ll);
        views.headFrame = (FrameLayout) findViewById(R.id.report_head_ll);
        views.headFrame.setPadding(0, ScreenUtil2.getStatusBarHeight(this), 0, 0);
        views.gridView.setFocusable(false);
        views.deleteButton.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        views.shareButton.setOnClickListener(new ShareHelper(ReportActivity.this));
        views.leftButton.setOnClickListener(this);
        views.rightButton.setOnClickListener(this);

    }

    /**
     * Throttled hook: ignored when there is no current record or when
     * ScreenUtil2.isFastClick(500L) flags a repeat.
     */
    @Override
    protected void onPrevious() {
        if (weighEntity != null) {
            if (!ScreenUtil2.isFastClick(500L)) {
                loadOlderRecord();
            }
        }
    }

    /**
     * Looks up the nearest stored record before the current one. Only when none is stored locally
     * does it ask weighDataManager and take the first entry returned. A null or empty reply shows
     * the no-more-data toast, and error statuses are ignored.
     */
    private void loadOlderRecord() {
        // The local query uses the role and the current timestamp; a hit replaces the record at
        // once, with no network call.
        WeighEntity older = roleWeighDao.findLatestBefore(roleInfo, weighEntity.getMeasure_ts());

        if (older == null) {
            // The request passes the role, the current timestamp and the "weight" type. The record
            // is replaced only inside the callback, so the screen shows the old one until a reply
            // comes.
            weighDataManager.loadRecentRecords(roleInfo, weighEntity.getMeasure_ts(), "weight", new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        ArrayList<WeighEntity> list = (ArrayList<WeighEntity>) result;
                        if (list != null && list.size() > 0) {
                            weighEntity = list.get(0);
                            refreshReport();
                        } else {
                            showToast(R.string.reportLastData);
                        }
                    } else {
                        showToast(R.string.reportLastData);
                    }

                }

                @Override
                public void onStatus(String status, int code) {

                }
            });
        } else {
            weighEntity = older;
            refreshReport();
        }

    }

    @Override
    protected void onNext() {
        if (weighEntity != null) {
            if (!ScreenUtil2.isFastClick(500L)) {
                loadNewerRecord();
            }
        }

    }

    private void loadNewerRecord() {
        // Looks only in the local store for the first record after the current timestamp, by
        // account and role id. With none, it shows reportEarlyData and keeps the current record.
        WeighEntity newer = roleWeighDao.findFirstAfter(weighEntity.getAccount_id(), weighEntity.getRole_id(),
                weighEntity.getMeasure_ts());

        if (newer == null) {
            showToast(R.string.reportEarlyData);
        } else {
            weighEntity = newer;
            refreshReport();
        }
    }

    /**
     * Redraws after navigation; the date is set here because refreshViews does not touch it.
     */
    private void refreshReport() {
        if (weighEntity != null) {
            refreshViews();

            views.dateText.setText(DateUtil.formatTime(weighEntity.getMeasure_ts(), getString(R.string.reportDateFormat)));
        }
    }

    private void refreshViews() {
        updateAge();
        updateProgressBars();
        updateSummaryText();
    }

    /**
     * The summary is built only while PregnancyCalculator.getStatus returns 1 for the measurement
     * time; any other status shows weighAgeOverTip. The weight part is skipped for a zero weight,
     * but height and head ranges are appended whenever a standard exists. For example, statusText
     * "A,B," becomes "A,B。".
     */
    private void updateSummaryText() {
        PregnancyCalculator calculator = new PregnancyCalculator(this, roleInfo);

        if (calculator.getStatus(weighEntity.getMeasure_ts()) == 1) {
            StringBuilder statusText = new StringBuilder();
            StringBuilder rangeText = new StringBuilder();

            statusText.append(getString(R.string.reportBaby1));
            rangeText.append(getString(R.string.reportBaby2));

            if (weighEntity.getWeight() > 0) {
                appendWeightRange(weighEntity, statusText, rangeText);
            }
            appendHeightRange(weighEntity, statusText, rangeText);
            appendHeadRange(weighEntity, statusText, rangeText);

            // drop the trailing separator of each part and end it with a full stop
            views.tipText.setText(statusText.toString()
                    .substring(0, statusText.toString().length() - 1)
                    + "。"
                    + rangeText.toString()
                    .substring(0, rangeText.toString().length() - 1)
                    + "。");
        } else {
            views.tipText.setText(R.string.weighAgeOverTip);
        }
    }

    private void updateProgressBars() {

        // A zero value means the quantity was not measured, so its row is hidden and its update
        // method is not called.
        if (weighEntity.getWeight() == 0) {
            views.weightLayout.setVisibility(View.GONE);
        } else {
            views.weightLayout.setVisibility(View.VISIBLE);
            updateWeight();
        }

        if (weighEntity.getHeight() == 0) {
            views.heightLayout.setVisibility(View.GONE);
        } else {
            views.heightLayout.setVisibility(View.VISIBLE);
            updateHeight();
        }

        if (weighEntity.getHc() == 0) {
            views.headLayout.setVisibility(View.GONE);
        } else {
            views.headLayout.setVisibility(View.VISIBLE);
            updateHeadCircumference();
        }

    }

    private void updateHeadCircumference() {
        // The bar spans 0 to 60 cm, so 45 cm fills 45/60 of it. For other units, both the maximum
        // and the value pass through Unit.CM.toFeet, so they stay in the same unit.
        float max = 60;
        float value = weighEntity.getHc();

        Unit unit = Unit.fromString(SettingsManager.getInstance(ReportActivity.this).getLengthUnit());

        String text = unit.lengthConver(value);

        views.headText.setText(text);

        if (unit != Unit.CM) {
            max = Unit.CM.toFeet(max);
            value = Unit.CM.toFeet(value);
        }

        views.headBar.setMax(max);
        views.headBar.setProgress(value);
    }

    private void updateHeight() {
        // Follows the same scheme as head circumference, with a 140 cm maximum.
        float max = 140;
        float value = weighEntity.getHeight();


        Unit unit = Unit.fromString(SettingsManager.getInstance(ReportActivity.this).getLengthUnit());
        String text = unit.lengthConver(value);

        views.heightText.setText(text);

        if (unit != Unit.CM) {
            max = Unit.CM.toFeet(max);
            value = Unit.CM.toFeet(value);
        }


        views.heightBar.setMax(max);
        views.heightBar.setProgress(value);
    }

    private void updateWeight() {
        // The bar maximum is 25 in stored weight, converted to the display unit. The shown value
        // comes from getWeightExchangeValueforVer2, which also takes the scale weight and
        // property, and both strings are parsed back to floats so the bar and the label agree.
        String maxValue = Unit.getWeightExchangeValueforVer3(this, 25);

        String value = Unit.getWeightExchangeValueforVer2(this,
                weighEntity.getWeight(), weighEntity.getScaleweight(),
                weighEntity.getScaleproperty());

        views.weightText.setText(value + Unit.getWeightExchangeUnit(this));

        float max = Float.parseFloat(maxValue);
        float progress = Float.parseFloat(value);

        // Clamped so that a heavy reading fills the bar without passing its maximum: with a
        // maximum of 25, a value of 27.3 is drawn as 25.
        if (progress > max) {
            progress = max;
        }

        views.weightBar.setMax(max);
        views.weightBar.setProgress(progress);
    }


    private void updateAge() {
        // Age runs from the day before the birthday to the measurement date. Total months are
        // split into years and months, so 27 months and 5 days give 2, 3 and 5.
        AgeInterval interval = AgeInterval.between(
                DateUtil.addDays(roleInfo.getBirthday(), -1),
                DateUtil.formatTime(weighEntity.getMeasure_ts(), "yyyy-MM-dd"));

        int months = interval.getMonths();
        int days = interval.getDays();

        views.ageText.setText(String.format(getString(R.string.ageValue),
                (months / 12 + ""),
                (months % 12 + ""), (days + "")));
    }

    @Override
    public void onClick(View v) {
        if (v == views.backButton) {
            this.finish();
        } else if (v == views.leftButton) {
            loadOlderRecord();
        } else if (v == views.rightButton) {
            loadNewerRecord();
        } else if (v == views.deleteButton) {

            // Deletion is allowed only within 7 days of now, in either direction: a record 8 days
            // old gives an absolute day count of 8 and shows reportUnDelete.
            long day = DateUtil.daysBetween(System.currentTimeMillis(), weighEntity
                    .getMeasure_ts());


            if (Math.abs(day) > 7) {
                showToast(R.string.reportUnDelete);
                return;
            }

            // The dialog is built once and reused. Its confirm listener is set again on each press
            // and reads weighEntity when confirmed, so it deletes whichever record is on screen at
            // that moment.
            if (deleteDialog == null) {
                deleteDialog = new TipDialog(this);
                deleteDialog.setTipText(R.string.reportDeleteTip);
            }

            deleteDialog.show();
            deleteDialog.setOnConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the record through weighDataManager and closes the report instead of
                    // moving to a neighbouring record.
                    weighDataManager.removeRecord(weighEntity);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // initViews must come before initData, which writes into the views.
        initViews();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so that it does not outlive the activity
        // window.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }


}
