/*
 * Hosts the app's five main screens as fragments switched by a bottom RadioGroup, and passes new
 * scale weighings to the home screen. initTabs builds the fragment list in tab order and shows the
 * first one. onCheckedChanged maps the checked button to an index and calls showFragment, which
 * hides the shown fragment and adds or shows the chosen one. currentFragment is the shared state
 * that refreshRole and bindWeighEntity check before forwarding, so they reach HomePageFragment
 * only while it is the visible tab.
 */
package com.solbevio.btcontrol.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solbevio.btcontrol.account.LoginOrRegisterDialog;
import com.solbevio.btcontrol.account.role.RoleAddOneActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.ClosableDialog;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.wikipedia.WikipediaWebCommentActivity;
import com.solbevio.btcontrol.bluettooth.ScaleBleManager;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.BodyMetrics;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.util.AppManager;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewMainActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mainTabGroup;
    private List<Fragment> fragments;
    /**
     * Index into fragments of the tab last picked; it starts at -1 and keeps its previous value
     * when an unknown button id arrives.
     */
    private int currentIndex = -1;
    private Fragment currentFragment;
    /**
     * Id of the last tab button the user was allowed to open; it is checked again when a login is
     * required.
     */
    private int checkedId = R.id.dynamic_rb;

    private void showToast(String message) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Fragments are only hidden, never removed, so each tab keeps its state between switches; a
     * fragment is added to the container only on its first use. commitAllowingStateLoss lets the
     * switch run even after the activity state has been saved.
     */
    private void showFragment(int pos) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        Fragment showFragment = fragments.get(pos);
        if (showFragment.isAdded()) {
            transaction.show(fragments.get(pos));
        } else {
            transaction.add(R.id.realtabcontent, fragments.get(pos));
            transaction.show(fragments.get(pos));

        }
        currentFragment = fragments.get(pos);
        transaction.commitAllowingStateLoss();
    }

    /**
     * With no current role the weighing can't be attached. If the account already has 8 or more
     * roles, a toast refuses; otherwise every tracked activity is closed and role creation starts
     * with the weighing passed as "PutBase". With a role, the weighing is bound directly.
     */
    private void handleRoleSelection(RoleInfo role, WeighEntity weigh) {
        if (role == null) {
            int roleCount = RoleDao.getInstance(this).countByAccountId(
                    AccountManager.getInstance(this).getAccount().getId());
            if (roleCount >= 8) {
                showToast(getString(R.string.myselfNoAdd));
            } else {
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(this, RoleAddOneActivity.class);
                intent.putExtra("PutBase", weigh);
                startActivity(intent);
            }
        } else {
            bindWeighEntity(role, weigh);
        }
    }

    /**
     * Forwards the launching intent's "push" parcel to the article screen; without one nothing
     * happens.
     */
    private void openPushInfo() {
        PushInfo pushInfo = getIntent().getParcelableExtra("push");

        if (pushInfo != null) {
            Intent intent = new Intent(this,
                    WikipediaWebCommentActivity.class);
            intent.putExtra("push", pushInfo);
            startActivity(intent);
        }
    }

    private void initTabs() {

        mainTabGroup = (RadioGroup) findViewById(R.id.main_tab);

        mainTabGroup.setOnCheckedChangeListener(this);

        fragments = new ArrayList<Fragment>();

        // This order must match the index mapping in onCheckedChanged: 0 home, 1 trend, 2 diary, 3
        // me, 4 active.
        fragments.add(new HomePageFragment());
        fragments.add(new TrendFragment());
        fragments.add(new DiaryFragment());
        fragments.add(new MineFragment());
        fragments.add(new ActiveFragment());

        showFragment(0);
    }

    public void refreshRole(RoleInfo roleInfo) {

        if (currentFragment instanceof HomePageFragment)
            ((HomePageFragment) currentFragment).reloadRole(roleInfo);

    }

    /**
     * Fills in the role and account ids and a BMI from the role's height and the measured weight.
     * The filled entity goes to the home fragment only if it is the one currently shown.
     */
    public void bindWeighEntity(RoleInfo role, WeighEntity weigh) {

        weigh.setRole_id(role.getId());
        weigh.setAccount_id(role.getAccount_id());
        weigh.setBmi(BodyMetrics.calculateBmi(role.getHeight(),
                weigh.getWeight()));

        if (currentFragment instanceof HomePageFragment) {
            ((HomePageFragment) currentFragment).onWeighResult(weigh, role);

        }

    }

    /**
     * Uses the account's current role, not an entry of allRole.
     */
    public void onRolesLoaded(ArrayList<RoleInfo> allRole, WeighEntity weigh) {

        handleRoleSelection(AccountManager.getInstance(this).getCurrentRole(), weigh);
    }

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set exits
     * the app.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            AppManager.getInstance().exitApp(this);
            super.onBackPressed();
        } else {

            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
            ToastUtil
                    .show(this,
                            getString(R.string.keyback), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {


        if (checkId == R.id.dynamic_rb) {
            currentIndex = 0;
        } else if (checkId == R.id.trend_rb) {
            currentIndex = 1;
        } else if (checkId == R.id.diary_rb) {
            currentIndex = 2;
        } else if (checkId == R.id.me_rb) {
            currentIndex = 3;
        } else if (checkId == R.id.active_rb) {
            currentIndex = 4;
        }
        // Without a login only the home and "me" tabs may be opened
        if (!AccountManager.getInstance(this).isLoggedIn()
                && (currentIndex == 1 || currentIndex == 2 || currentIndex == 4)) {
            // When the tab is refused, checking the last accepted button again fires this listener
            // with that button's id.
            LoginOrRegisterDialog.create(this).show();
            RadioButton button = (RadioButton) findViewById(checkedId);

            if (button != null) {
                button.setChecked(true);
            }

        } else {

            this.checkedId = checkId;
            showFragment(currentIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes any other tracked activities first, so this screen is the one registered with
        // AppManager.
        AppManager.getInstance().finishAllActivity();
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.main);

        initTabs();
        openPushInfo();
        UpgradeChecker.checkUpgrade(this);

    }

    private ClosableDialog roleHelper = null;

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds this activity from the shared ScaleBleManager whenever it leaves the foreground.
        ScaleBleManager.getInstance(this).unbindEngine(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

}
