/*
 * FamilyMemberActivity is the edit screen for one family role, received as a Parcelable extra.
 * Each list row is identified by its title resource and opens a matching picker. A picker sends
 * only values that differ from the current ones. Plain role fields go through
 * RoleManager.updateRoleByPair. Due-date and role-type changes go as a map through
 * updateRoleFromMap, or open PregnancyActivity for result code 3. Each successful answer replaces
 * role with the returned RoleInfo, hands it to the adapter, and refreshes pregnancyInfo, the
 * active pregnancy cached from PregnancyStore.
 */
package com.solbevio.btcontrol.account.role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.solbevio.btcontrol.PhotographActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.adapter.AboutMeAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.DateSelectDialog;
import com.solbevio.btcontrol.dialog.HeightSelectDialog;
import com.solbevio.btcontrol.dialog.NicknameDialog;
import com.solbevio.btcontrol.dialog.PrepregSelectDialog;
import com.solbevio.btcontrol.dialog.WeightSelectDialog;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;

import java.util.HashMap;
import java.util.Map;

public class FamilyMemberActivity extends PhotographActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = FamilyMemberActivity.class.getSimpleName();

    private RoleInfo role;

    private AboutMeAdapter adapter;

    private NicknameDialog nicknameDialog;

    private DateSelectDialog dateSelect;

    private HeightSelectDialog heightDialog;

    private WeightSelectDialog weightDialog;

    private PrepregSelectDialog prepregDialog;

    private FamilyMemberActivity.ViewHolder viewHolder;

    private RoleManager roleManager;

    private PregnancyCalculator pregnancyCalculator;

    private PregregInfo pregnancyInfo;

    /**
     * The picked value is in the user's weight unit and is converted to kilograms before comparing
     * and saving, so the server always receives kilograms. currentWeight is expected in the same
     * kilogram scale, since the comparison is made after conversion.
     */
    private void showWeightPicker(final String weightField, final float currentWeight, final boolean isPregnancyField) {
        weightDialog = null;
        weightDialog = new WeightSelectDialog(this, currentWeight);
        weightDialog.setValueListener(new WeightSelectDialog.ValueListener() {
            @Override
            public void onValueSelected(String strWeight) {
                float weightVal = Unit.fromString(SettingsManager.getInstance(FamilyMemberActivity.this)
                        .getWeightUnit()).toKg(Float.parseFloat(strWeight));

                if (currentWeight != weightVal) {
                    if (isPregnancyField) {
                        savePregnancyField(weightField, "" + weightVal);
                    } else {
                        saveRoleField(weightField, "" + weightVal);
                    }
                }
            }
        });
    }

    /**
     * The dialog is told whether the active pregnancy's due date lies within the range
     * PregnancyCalculator accepts; with no active pregnancy it gets false.
     */
    private void showOptionPicker(final String optionField, final int optionValue) {
        prepregDialog = null;
        prepregDialog = new PrepregSelectDialog(this, optionValue,
                pregnancyInfo == null ? false : PregnancyCalculator.isDateInRange(pregnancyInfo.getEdd()));
        prepregDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedIndex = prepregDialog.getSelectedIndex();
                if (selectedIndex != optionValue) {
                    // Index 0 patches roletype directly, adding the active pregnancy's p_uuid when
                    // one exists; index 2 (pregnant) and 3 (delivered) open the pregnancy editor in
                    // that mode instead; an unchanged choice sends nothing.
                    if (selectedIndex == 0) {
                        HashMap updateMap = new HashMap();
                        if (pregnancyInfo != null && pregnancyInfo.getP_uuid() != null) {
                            updateMap.put("p_uuid", pregnancyInfo.getP_uuid());
                        }
                        updateMap.put(optionField, selectedIndex);
                        saveRoleMap(updateMap);
                    } else if (selectedIndex >= 2) {
                        openPregnancyEditor(selectedIndex);
                    }
                }
            }
        });
    }

    /**
     * Skipped while roleManager is null, which it stays until setupAdapter has run. On success
     * role is replaced by the merged RoleInfo from MapUpdateCallback. Push registration is
     * initialised again whenever the main role changes. On a status callback the adapter gets the
     * current, unchanged role back.
     */
    private void saveRoleField(String fieldName, String fieldValue) {
        if (roleManager != null) {
            roleManager.updateRoleByPair(fieldName, fieldValue, role, new ApiClient.Callback() {
                @Override
                public void onResult(Object object) {
                    role = (RoleInfo) object;
                    if (adapter != null) {
                        adapter.setRoleInfo(role);
                    }
                    showToast(role.getNickname());
                    if (AccountManager.getInstance(FamilyMemberActivity.this).isMainRole(role)) {
                        JPushInterface.init(FamilyMemberActivity.this);
                    }
                }

                @Override
                public void onStatus(String text, int code) {
                    if (adapter != null) {
                        adapter.setRoleInfo(role);
                    }
                }
            });
        }
    }

    /**
     * The picked date string is compared with currentDate as text. For the due date currentDate
     * may be null when there is no active pregnancy; equals then returns false, so any picked date
     * is saved.
     */
    private void showBirthdayPicker(final String dateField, final String currentDate,
                                    String maxDate, String minDate, final boolean isPregnancyField) {
        dateSelect = null;
        dateSelect = new DateSelectDialog(this, currentDate, maxDate, minDate);
        dateSelect.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateString = dateSelect.getDateString();
                if (!dateString.equals(currentDate)) {
                    if (isPregnancyField) {
                        savePregnancyField(dateField, dateString);
                    } else {
                        saveRoleField(dateField, dateString);
                    }
                }
            }
        });
    }

    /**
     * pregnancyInfo is refreshed from PregnancyStore even when the answer is null, because
     * updateRoleFromMap may already have stored new pregnancy records.
     */
    private void saveRoleMap(Map<String, Object> updateMap) {
        roleManager.updateRoleFromMap(updateMap, role, new ApiClient.Callback() {
            @Override
            public void onResult(Object object) {
                pregnancyInfo = PregnancyStore.getInstance(FamilyMemberActivity.this).getActive(role);
                if (object != null) {
                    role = (RoleInfo) object;
                    if (adapter != null) {
                        adapter.setRoleInfo(role);
                    }
                }
            }

            @Override
            public void onStatus(String text, int code) {
            }
        });
    }

    /**
     * The field is sent together with a preg_action. With an active record that has a p_uuid, the
     * action is update and that p_uuid is sent with it. Otherwise the action is create, so the
     * server starts a new pregnancy record.
     */
    private void savePregnancyField(String fieldName, String fieldValue) {
        PregregInfo pregInfo = PregnancyStore.getInstance(this).getActive(role);
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put(fieldName, fieldValue);
        // Without a stored pregnancy record a new one is created
        if (pregInfo == null || pregInfo.getP_uuid() == null) {
            updateMap.put("preg_action", "create");
        } else {
            updateMap.put("p_uuid", pregInfo.getP_uuid());
            updateMap.put("preg_action", "update");
        }
        saveRoleMap(updateMap);
    }

    /**
     * The request code 3 here must match the check in onActivityResult, and the chosen state index
     * travels as the roletype extra.
     */
    private void openPregnancyEditor(int roleType) {
        Intent intent = new Intent(this, PregnancyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(RoleInfo.ROLE_KEY, role);
        intent.putExtra("roletype", roleType);
        startActivityForResult(intent, 3);
    }

    /**
     * The switch sends sex 1 when checked and 2 when unchecked. roleManager is only created here,
     * after the adapter is in place.
     */
    private void setupAdapter() {
        pregnancyInfo = PregnancyStore.getInstance(this).getActive(role);
        adapter = new AboutMeAdapter(this, role);
        adapter.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveRoleField("sex", "1");
                } else {
                    saveRoleField("sex", "2");
                }
            }
        });
        viewHolder.listView.setAdapter(this.adapter);
        roleManager = new RoleManager(this);
    }

    private void setupViews() {
        viewHolder = new FamilyMemberActivity.ViewHolder();
        viewHolder.listView = (ListView) findViewById(R.id.about_me_listview);
        viewHolder.listView.setOnItemClickListener(this);
        setTouchView(viewHolder.listView);
    }

    /**
     * In centimetre mode the dialog's displayed value is sent; otherwise getHeightCm supplies
     * centimetres, so the saved height is always metric. The comparison is on strings: 160.0 is
     * sent only if it differs from the role's height text.
     */
    private void showHeightPicker() {
        Unit heightUnit = Unit.fromString(SettingsManager.getInstance(this).getLengthUnit());
        heightDialog = null;
        heightDialog = new HeightSelectDialog(this, role.getHeight(), heightUnit);
        heightDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String heightVal = heightDialog.getUnit() == Unit.CM ? heightDialog.getHeightValue() + "" : heightDialog.getHeightCm() + "";
                if (!heightVal.equals(role.getHeight() + "")) {
                    saveRoleField("height", heightVal);
                }
            }
        });
    }

    /**
     * The dialog is created once and reused, with the role's nickname loaded and the confirm
     * listener replaced each time it opens.
     */
    private void showNicknamePicker() {
        if (nicknameDialog == null) {
            nicknameDialog = new NicknameDialog(this);
        }
        nicknameDialog.setNickname(role.getNickname());
        nicknameDialog.show();
        nicknameDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nicknameVal = nicknameDialog.getNickname() + "";
                if (!role.getNickname().equals(nicknameVal)) {
                    saveRoleField("nickname", nicknameVal);
                }
            }
        });
    }

    /**
     * Runs from onPause so the nickname, date and height dialogs do not remain on screen while
     * paused.
     */
    private void dismissDialogs() {
        if (nicknameDialog != null) {
            nicknameDialog.dismiss();
        }
        if (dateSelect != null) {
            dateSelect.dismiss();
        }
        if (heightDialog != null) {
            heightDialog.dismiss();
        }
    }

    /**
     * Called by PhotographActivity with the captured image path; the adapter is refreshed only if
     * a role comes back.
     */
    @Override
    protected void onPhotoReady(String filePath) {
        roleManager.updateRoleIcon(role, filePath, new ApiClient.Callback() {
            @Override
            public void onResult(Object object) {
                if (object != null && adapter != null) {
                    adapter.setRoleInfo((RoleInfo) object);
                }
            }

            @Override
            public void onStatus(String text, int code) {
            }
        });
    }

    /**
     * Only results from the pregnancy editor (request code 3) with RESULT_OK are used. They
     * replace role with the edited copy and reload the active pregnancy for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 3)) {
            role = data.getParcelableExtra(RoleInfo.ROLE_KEY);
            pregnancyInfo = PregnancyStore.getInstance(this).getActive(role);
            if (adapter != null) {
                adapter.setRoleInfo(role);
            }
        }
    }

    /**
     * role must be present in the intent, since its nickname sets the title. setupViews must run
     * before setupAdapter, because the adapter is attached to the list view created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = getIntent().getParcelableExtra(RoleInfo.ROLE_KEY);
        setContentSubView(R.layout.activity_about_me, role.getNickname());
        pregnancyCalculator = new PregnancyCalculator(this, role);
        setupViews();
        setupAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getTitleRes(position) == R.string.aboutHead) {
            startPhotoCapture();
        } else if (adapter.getTitleRes(position) == R.string.aboutNickname) {
            showNicknamePicker();
        } else if (adapter.getTitleRes(position) == R.string.aboutHeight) {
            showHeightPicker();
        } else if (adapter.getTitleRes(position) == R.string.aboutBirthday) {
            // The range is ordered minimum first, maximum second, matching the parameter order of
            // showBirthdayPicker.
            String[] dateRange = PregnancyCalculator.getDateRangeForRole(role);
            showBirthdayPicker("birthday", role.getBirthday(), dateRange[1], dateRange[0], false);
        } else if (adapter.getTitleRes(position) == R.string.meState) {
            showOptionPicker("roletype", role.getRoletype());
        } else if (adapter.getTitleRes(position) == R.string.aboutWeightGoal) {
            showWeightPicker("weight_goal", role.getWeight_goal(), false);
        } else if (adapter.getTitleRes(position) == R.string.birthWeight) {
            showWeightPicker("birth_weight", role.getBirth_weight(), false);
        } else if (adapter.getTitleRes(position) == R.string.preAfrontWeight) {
        } else if (adapter.getTitleRes(position) == R.string.preBearPeriod) {
            // The due date is handled as a pregnancy field, so it is saved through
            // savePregnancyField.
            String[] dateRange = PregnancyCalculator.getDefaultDateRange();
            showBirthdayPicker("edd", pregnancyInfo == null ? null : pregnancyInfo.getEdd(), dateRange[1], dateRange[0], true);
        } else if (adapter.getTitleRes(position) == R.string.deliveryTime) {
        } else if (adapter.getTitleRes(position) == R.string.deliveryWeight) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialogs();
    }

    private class ViewHolder {

        ListView listView;

    }
}
