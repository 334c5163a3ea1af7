/*
 * Last step of adding a role, where the user sets a nickname, birthday, height, base weight and an
 * optional avatar on the role from step two. Sure validates the name, copies the inputs into
 * roleInfo and calls submitRole, which uploads the role and image path through RoleManager. If a
 * weigh record was passed in as "PutBase", it is tied to the new role, given a BMI, saved, cached
 * and sent through WeighDataManager, possibly after DataSupplementDialog. finishRoleAdd then asks
 * AppManager to close all three add-role screens.
 */
package com.solbevio.btcontrol.account.role;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.btcontrol.dialog.DataSupplementDialog;
import com.solbevio.btcontrol.dialog.DateSelectDialog;
import com.solbevio.btcontrol.dialog.HeightSelectDialog;
import com.solbevio.btcontrol.dialog.WeightSelectDialog;
import com.solbevio.btcontrol.helper.ImagePicker;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.btcontrol.helper.WeighDataCache;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.BodyMetrics;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.StringUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.DatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加角色第三页
 */
public class RoleAddThreeActivity extends SimpleActivity implements View.OnClickListener, ImagePicker.PickCallback {

    private ImagePicker photoHelper;
    private ImageView backImage;//返回按钮
    private CustomEditText nickNameEdit;//昵称
    private CustomTextView nickNameHint, heightValue, heightHint, weightHint, birthdayHint, titleText, sureButton, weightValue, childHeadValue;
    private CircleImageView headImage;//头像按钮
    private DatePicker birthdayPicker;
    private Bitmap headBmp;// 头像图片
    private HeightSelectDialog heightDialog;
    private WeightSelectDialog weightDialog;
    /**
     * Kept in kg: loaded from the role, replaced by each weight pick after conversion, and written
     * back to the role on Sure.
     */
    private float baseWeight;

    private RoleInfo roleInfo;
    private WeighDataManager btManager;
    private DateSelectDialog datePickerDialog;
    private DataSupplementDialog productDialog;

    private String imagePath;
    private RoleManager roleRepository;

