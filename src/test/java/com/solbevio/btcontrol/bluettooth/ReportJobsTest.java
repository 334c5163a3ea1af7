package com.solbevio.btcontrol.bluettooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.ShareDialog;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportJobsTest extends AppTestCase {
    static final long DAY = 86400000L;
    RoleInfo child;
    long now = System.currentTimeMillis();

    @Before
    public void member() {
        register("13800000031", "secret1");
        ScaleJobsTest.addChild();
        child = AccountManager.getInstance(app).getCurrentRole();
    }

    @Test
    public void reportStepsSharesAndDeletes() {
        WeighEntity older = stored(now - 3 * DAY, 3.1f), shown = stored(now - 2 * DAY, 3.2f), newer = stored(now - DAY, 3.3f);
        ReportActivity report = open(shown);
        assertEquals(date(report, shown), text(report, R.id.report_date));
        report.findViewById(R.id.report_left).performClick();
        assertEquals(date(report, older), text(report, R.id.report_date));
        report.findViewById(R.id.report_right).performClick();
        report.findViewById(R.id.report_right).performClick();
        assertEquals(date(report, newer), text(report, R.id.report_date));

        report.findViewById(R.id.report_share).performClick();
        ShareDialog share = ReflectionHelpers.getStaticField(ShareDialog.class, "instance");
        GridView grid = ((android.widget.PopupWindow) ReflectionHelpers.getField(share, "popupWindow")).getContentView().findViewById(R.id.share_gridview);
        grid.performItemClick(null, 3, 3);
        waitFor(() -> app.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()));

        report.findViewById(R.id.report_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure).performClick();
        assertTrue(report.isFinishing());
        waitFor(() -> RoleWeighDao.getInstance(app).findByIdAndRole(child.getId(), newer.getId()) == null);
    }

    @Test
    public void recordOlderThanSevenDaysIsNotDeleted() {
        WeighEntity old = stored(now - 8 * DAY, 3.1f);
        ReportActivity report = open(old);
        report.findViewById(R.id.report_delete).performClick();
        assertEquals(app.getString(R.string.reportUnDelete), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    private ReportActivity open(WeighEntity e) {
        return Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("PutBase", e)).setup().get();
    }

    private static String text(ReportActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String date(ReportActivity a, WeighEntity e) {
        return DateUtil.formatTime(e.getMeasure_ts(), a.getString(R.string.reportDateFormat));
    }

    /** A record weighed and uploaded earlier: on the server and stored with its server id. */
    WeighEntity stored(long ts, float kg) {
        WeighEntity e = new WeighEntity();
        e.setRole_id(child.getId());
        e.setAccount_id(child.getAccount_id());
        e.setMeasure_ts(ts);
        e.setWeight(kg);
        ArrayList<PutBase> list = new ArrayList<>(Arrays.asList(e));
        boolean[] done = new boolean[1];
        new UpgradeChecker(app).putMeasureData(list, new ApiClient.Callback() {
            public void onResult(Object o) {
                e.setId(JsonUtil.objectToClass(o, PutBase[].class)[0].getId());
                done[0] = true;
            }

            public void onStatus(String s, int c) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        RoleWeighDao.getInstance(app).save(e);
        return e;
    }
}
