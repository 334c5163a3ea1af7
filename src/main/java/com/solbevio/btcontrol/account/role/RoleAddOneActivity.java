/*
 * First step of adding a role: the user picks a sex with a radio group, and Next builds a default
 * role for that sex with RoleManager and opens the second step with the sex, the role and any
 * forwarded weigh record. The back image only closes this screen.
 */
package com.solbevio.btcontrol.account.role;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.account.RoleInfo;

/**
 * 添加角色第一页
 */
public class RoleAddOneActivity extends SimpleActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private Button nextButton;
    private ImageView backImage;
    private RadioGroup sexGroup;// 性别的Group
    private RadioButton manRadio, womanRadio;
    /**
     * 1 for the man radio button, 2 for any other checked button; it stays 0 until a choice is
     * made.
     */
    private int sex;// 性别记录
    private RoleInfo roleInfo;// 当前帅选角色

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Next is enabled by the first check, so createDefaultRole gets 1 or 2 after any choice
        // made here.
        nextButton.setEnabled(true);
        if (checkedId == manRadio.getId()) {
            sex = 1;
        } else {
            sex = 2;
        }
    }

    /**
     * Step two gets the chosen sex, and the "PutBase" extra is forwarded unchanged. This screen
     * stays open until finishRoleAdd in step three closes it.
     */
    @Override
    public void onClick(View v) {
        if (nextButton == v) {
            // A fresh default role is built on each Next press, so going back and changing sex
            // yields a role for the new choice.
            roleInfo = RoleManager.createDefaultRole(sex);
            Intent intent = new Intent(RoleAddOneActivity.this, RoleAddTwoActivity.class);
            intent.putExtra("sex", sex);
            intent.putExtra("currRole", roleInfo);
            intent.putExtra("PutBase", (Parcelable) getIntent().getParcelableExtra("PutBase"));
            startActivity(intent);
        } else if (backImage == v) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_role_one);
        nextButton = (Button) findViewById(R.id.nextBto);
        sexGroup = (RadioGroup) findViewById(R.id.sexRg);
        manRadio = (RadioButton) findViewById(R.id.manRb);
        backImage = (ImageView) findViewById(R.id.add_role_back);
        womanRadio = (RadioButton) findViewById(R.id.womanRb);
        nextButton.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(this);
        backImage.setOnClickListener(this);
    }
}