    /**
     * Runs only after the server accepts the role, so the record gets the server's role id and
     * account id and a BMI from the role's height and the record's weight.
     */
    private void saveWeighEntity(WeighEntity entity, RoleInfo role) {
        entity.setRole_id(role.getId());
        entity.setAccount_id(role.getAccount_id());
        entity.setBmi(BodyMetrics.calculateBmi(role.getHeight(), entity.getWeight()));

        RoleWeighDao.getInstance(RoleAddThreeActivity.this).save(entity);
        List<PutBase> recordList = new ArrayList<>();
        recordList.add(entity);
        // The saved record is also stored alone in WeighDataCache as a one-item list.
        WeighDataCache.setRecords(recordList);
        // Records whose product id is not 101 go through DataSupplementDialog first, and its
        // collected entity is sent instead; finishRoleAdd then runs only after the dialog's
        // confirm.
        if(entity.getProductid() != 101L){
            productDialog = null;
            productDialog = new DataSupplementDialog(this, entity, role);
            productDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提交数据
                    btManager.updateRecord(productDialog.collectWeighEntity());
                    finishRoleAdd();
                }
            });
            productDialog.show();
        }else{
            btManager.updateRecord(entity);
            finishRoleAdd();
        }
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        heightValue.setOnClickListener(this);
        weightValue.setOnClickListener(this);
        childHeadValue.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sure is enabled only while the nickname has text, though whitespace alone still
                // passes here and is caught on Sure.
                if (s.toString().isEmpty()) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * The dialog starts from the role's height, which is stored in cm, and opens in the user's
     * length unit; the heightValue and childHeadValue rows both use it.
     */
    private void showHeightPicker(){
        Unit unit = Unit.fromString(SettingsManager.getInstance(RoleAddThreeActivity.this).getLengthUnit());
        heightDialog = null;
        heightDialog = new HeightSelectDialog(this, roleInfo.getHeight(), unit);
        heightDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float valueCm = 0f;
                // In CM mode the picked value is already in cm; in any other unit the dialog's cm
                // conversion is used, so roleInfo always holds cm.
                if (heightDialog.getUnit() == Unit.CM) {
                    valueCm = heightDialog.getHeightValue();
                } else {
                    valueCm = heightDialog.getHeightCm();
                }
                heightValue.setText(
                        Unit.fromString(SettingsManager.getInstance(RoleAddThreeActivity.this).getLengthUnit())
                                .lengthConver(valueCm));
                roleInfo.setHeight(valueCm);
            }
        });
    }

    /**
     * Starts from baseWeight in kg; the listener gets text in the user's weight unit.
     */
    private void showWeightPicker(){
        weightDialog = null;
        weightDialog = new WeightSelectDialog(this, baseWeight);
        weightDialog.setValueListener(new WeightSelectDialog.ValueListener() {
            @Override
            public void onValueSelected(String value) {
                weightValue.setText(value + Unit.getWeightUnitName(RoleAddThreeActivity.this));
                // The label shows the text as picked plus the unit name, while baseWeight stores
                // its kg value.
                baseWeight = Unit.fromString(SettingsManager.getInstance(RoleAddThreeActivity.this).getWeightUnit()).toKg(Float.parseFloat(value));
            }
        });
    }

    private void fillRoleInfo() {
        // Fills the inputs from the role built in earlier steps: weight and height in the user's
        // units, birthday limited to a range.
        baseWeight = roleInfo.getBaseWeight();
        weightValue.setText(Unit.getWeightExchangeValueforVer3(this, baseWeight) + Unit.getWeightExchangeUnit(this));
        heightValue.setText(Unit.fromString(SettingsManager.getInstance(this).getLengthUnit()).lengthConver(roleInfo.getHeight()));
        String[] dateRanges = PregnancyCalculator.getDateRangeForRole(roleInfo);
        // Range index 1 is passed as the maximum and index 0 as the minimum, as in the pregnancy
        // screen.
        birthdayPicker.setDateRange(roleInfo.getBirthday(), dateRanges[1], dateRanges[0]);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.pink);
        setContentView(R.layout.activity_add_role_three);

        photoHelper = new ImagePicker(RoleAddThreeActivity.this);
        btManager = new WeighDataManager(this);
        roleRepository = new RoleManager(this);

        roleInfo = getIntent().getParcelableExtra("currRole");
        backImage = (ImageView) findViewById(R.id.backImag);
        titleText = (CustomTextView) findViewById(R.id.titleText);
        nickNameHint = (CustomTextView) findViewById(R.id.nickNameHint);
        birthdayHint = (CustomTextView) findViewById(R.id.birthdayHint);
        heightHint = (CustomTextView) findViewById(R.id.heightHint);
        weightHint = (CustomTextView) findViewById(R.id.weightHint);
        nickNameEdit = (CustomEditText) findViewById(R.id.nickNameEdit);
        heightValue = (CustomTextView) findViewById(R.id.heightValue);
        weightValue = (CustomTextView) findViewById(R.id.weightValue);
        childHeadValue = (CustomTextView) findViewById(R.id.childHeadrValue);
        birthdayPicker = (DatePicker) findViewById(R.id.birthdayPicker);
        headImage = (CircleImageView) findViewById(R.id.add_role_head_image);
        sureButton = (CustomTextView) findViewById(R.id.sureBto);

        // The views must be looked up before fillRoleInfo and setListeners use them.
        fillRoleInfo();
        setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker results are passed on, and the picker calls onImagePicked or
        // onPickCancelled on this screen.
        photoHelper.onPickResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == headImage) {
            photoHelper.showPickerDialog();
        } else if (v == heightValue) {
            showHeightPicker();
        } else if (v == weightValue) {
            showWeightPicker();
        } else if (v == childHeadValue) {
            showHeightPicker();
        } else if (v == sureButton) {
            String name = nickNameEdit.getText().toString();
            // Empty or invalid names get nameReinput, and names failing the 16-length check get
            // nameLengthOver; either one stops the submit.
            if (name.trim().equals("") || !StringUtil.isValidName(name)) {
                showToast(R.string.nameReinput);
                return;
            }
            if (name.trim().equals("") || StringUtil.exceedsLength(name, 16)) {
                showToast(R.string.nameLengthOver);
                return;
            }
            // Only name, birthday and base weight are copied here; height is written to roleInfo
            // when it is picked.
            roleInfo.setNickname(name);
            roleInfo.setBirthday(birthdayPicker.getDate());
            roleInfo.setBaseWeight(baseWeight);
            submitRole();
        }
    }

    @Override
    public void onImagePicked(String imgPath) {
        imagePath = imgPath;
        // The old bitmap is recycled before a new one is decoded, so repeated picks do not keep
        // old bitmaps alive.
        if (headBmp != null) {
            headBmp.recycle();
            headBmp = null;
        }
        headBmp = BitmapFactory.decodeFile(imgPath);
        headImage.setImageBitmap(headBmp);
    }

    /**
     * imagePath is null when no avatar was picked; onStatus does nothing, so a failure leaves the
     * screen open.
     */
    public void submitRole() {
        roleRepository.updateRole(roleInfo, imagePath, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                final RoleInfo roleInfo = (RoleInfo) result;
                // A result with main set to "y" also opens NewMainActivity before any weigh record
                // is handled.
                if (roleInfo.getMain().equals("y")) {
                    Intent intent = new Intent(RoleAddThreeActivity.this, NewMainActivity.class);
                    startActivity(intent);
                }
                // The weigh record forwarded from step one; without it the flow ends here.
                WeighEntity weighEntity = getIntent().getParcelableExtra("PutBase");
                if (weighEntity != null) {
                    saveWeighEntity(weighEntity, roleInfo);
                } else {
                    finishRoleAdd();
                }
            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });

    }

    /**
     * Asks AppManager to close the three add-role screens, this one first.
     */
    public void finishRoleAdd() {
        AppManager.getInstance().finishActivity(RoleAddThreeActivity.class);
        AppManager.getInstance().finishActivity(RoleAddTwoActivity.class);
        AppManager.getInstance().finishActivity(RoleAddOneActivity.class);
    }

    @Override
    public void onPickCancelled() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any open date or height dialog is closed when the screen pauses.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        if (heightDialog != null) {
            heightDialog.dismiss();
        }
    }
}
