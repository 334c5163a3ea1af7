/*
 * Exercises PregnancyCalculator's stage rules and date windows, using both fixed calendar dates
 * and dates relative to today. Small helpers build roles and pregnancy records, and the records
 * are saved through PregnancyStore. A new calculator is built after each save, so it sees the
 * stored records. Every instant is noon of a day offset from a date, so day-boundary checks do not
 * depend on the hour at which the test runs.
 */
package com.solbevio.btcontrol.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;

import java.util.Arrays;

public class PregnancyCalculatorTest extends AppTestCase {

    /**
     * Read once when the class loads, so every expected range in one run is computed from the same
     * day.
     */
    private static final String TODAY = DateUtil.getToday();

    /**
     * Returns epoch millis for noon on the shifted date: 12 * 3600000 ms is twelve hours past the
     * parsed midnight. For example, at("2006-03-10", 1) is noon on 2006-03-11.
     */
    private static long at(String date, int days) {
        return DateUtil.parseTime(DateUtil.addDays(date, days), "yyyy-MM-dd") + 12 * 3600000L;
    }

    /**
     * Every role gets id 7 and account 3, so all records saved for it share one owner; sex 1 is
     * used for the male role and 2 for the female one.
     */
    private static RoleInfo role(int sex, String birthday) {
        RoleInfo role = new RoleInfo();
        role.setId(7);
        role.setAccount_id(3);
        role.setSex(sex);
        role.setBirthday(birthday);
        return role;
    }

    /**
     * r_uuid "7" matches the id set by role(), and each record starts inactive ("n"). Passing dd
     * as null leaves the record without a delivery date.
     */
    private static PregregInfo preg(String uuid, String edd, String dd) {
        PregregInfo preg = new PregregInfo();
        preg.setP_uuid(uuid);
        preg.setR_uuid("7");
        preg.setEdd(edd);
        preg.setDd(dd);
        preg.setActive("n");
        return preg;
    }

    @Test
    public void stageIsChildUpToSixthBirthdayAndPregnancyOnlyForWomenOfEighteen() {
        String born = "2000-03-10";
        PregnancyCalculator boy = new PregnancyCalculator(app, role(1, born));
        // On the sixth birthday the stage is still 1, and from the next day it is 0, so the child
        // stage includes the birthday itself.
        assertEquals(1, boy.getStatus(at("2006-03-10", 0)));
        assertEquals(0, boy.getStatus(at("2006-03-10", 1)));
        // A male adult with no records stays at stage 0.
        assertEquals(0, boy.getStatus(at("2030-01-01", 0)));

        RoleInfo woman = role(2, born);
        // Without any saved record, even an adult woman is stage 0.
        assertEquals(0, new PregnancyCalculator(app, woman).getStatus(at("2020-01-01", 0))); // no records
        PregnancyStore.getInstance(app).saveAll(Arrays.asList(preg("a", "2020-06-01", null)), woman);
        PregnancyCalculator mother = new PregnancyCalculator(app, woman);
        // 2020-01-01 lies within 280 days before the due date 2020-06-01, so the stage is 2.
        // Outside that window, as half a year after the due date, it is 3.
        assertEquals(2, mother.getStatus(at("2020-01-01", 0)));
        assertEquals(3, mother.getStatus(at("2021-01-01", 0)));
        // Stage 3 needs age 18: the day before the eighteenth birthday gives 0 and the birthday
        // itself gives 3, even though both dates lie long before the pregnancy window.
        assertEquals(0, mother.getStatus(at("2018-03-10", -1))); // before 18: neither stage
        assertEquals(3, mother.getStatus(at("2018-03-10", 0)));
    }

    @Test
    public void pregnancyCoversFortyWeeksBeforeDueDateUntilDeliveryOrFourWeeksAfter() {
        RoleInfo woman = role(2, "1990-01-01");
        PregnancyStore.getInstance(app).saveAll(Arrays.asList(
                preg("open", "2020-06-01", null), preg("delivered", "2022-06-01", "2022-05-20")), woman);
        PregnancyCalculator calculator = new PregnancyCalculator(app, woman);
        // The window opens exactly 280 days before the due date: -281 finds nothing and -280 finds
        // the record.
        assertNull(calculator.findPregnancyAt(at("2020-06-01", -281)));
        assertEquals("open", calculator.findPregnancyAt(at("2020-06-01", -280)).getP_uuid());
        // Without a delivery date, the window stays open 28 days past the due date and closes on
        // day 29.
        assertEquals("open", calculator.findPregnancyAt(at("2020-06-01", 28)).getP_uuid());
        assertNull(calculator.findPregnancyAt(at("2020-06-01", 29)));
        // A delivery date ends the window on that very day, here twelve days before the due date.
        assertEquals("delivered", calculator.findPregnancyAt(at("2022-05-20", 0)).getP_uuid());
        assertNull(calculator.findPregnancyAt(at("2022-05-20", 1)));
    }

    @Test
    public void deliveryOptionAndDateRangesFollowTheDueDateWindow() {
        // true only up to 140 days before the due date, so "delivered" is offered late in pregnancy
        assertTrue(PregnancyCalculator.isDateInRange(DateUtil.addDays(TODAY, 140)));
        assertFalse(PregnancyCalculator.isDateInRange(DateUtil.addDays(TODAY, 139)));
        assertFalse(PregnancyCalculator.isDateInRange(DateUtil.addDays(TODAY, -30)));

        String late = DateUtil.addDays(TODAY, 10);
        assertArrayEquals(new String[]{DateUtil.addDays(late, -140), TODAY},
                PregnancyCalculator.getDateRangeForPregnancy(preg("x", late, null)));
        String past = DateUtil.addDays(TODAY, -30);
        assertArrayEquals(new String[]{DateUtil.addDays(past, -140), DateUtil.addDays(past, 30)},
                PregnancyCalculator.getDateRangeForPregnancy(preg("x", past, null)));
        String early = DateUtil.addDays(TODAY, 200);
        assertArrayEquals(new String[]{DateUtil.addYears(TODAY, -100), TODAY},
                PregnancyCalculator.getDateRangeForPregnancy(preg("x", early, null)));
        assertArrayEquals(new String[]{TODAY, DateUtil.addDays(TODAY, 279)}, PregnancyCalculator.getDefaultDateRange());
    }

    @Test
    public void birthdayRangeDependsOnTheRoleKind() {
        RoleInfo role = role(2, TODAY);
        role.setRoletype(1);
        assertArrayEquals(new String[]{DateUtil.addYears(TODAY, -6), TODAY}, PregnancyCalculator.getDateRangeForRole(role));
        role.setRoletype(2);
        assertArrayEquals(new String[]{DateUtil.addYears(TODAY, -100), DateUtil.addYears(TODAY, -18)},
                PregnancyCalculator.getDateRangeForRole(role));
        role.setRoletype(0);
        assertArrayEquals(new String[]{DateUtil.addYears(TODAY, -100), DateUtil.addDays(DateUtil.addYears(TODAY, -6), -1)},
                PregnancyCalculator.getDateRangeForRole(role));
    }
}
