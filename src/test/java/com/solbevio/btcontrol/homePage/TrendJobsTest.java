package com.solbevio.btcontrol.homePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solbevio.btcontrol.InitActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;
import com.solbevio.view.trend.ChildTrendView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;

public class TrendJobsTest extends AppTestCase {

    private String birthday;

    /** A member born five months ago, created through the app's RoleManager. */
    private RoleInfo child(String name, int sex) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -5);
        birthday = DateUtil.formatTime(born.getTimeInMillis(), "yyyy-MM-dd");
        RoleInfo role = RoleManager.createDefaultRole(sex);
        role.setNickname(name);
        role.setBirthday(birthday);
        RoleInfo[] made = new RoleInfo[1];
        new RoleManager(Robolectric.buildActivity(Activity.class).setup().get()).updateRoleField(role, null, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                made[0] = (RoleInfo) result;
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
        waitFor(() -> made[0] != null);
        return made[0];
    }

    private WeighEntity weigh(RoleInfo role, int day, float kg, float cm, float hc) {
        WeighEntity e = new WeighEntity();
        e.setAccount_id(role.getAccount_id());
        e.setRole_id(role.getId());
        e.setMeasure_ts(DateUtil.parseTime(DateUtil.addDays(birthday, day), "yyyy-MM-dd") + 10 * 3600000L);
        e.setWeight(kg);
        e.setHeight(cm);
        e.setHc(hc);
        e.setMtype("weight");
        return e;
    }

    /** A boy with weighings on this phone and one kept only on the server. */
    private RoleInfo childWithWeighings() {
        register("13800000031", "secret1");
        RoleInfo boy = child("Tom", 1);
        RoleWeighDao.getInstance(app).save(weigh(boy, 30, 4.5f, 55f, 38f));
        RoleWeighDao.getInstance(app).save(weigh(boy, 60, 6.0f, 58f, 39f));
        WeighEntity evening = weigh(boy, 60, 6.4f, 0f, 0f);
        evening.setMeasure_ts(evening.getMeasure_ts() + 8 * 3600000L);
        RoleWeighDao.getInstance(app).save(evening);
        ArrayList<PutBase> remote = new ArrayList<>();
        remote.add(weigh(boy, 90, 9.9f, 61f, 40f));
        new WeighDataManager(Robolectric.buildActivity(Activity.class).setup().get()).syncRecords(remote);
        waitFor(() -> remote.get(0).getId() != 0);
        return boy;
    }

    /** Starts the app (which copies the standards database) and opens the trend tab. */
    private TrendFragment openTrends() {
        Robolectric.buildActivity(InitActivity.class).setup();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrendFragment trend = new TrendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trend).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return trend;
    }

    private static ChildTrendView chart(TrendFragment trend) {
        return (ChildTrendView) trend.getView().findViewById(R.id.childTrendView);
    }

    private static String text(TrendFragment trend, int id) {
        return texts(trend.getView().findViewById(id)).replace("|", "");
    }

    @Test
    public void trendTabDrawsDailyPointsAgainstTheStandards() {
        childWithWeighings();
        TrendFragment trend = openTrends();
        ChildTrendView chart = chart(trend);
        waitFor(() -> chart.getReportData().size() == 3);
        // day averages: 4.5 normal, (6.0+6.4)/2 = 6.2 normal, 9.9 above +2 at three months
        assertEquals(6.2f, chart.getReportData().get(1).getAvgWeight(), 0.001f);
        assertEquals(60, chart.getReportData().get(1).getPosition());
        assertEquals("Tom-" + app.getString(R.string.trend), text(trend, R.id.userName));
        assertEquals("2", text(trend, R.id.statusText3));
        assertEquals("1", text(trend, R.id.statusText5));
        assertEquals(app.getString(R.string.trendCurrWeight), text(trend, R.id.currTypeName));
        Bitmap bitmap = Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888);
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 900);
        chart.draw(new Canvas(bitmap));
    }
}
