package com.solbevio.btcontrol.account.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.WeighDataCache;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class FamilyJobsTest extends AppTestCase {

    private List<RoleInfo> roles() {
        return RoleDao.getInstance(app).queryByAccountId(AccountManager.getInstance(app).getAccount().getId());
    }

    @Test
    public void addMemberInThreeStepsKeepsPendingWeighing() {
        register("13800000010", "secret1");
        WeighDataCache.setListener(records -> { }); // the home screen listens while a weighing is pending
        WeighEntity weigh = new WeighEntity();
        weigh.setWeight(7.5f);
        weigh.setMeasure_ts(System.currentTimeMillis() - 60000);
        weigh.setProductid(101);
        Intent start = new Intent(app, RoleAddOneActivity.class).putExtra("PutBase", weigh);
        RoleAddOneActivity one = Robolectric.buildActivity(RoleAddOneActivity.class, start).setup().get();
        one.findViewById(R.id.womanRb).performClick();
        one.findViewById(R.id.nextBto).performClick();
        Intent toTwo = nextStarted(one);
        assertEquals(RoleAddTwoActivity.class.getName(), toTwo.getComponent().getClassName());
        RoleAddTwoActivity two = Robolectric.buildActivity(RoleAddTwoActivity.class, toTwo).setup().get();
        two.findViewById(R.id.roleRb2).performClick();
        two.findViewById(R.id.nextBto).performClick();
        Intent toThree = nextStarted(two);
        RoleAddThreeActivity three = Robolectric.buildActivity(RoleAddThreeActivity.class, toThree).setup().get();
        ((EditText) three.findViewById(R.id.nickNameEdit)).setText("Lily");
        three.findViewById(R.id.sureBto).performClick();
        waitFor(() -> three.isFinishing());
        System.out.println("DBG acc=" + AccountManager.getInstance(app).getAccount().getId() + " cur=" + com.solbevio.code.business.JsonUtil.toJson(AccountManager.getInstance(app).getCurrentRole()) + " all=" + RoleDao.getInstance(app).queryByAccountId(0).size() + " byId=" + RoleDao.getInstance(app).getById(AccountManager.getInstance(app).getCurrentRole().getId()));
        RoleInfo role = roles().get(0);
        assertEquals("Lily", role.getNickname());
        assertEquals(2, role.getSex());
        assertEquals(1, role.getRoletype());
        assertEquals(role.getId(), AccountManager.getInstance(app).getCurrentRole().getId());
        WeighEntity kept = RoleWeighDao.getInstance(app).findLatest(role);
        assertNotNull(kept);
        assertEquals(7.5f, kept.getWeight(), 0.01f);
        waitFor(() -> server.toString() != null);
    }
}
