/*
 * Runs two stores against the app's database, which starts each test empty because AppTestCase
 * clears the store singletons. RoleWeighDao saves weighings, reads them back for a role and
 * reports them per day and per week. SyncDao and DataSyncManager keep one fetched time range per
 * account, role and data type. The helpers fix account 3 and role 7, and every query below asks
 * for that pair, so changing either side breaks all the assertions.
 */
package com.solbevio.code.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevio.btcontrol.helper.DataSyncManager;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.mode.weigh.roleReportData;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;

import java.util.List;

public class WeighAndSyncStoreTest extends AppTestCase {

    /**
     * The birthday matters: findBetween drops weighings taken before it.
     */
    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setId(7);
        role.setAccount_id(3);
        role.setBirthday("2024-01-01");
        return role;
    }

    /**
     * Scaleweight is the float turned into Java text, so 7.6f becomes "7.6", which the round-trip
     * check compares with.
     */
    private static WeighEntity weigh(String time, float kg) {
        WeighEntity e = new WeighEntity();
        e.setAccount_id(3);
        e.setRole_id(7);
        e.setMeasure_ts(DateUtil.parseTime(time, "yyyy-MM-dd HH:mm"));
        e.setWeight(kg);
        e.setScaleweight(kg + "");
        return e;
    }

    @Test
    public void weighingsRoundTripAndReportAsDayAndWeekAverages() {
        RoleWeighDao dao = RoleWeighDao.getInstance(app);
        dao.save(weigh("2024-03-05 08:00", 7.0f));
        dao.save(weigh("2024-03-05 20:00", 7.4f));
        dao.save(weigh("2024-03-09 09:00", 7.6f));
        // Dated two days before the 2024-01-01 birthday, so it is excluded even though the range
        // is fully open.
        WeighEntity old = weigh("2023-12-30 09:00", 3.1f);
        dao.save(old);
        RoleInfo role = role();
        // before the birthday is left out; newest first
        List<PutBase> found = dao.findBetween(role, 0, Long.MAX_VALUE);
        assertEquals(3, found.size());
        WeighEntity latest = (WeighEntity) found.get(0);
        assertEquals(7.6f, latest.getWeight(), 0.001f);
        assertEquals("7.6", latest.getScaleweight());
        assertEquals(DateUtil.parseTime("2024-03-09 09:00", "yyyy-MM-dd HH:mm"), latest.getMeasure_ts());

        // This query takes ids, not the role, so no birthday cut applies: the three days are 30
        // Dec, 5 Mar and 9 Mar, and index 1 is 5 March in either order, averaging 7.0 and 7.4 to
        // 7.2.
        List<roleReportData> days = dao.queryWeightReport(3, 7, 0, Long.MAX_VALUE);
        assertEquals(3, days.size());
        assertEquals("20240305", days.get(1).getWeightDate());
        assertEquals(7.2f, days.get(1).getAvgWeight(), 0.001f);
        // 3 to 9 March 2024 is one Sunday-to-Saturday week
        List<roleReportData> weeks = dao.queryWeekWeightReport(3, 7, DateUtil.parseTime("2024-03-01", "yyyy-MM-dd"), Long.MAX_VALUE);
        // Starting on 1 March leaves out the 2023 weighing. The week average is 7.333, the mean of
        // the three weighings (7.0, 7.4, 7.6), not 7.4, the mean of the two day averages.
        assertEquals(1, weeks.size());
        assertEquals("20240303", weeks.get(0).getWeightDate());
        assertEquals(7.333f, weeks.get(0).getAvgWeight(), 0.001f);

        // the server id comes back by measure time and role; a deleted one is no longer found
        latest.setId(55);
        // The row is matched by measure time and role, so id 55 is written onto the stored 9 March
        // row rather than into a new one.
        dao.update(latest);
        assertEquals(55, dao.findByIdAndRole(7, 55).getId());
        // Once delete is 1, the 9 March row drops out of findLatest, leaving 7.4 from 5 March
        // 20:00, and findDeleted returns it alone.
        latest.setDelete(1);
        dao.update(latest);
        assertEquals(7.4f, dao.findLatest(role).getWeight(), 0.001f);
        assertEquals(1, dao.findDeleted(role).size());
    }

    /**
     * Key: account 3, role 7, type "weight". Other roles and types must stay untouched.
     */
    @Test
    public void syncRecordKeepsOneRangePerMemberAndType() {
        SyncDao dao = SyncDao.getInstance(app);
        String[] weight = {"weight"};
        // With no record, getSyncTime returns Long.MAX_VALUE, isSynchronized is false and any
        // range needs a fetch.
        assertEquals(Long.MAX_VALUE, dao.getSyncTime(3, 7, weight));
        assertFalse(dao.isSynchronized(role()));
        assertTrue(DataSyncManager.needsSync(app, 3, 7, 500, 900, "weight"));

        // The same key is saved twice; findSyncInfo then returns a single record holding the later
        // start 200, end 1000 and lastsync 5678.
        DataSyncManager.saveSyncInfo(app, 3, 7, "weight", 400, 1000, 1234);
        DataSyncManager.saveSyncInfo(app, 3, 7, "weight", 200, 1000, 5678);
        SyncDataInfo info = dao.findSyncInfo(3, 7, "weight");
        assertEquals(200, info.getStart());
        assertEquals(1000, info.getEnd());
        assertEquals(5678, info.getLastsync());
        assertTrue(dao.isSynchronized(role()));
        // getSyncTime now gives the stored start, 200.
        assertEquals(200, dao.getSyncTime(3, 7, weight));
        // A different type or a different role id finds no record.
        assertNull(dao.findSyncInfo(3, 7, "height"));
        assertNull(dao.findSyncInfo(3, 8, "weight"));
        // a range inside what was fetched is read locally, one reaching past it is fetched
        assertFalse(DataSyncManager.needsSync(app, 3, 7, 500, 900, "weight"));
        // Start 100 lies before the stored 200, and end 1500 lies past the stored 1000, so both
        // ranges need a fetch.
        assertTrue(DataSyncManager.needsSync(app, 3, 7, 100, 900, "weight"));
        assertTrue(DataSyncManager.needsSync(app, 3, 7, 0, 1500, "weight"));
    }
}
