/*
 * Lets the user choose a length unit (cm or inch) and a weight unit (jin, kg, lb or oz), marking
 * the chosen button in each group with a check image. initViews reads both stored units and marks
 * the matching buttons. onOtherClick updates the marks and stores both units. For a logged-in
 * account it also sends them to the server, then stores again the units the reply returns. Each
 * check helper sets the image on one button and clears it on the others of the same group, so the
 * two groups are marked independently.
 */
package com.solbevio.btcontrol.mine;

import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.view.text.CustomTextView;

import java.util.HashMap;

public class UnitSetActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = UnitSetActivity.class.getSimpleName();
    /**
     * Filled in initViews, which onCreate calls only after setting the content view.
     */
    private UnitButtons unitButtons;
    /**
     * Used here only to send the chosen units to the server when the account is logged in.
     */
    private UpgradeChecker unitSender;
    private AccountManager accountManager;

    private void initViews() {
        unitButtons = new UnitButtons();
        unitButtons.cmButton = (CustomTextView) findViewById(R.id.button_gmi);
        unitButtons.inchButton = (CustomTextView) findViewById(R.id.button_ychi);
        unitButtons.jinButton = (CustomTextView) findViewById(R.id.button_sjin);
        unitButtons.kgButton = (CustomTextView) findViewById(R.id.button_gjin);
        unitButtons.lbButton = (CustomTextView) findViewById(R.id.button_ybang);
        unitButtons.ozButton = (CustomTextView) findViewById(R.id.button_oz);

        unitButtons.cmButton.setOnClickListener(this);
        unitButtons.inchButton.setOnClickListener(this);
        unitButtons.jinButton.setOnClickListener(this);
        unitButtons.kgButton.setOnClickListener(this);
        unitButtons.lbButton.setOnClickListener(this);
        unitButtons.ozButton.setOnClickListener(this);

        accountManager = AccountManager.getInstance(this);
        unitSender = new UpgradeChecker(this);

        // Any stored length unit that Unit.fromString does not map to INCH shows cm as selected, so an
        // unrecognised value still marks one button.
        if (Unit.fromString(SettingsManager.getInstance(this).getLengthUnit()) == Unit.INCH) {
            checkInch();
        } else {
            checkCm();
        }

        // As with length, a stored weight unit that maps to none of LB, JIN or OZ marks kg.
        Unit weightUnit = Unit.fromString(SettingsManager.getInstance(this).getWeightUnit());

        if (weightUnit == Unit.LB) {
            checkLb();
        } else if (weightUnit == Unit.JIN) {
            checkJin();
        } else if (weightUnit == Unit.OZ) {
            checkOz();
        } else {
            checkKg();
        }
    }

    /**
     * Only the length pair is touched, so the weight mark stays as it is.
     */
    private void checkCm() {
        unitButtons.cmButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pink_gou, 0, 0, 0);
        unitButtons.inchButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void checkInch() {
        unitButtons.cmButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.inchButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pink_gou, 0, 0, 0);
    }

    /**
     * Sets the check on jin and clears kg, lb and oz. The other weight helpers follow the same
     * pattern for their own button.
     */
    private void checkJin() {
        unitButtons.jinButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pink_gou, 0, 0, 0);
        unitButtons.kgButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.lbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.ozButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void checkKg() {
        unitButtons.jinButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.kgButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pink_gou, 0, 0, 0);
        unitButtons.lbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.ozButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void checkLb() {
        unitButtons.jinButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.kgButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.lbButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pink_gou, 0, 0, 0);
        unitButtons.ozButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void checkOz() {
        unitButtons.jinButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.kgButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.lbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        unitButtons.ozButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pink_gou, 0, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        this.setContentSubView(R.layout.activity_unit_set, R.string.settingUnit);
        initViews();
    }

    @Override
    protected void onOtherClick(View v) {
        // Both current units are read first so that a click in one group saves the other group's
        // value unchanged; e.g. tapping lb with cm stored saves cm and lb. A view that matches no
        // unit button leaves both values as read, and they are still saved and, when logged in,
        // sent.
        String lengthUnit = SettingsManager.getInstance(this).getLengthUnit();
        String weightUnit = SettingsManager.getInstance(this).getWeightUnit();
        if (v == unitButtons.cmButton) {
            checkCm();
            lengthUnit = Unit.CM.getUnit();
        } else if (v == unitButtons.inchButton) {
            checkInch();
            lengthUnit = Unit.INCH.getUnit();
        } else if (v == unitButtons.jinButton) {
            checkJin();
            weightUnit = Unit.JIN.getUnit();
        } else if (v == unitButtons.kgButton) {
            checkKg();
            weightUnit = Unit.KG.getUnit();
        } else if (v == unitButtons.lbButton) {
            checkLb();
            weightUnit = Unit.LB.getUnit();
        } else if (v == unitButtons.ozButton) {
            checkOz();
            weightUnit = Unit.OZ.getUnit();
        }

        // Local settings are written before the request, so the new choice is kept even if the
        // server call never answers.
        SettingsManager.getInstance(this).setWeightUnit(weightUnit);
        SettingsManager.getInstance(this).setLengthUnit(lengthUnit);
        if (accountManager.isLoggedIn()) {
            unitSender.updateAccountUnits(lengthUnit, weightUnit, new ApiClient.Callback() {
                @Override
                public void onStatus(String msg, int status) {

                }

                @Override
                public void onResult(Object obj) {
                    // The reply is cast to a map of strings. Its weight_unit and length_unit
                    // entries overwrite the values just saved, so the server's units are the ones
                    // finally kept.
                    HashMap<String, String> params = (HashMap<String, String>) obj;
                    String weight = params.get("weight_unit");
                    String length = params.get("length_unit");
                    SettingsManager.getInstance(UnitSetActivity.this).setWeightUnit(weight);
                    SettingsManager.getInstance(UnitSetActivity.this).setLengthUnit(length);
                }
            });
        }
    }

    /**
     * The comment beside each field gives the suffix of its view id.
     */
    private class UnitButtons {
        CustomTextView cmButton;/*gmi*/
        CustomTextView inchButton;/*ychi*/
        CustomTextView jinButton;/*sjin*/
        CustomTextView kgButton;/*gjin*/
        CustomTextView lbButton;/*ybang*/
        CustomTextView ozButton;/*oz*/
    }
}
