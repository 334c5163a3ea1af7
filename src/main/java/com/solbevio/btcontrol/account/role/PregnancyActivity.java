/*
 * Lets the user set up pregnancy data (roletype extra 2) or delivery data (any other value) for
 * the role passed in the intent, as a two-row list of one date and one weight. onCreate picks the
 * row titles, initViews wires the list and save button, and initData loads the active record from
 * PregnancyStore or a blank one, then fills in default values. Row taps open date or weight
 * pickers that write into pregInfo and refresh the list. Saving sends a parameter map through
 * submitPregInfo, which either returns the updated role to the caller or asks via
 * showPregTipDialog whether to merge with an existing pregnancy.
 */
package com.solbevio.btcontrol.account.role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbevio.btcontrol.PhotographActivity;
import com.solbevio.btcontrol.adapter.AboutMeAdapter2;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.DateSelectDialog;
import com.solbevio.btcontrol.dialog.TipDialog;
import com.solbevio.btcontrol.dialog.WeightSelectDialog;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.text.CustomTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 孕期管理
 */

public class PregnancyActivity extends PhotographActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = PregnancyActivity.class.getSimpleName();

    /**
     * Two string resource ids, one per list row; onItemClick dispatches on these ids, not on row
     * positions.
     */
    private int[] titleResIds;

    private AboutMeAdapter2 adapter;
    private DateSelectDialog dateDialog;
    private WeightSelectDialog weightDialog;

    private TipDialog tipDialog;

    private RoleManager roleStore;


    private RoleInfo roleInfo;
    /**
     * The working copy edited by the pickers and read by the save button and the tip dialog
     * buttons; after initData it is never null.
     */
    private PregregInfo pregInfo;
    private PregnancyActivity.ViewHolder viewHolder;

    /**
     * Read from the "roletype" extra, defaulting to -1; only 2 and 3 get default values in
     * initData and parameters on save.
     */
    private int roleType;

    /**
     * The dialog is built only on first use, so its text and the p_uuid used by "yes" come from
     * the first info passed in, while the edd and weight are read from pregInfo at click time.
     */
    private void showPregTipDialog(final PregregInfo info) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            // The edd arrives as yyyy-MM-dd and is reformatted into the Chinese year-month-day
            // form before it goes into the pregTip string.
            tipDialog.setTipText(String.format(getString(R.string.pregTip), DateUtil.convertFormat(info.getEdd(), "yyyy-MM-dd", "yyyy年MM月dd日")));
            // "No" asks for a new pregnancy record ("create") using the entered edd and
            // pre-pregnancy weight.
            tipDialog.setCancelButton(R.string.no, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("preg_action", "create");
                    params.put("edd", pregInfo.getEdd());
                    params.put("prepreg_weight", pregInfo.getPrepreg_weight());
                    submitPregInfo(params);
                }
            });
            // "Yes" asks to merge into the existing pregnancy identified by info's p_uuid, with
            // the same edd and weight.
            tipDialog.setSureButton(R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("p_uuid", info.getP_uuid());
                    params.put("preg_action", "merge");
                    params.put("edd", pregInfo.getEdd());
                    params.put("prepreg_weight", pregInfo.getPrepreg_weight());
                    submitPregInfo(params);
                }
            });
        }
        tipDialog.show();
        tipDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * The key picks which pregInfo field gets the value; any other key only updates the displayed
     * row.
     */
    private void showWeightPicker(final String key, float defaultWeight) {
        weightDialog = null;
        weightDialog = new WeightSelectDialog(this, defaultWeight);
        weightDialog.setValueListener(new WeightSelectDialog.ValueListener() {
            @Override
            public void onValueSelected(String value) {
                // The picker returns text in the user's chosen weight unit; it is converted to kg
                // for storage, while the raw text goes to the list.
                float kgValue = Unit.fromString(SettingsManager.getInstance(PregnancyActivity.this).getWeightUnit()).toKg(Float.parseFloat(value));
                if (key.equals("prepreg_weight")) {
                    pregInfo.setPrepreg_weight(kgValue);
                } else if (key.equals("postdlv_weight")) {
                    pregInfo.setPostdlv_weight(kgValue);
                }
                // Index 1 is always the weight row, matching the order of titleResIds.
                String[] values = adapter.getValues();
                values[1] = value;
                adapter.setValues(values);
            }
        });
    }

    /**
     * max and min bound the selectable dates; the key picks edd or dd in the same way as the
     * weight picker.
     */
    private void showDatePicker(String key, String defaultDate, String max, String min) {
        dateDialog = null;
        dateDialog = new DateSelectDialog(this, defaultDate, max, min);
        dateDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date replaces index 0, the date row, so the list shows the new value
                // at once.
                String date = dateDialog.getDateString();
                if (key.equals("edd")) {
                    pregInfo.setEdd(date);
                } else if (key.equals("dd")) {
                    pregInfo.setDd(date);
                }
                String[] values = adapter.getValues();
                values[0] = date;
                adapter.setValues(values);
            }
        });
    }

    /**
     * A null result is ignored and onStatus does nothing, so a failed request leaves the screen
     * open with no feedback.
     */
    private void submitPregInfo(Map<String, Object> params) {
        roleStore.updateRoleFromMap(params, roleInfo, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    roleInfo = (RoleInfo) result;
                    // The returned role has this screen's roleType set on it before it is saved
                    // locally and passed back.
                    roleInfo.setRoletype(roleType);
                    roleStore.saveRoleLocally(roleInfo);
                    // A non-null pregs list means the change was accepted, so the updated role
                    // goes back to the caller under ROLE_KEY with RESULT_OK.
                    if (roleInfo.getPregs() != null) {
                        Intent data = new Intent();
                        data.putExtra(RoleInfo.ROLE_KEY, roleInfo);
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (roleInfo.getQuery() != null) {
                        showPregTipDialog(roleInfo.getQuery());
                    }
                }
            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });
    }

    /**
     * Must run after initViews because it attaches the adapter to viewHolder.listView.
     */
    private void initData() {
        pregInfo = PregnancyStore.getInstance(this).getActive(roleInfo);
        // With no active record, a new one is tied to this role's account id and role id so later
        // saves know the owner.
        if (pregInfo == null) {
            pregInfo = new PregregInfo();
            pregInfo.setAccount_id(roleInfo.getAccount_id());
            pregInfo.setRoleid(roleInfo.getId());
        }
        adapter = new AboutMeAdapter2(this, titleResIds);
        viewHolder.listView.setAdapter(adapter);
        // Default weight in kg: a stored nonzero value for the mode wins, else the latest weigh
        // record, else 50; for example roleType 2 with prepreg weight 0 and no records gives 50
        // kg.
        float prepregWeight = 50;
        if (roleType == 2 && pregInfo.getPrepreg_weight() != 0) {
            prepregWeight = pregInfo.getPrepreg_weight();
        } else if (roleType == 3 && pregInfo.getPostdlv_weight() != 0) {
            prepregWeight = pregInfo.getPostdlv_weight();
        } else {
            WeighEntity entity = RoleWeighDao.getInstance(this).findLatest(roleInfo);
            prepregWeight = entity == null ? prepregWeight : entity.getWeight();
        }
        // The kg value is converted to the user's unit, rounded by Unit.decimal, and suffixed with
        // the unit label for display only.
        String weightFormat = Unit.decimal(Unit.fromString(SettingsManager.getInstance(this).getWeightUnit()).fromKG(prepregWeight))
                + Unit.getWeightExchangeUnit(PregnancyActivity.this);
        if (roleType == 3) {
            // In delivery mode, dd defaults to edd when daysBetween(today, edd) is positive,
            // otherwise to today. A missing edd gives -1, so today is used.
            long diff = (pregInfo.getEdd() == null) ? -1 : DateUtil.daysBetween(System.currentTimeMillis(), DateUtil.parseTime(pregInfo.getEdd(), "yyyy-MM-dd"));
            pregInfo.setDd(diff > 0 ? pregInfo.getEdd() : DateUtil.getToday());
            pregInfo.setPostdlv_weight(prepregWeight);
            adapter.setValues(new String[]{pregInfo.getDd(), weightFormat});
        } else if (roleType == 2) {
            // A missing edd defaults to today plus 279 days, formatted yyyy-MM-dd; an existing edd
            // is kept.
            pregInfo.setEdd(pregInfo.getEdd() == null ? DateUtil.formatTime(DateUtil.addDaysToTime(System
                    .currentTimeMillis(), 280 - 1), "yyyy-MM-dd") : pregInfo.getEdd());
            pregInfo.setPrepreg_weight(prepregWeight);
            adapter.setValues(new String[]{pregInfo.getEdd(), weightFormat});
        }

        // Created last, yet ready before any save, since submitPregInfo is reached only through
        // clicks after onCreate.
        roleStore = new RoleManager(this);
    }

    private void initViews() {
        viewHolder = new ViewHolder();
        viewHolder.listView = (ListView) findViewById(R.id.pre_listview);
        viewHolder.saveButton = (CustomTextView) findViewById(R.id.pre_save);
        viewHolder.listView.setOnItemClickListener(this);
        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                // roleType 2 sends an "init" action with edd and pre-pregnancy weight; roleType 3
                // sends dd and post-delivery weight against the record's p_uuid; any other type
                // submits an empty map.
                if (roleType == 2) {
                    params.put("preg_action", "init");
                    params.put("edd", pregInfo.getEdd());
                    params.put("prepreg_weight", pregInfo.getPrepreg_weight());
                } else if (roleType == 3) {
                    params.put("p_uuid", pregInfo.getP_uuid());
                    params.put("dd", pregInfo.getDd());
                    params.put("postdlv_weight", pregInfo.getPostdlv_weight());
                }
                submitPregInfo(params);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The role must arrive under ROLE_KEY; initData reads its account id and id without a null
        // check.
        roleInfo = getIntent().getParcelableExtra(RoleInfo.ROLE_KEY);
        roleType = getIntent().getIntExtra("roletype", -1);
        // Only 2 gets the pregnancy titles; every other value, -1 included, gets the delivery
        // titles and layout title.
        if (roleType == 2) {
            titleResIds = new int[]{R.string.preBearPeriod, R.string.preAfrontWeight};
            setContentSubView(R.layout.activity_pregnancy, "预产期设置");
        } else {
            titleResIds = new int[]{R.string.deliveryTime, R.string.deliveryWeight};
            setContentSubView(R.layout.activity_pregnancy, "分娩期设置");
        }

        initViews();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The weight row needs an edd first, and the delivery rows need an edd, then a dd, in that
        // order.
        if (adapter.getLabel(pos) == R.string.preAfrontWeight) {
            if (pregInfo == null || pregInfo.getEdd() == null) {
                showToast("您还没有添加预产期，请先添加预产期");
            } else {
                showWeightPicker("prepreg_weight", pregInfo.getPrepreg_weight());
            }
        } else if (adapter.getLabel(pos) == R.string.preBearPeriod) {
            // The edd range comes from PregnancyCalculator; index 0 is passed as the minimum and
            // index 1 as the maximum.
            String[] range = PregnancyCalculator.getDefaultDateRange();
            showDatePicker("edd", pregInfo == null ? null : pregInfo.getEdd(), range[1], range[0]);
        } else if (adapter.getLabel(pos) == R.string.deliveryTime) {
            if (pregInfo == null || pregInfo.getEdd() == null) {
                showToast("抱歉，没有找到您的怀孕信息，请您确定是否添加预产期等孕期信息！");
            } else {
                // The delivery date range depends on the current pregnancy record, which is why an
                // edd is required first.
                String[] range = PregnancyCalculator.getDateRangeForPregnancy(pregInfo);
                showDatePicker("dd", pregInfo.getDd(), range[1], range[0]);
            }
        } else if (adapter.getLabel(pos) == R.string.deliveryWeight) {
            if (pregInfo == null || pregInfo.getDd() == null) {
                showToast("您还没有添加分娩日期，请先添加分娩日期");
            } else {
                showWeightPicker("postdlv_weight", pregInfo.getPostdlv_weight());
            }
        }
    }

    /**
     * Holds the list and save button looked up once in initViews.
     */
    private class ViewHolder {
        ListView listView;
        CustomTextView saveButton;
    }
}
