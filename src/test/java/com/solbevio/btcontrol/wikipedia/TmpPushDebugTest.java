package com.solbevio.btcontrol.wikipedia;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.testsupport.AppTestCase;
import org.junit.Test;
public class TmpPushDebugTest extends AppTestCase {
    @Test public void t() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        register("13800000199", "secret1"); WikipediaDetalisActivity a = org.robolectric.Robolectric.buildActivity(WikipediaDetalisActivity.class, new android.content.Intent(app, WikipediaDetalisActivity.class).putExtra("id", 1)).setup().get(); waitFor(() -> texts(a.findViewById(com.solbevio.btcontrol.app.R.id.listview)).contains("Healthy")); System.out.println("CNT " + ((android.widget.ListView) a.findViewById(com.solbevio.btcontrol.app.R.id.listview)).getAdapter().getCount() + " F3 " + PushInfoDao.getInstance(app).findById(3)); PushInfo p = new PushInfo(); p.setId(7); p.setTitle("x");
        PushInfoDao.getInstance(app).insert(p);
        System.out.println("FIND7 " + PushInfoDao.getInstance(app).findById(7));
        android.database.sqlite.SQLiteDatabase db = com.solbevio.code.dao.SolbevioDatabaseHelper.getInstance(app).getReadableDatabase();
        android.database.Cursor c = db.rawQuery("select count(*) from cs_push_data", null); c.moveToFirst(); System.out.println("COUNT " + c.getInt(0) + " " + db.getPath());
        android.content.ContentValues v = new android.content.ContentValues(); v.put("id", 8); v.put("categories", 1); v.put("company_id", 0); v.put("sex", 0); v.put("ncomments", 0); v.put("nlikes", 0); v.put("pv", 0); System.out.println("INS " + db.insert("cs_push_data", null, v));
        c = db.rawQuery("select count(*) from cs_push_data", null); c.moveToFirst(); System.out.println("COUNT " + c.getInt(0));
    }
}
