/*
 * Shows the current role's weigh records for one day, or for a seven-day span, as a list with a
 * date heading before each day's records. onCreate reads isWeek and dateStr from the intent,
 * loadItems queries RoleWeighDao for that span, and TrendDetailAdapter renders the mixed list.
 */
package com.solbevio.btcontrol.trend;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.adapter.TrendDetailAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.Constant;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;

import java.util.ArrayList;
import java.util.List;

public class TrendDetalisActivity extends CommonActivity {

    private ListView listView;
    private TrendDetailAdapter adapter;
    private boolean isWeek;
    private String dateStr;
    private List<Object> items;
    private RoleInfo roleInfo;

    public void loadItems() {
        items = new ArrayList<>();
        long startTime = DateUtil.parseTime(dateStr, "yyyyMMdd");
        // The span starts at the time parsed from dateStr in yyyyMMdd form and adds one
        // ONE_DAY_MS, or seven of them when isWeek is set.
        long endTime = isWeek ? startTime + 7 * Constant.ONE_DAY_MS : startTime + Constant.ONE_DAY_MS;
        List<PutBase> weighEntities = RoleWeighDao.getInstance(this).findBetween(roleInfo, startTime, endTime);
        for (int i = 0; i < weighEntities.size(); i++) {
            // Every record is cast to WeighEntity, so findBetween must return only that subtype
            // here.
            WeighEntity entity = (WeighEntity) weighEntities.get(i);
            String time = DateUtil.formatTime(entity.getMeasure_ts(), "yyyy-MM-dd");
            // items holds both date strings and entities. A day's heading is added once, before
            // that day's first record, so one day's records stay together only when they arrive
            // ordered by day.
            if (!items.contains(time)) {
                items.add(time);
            }
            items.add(entity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roleInfo = AccountManager.getInstance(this).getCurrentRole();
        setContentSubView(R.layout.activity_trend_detalis, R.string.details);
        isWeek = getIntent().getBooleanExtra("isWeek", false);
        dateStr = getIntent().getStringExtra("dateStr");
        Log.e("TrendDetalisActivity", "dateStr = " + dateStr);
        listView = (ListView) findViewById(R.id.listview);
        loadItems();
        adapter = new TrendDetailAdapter(this, items);
        listView.setAdapter(adapter);
    }
}
