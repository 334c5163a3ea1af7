/*
 * FamilyActivity shows the account's family roles in a three-column grid and toggles an edit mode
 * from the title bar's right text. The member list is read from RoleDao on every onResume, so
 * changes made on other screens appear on return. Outside edit mode, tapping the last cell opens
 * RoleAddOneActivity and any other cell opens FamilyMemberActivity for that role. In edit mode, a
 * tap asks for confirmation and deletes the member through RoleManager.deleteRole.
 */
package com.solbevio.btcontrol.account.role;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.adapter.FamilyMemberAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.TipDialog;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.ToastUtil;

import java.util.ArrayList;

public class FamilyActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = FamilyActivity.class.getSimpleName();
    private FamilyActivity.ViewHolder viewHolder;
    private FamilyMemberAdapter adapter;
    private ArrayList<RoleInfo> roles;
    private AccountManager userManager;
    private int itemWidth;
    private RoleManager roleManager;
    private TipDialog tipDialog;

    /**
     * The main role (main flag "y") cannot be deleted and is ignored silently. The dialog is built
     * once and reused, but its confirm listener is replaced on each call so it deletes the member
     * at the latest tapped position.
     */
    private void confirmDeleteMember(int pos) {
        if (roles.get(pos).getMain().equals("y")) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setTipText(R.string.memberDeleteTip);
        }
        tipDialog.show();
        tipDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roleManager.deleteRole(roles.get(pos),
                        new ApiClient.Callback() {
                            @Override
                            public void onResult(Object object) {
                                AccountManager accountManager = AccountManager.getInstance(FamilyActivity.this);
                                // If the deleted member was the current role, the current role
                                // falls back to the main role.
                                if (roles.get(pos).getId() == accountManager.getCurrentRole().getId()) {
                                    accountManager.setCurrentRole(accountManager.getMainRole());
                                }
                                // Removing from roles and then notifying the adapter redraws the
                                // grid; when the list becomes empty, edit mode is switched off and
                                // the label goes back to edit.
                                roles.remove(pos);
                                if (roles.isEmpty()) {
                                    adapter.setEditing(false);
                                    setRightText(R.string.edit);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onStatus(String text, int code) {
                            }
                        });
            }
        });
    }

    /**
     * Called from onPause so the confirmation dialog does not stay on screen while the activity is
     * paused.
     */
    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * Runs from onResume, after onCreate has set itemWidth. Cells are 10% taller than wide: a
     * width of 352 gives a height of (int)(352 * 1.1) = 387. A new adapter is built each time, so
     * the grid always reflects the latest database content.
     */
    private void loadMembers() {
        roles = RoleDao.getInstance(this).queryByAccountId(AccountManager.getInstance(this).getAccount().getId());
        adapter = null;
        adapter = new FamilyMemberAdapter(this, roles, itemWidth, (int) (itemWidth * 1.1F));
        viewHolder.gridView.setAdapter(adapter);
        viewHolder.gridView.setOnItemClickListener(this);
    }

    /**
     * Only finds the views and caches AccountManager; the adapter is attached later in
     * loadMembers.
     */
    private void bindViews() {
        viewHolder = new FamilyActivity.ViewHolder();
        viewHolder.gridView = (GridView) findViewById(R.id.family_gridview);
        viewHolder.emptyView = (ImageView) findViewById(R.id.family_empty_bg);
        viewHolder.gridView.setOnItemClickListener(this);

        userManager = AccountManager.getInstance(this);
    }

    /**
     * Flips the adapter between edit and normal mode and swaps the right text between edit and
     * cancel to match.
     */
    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        if (adapter.isEditing()) {
            adapter.setEditing(false);
            setRightText(R.string.edit);
        } else {
            adapter.setEditing(true);
            setRightText(R.string.cancel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_family_member, getResources().getColor(R.color.pink), getString(R.string.meFamilyMember));
        setRightText(R.string.edit);
        bindViews();
        roleManager = new RoleManager(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A third of the screen width minus 8 pixels, for example 1080 / 3 - 8 = 352 on a
        // 1080-pixel-wide screen.
        this.itemWidth = (-8 + metrics.widthPixels / 3);
    }

    /**
     * Edit mode takes priority, so in edit mode even the last cell leads to the delete check
     * rather than to adding.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isEditing()) {
            confirmDeleteMember(position);
        } else if (position == -1 + adapter.getCount()) {
            // Adding is refused once there are 8 or more roles; the list also holds the add entry.
            if (roles.size() > 8) {
                ToastUtil.show(this, getString(R.string.myselfNoAdd).toString(), Toast.LENGTH_SHORT);
                return;
            }
            startActivity(new Intent(this, RoleAddOneActivity.class));
        } else {
            Intent intent = new Intent(this, FamilyMemberActivity.class);
            // An existing member screen is brought forward instead of stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(RoleInfo.ROLE_KEY, roles.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissTipDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMembers();
    }

    private class ViewHolder {
        GridView gridView;

        ImageView emptyView;

        private ViewHolder() {
        }
    }
}
