package com.solbevio.btcontrol.bluettooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.btcontrol.mine.DeviceActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.BabyStandardDb;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.btlib.scan.StandInScale;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ScaleJobsTest extends AppTestCase {
    /**
     * Address of the scale that bindScale binds; readings from any other address must be ignored.
     */
    static final String MAC = "11:22:33:44:55:66";

    @Before
    public void bluetoothOn() {
        // Every test starts with the adapter enabled, since the binding and weighing flows below
        // need Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void bindTheScale() {
        bindScale();
        ProductInfoSettings settings = ProductInfoSettings.getInstance(app);
        assertEquals(MAC, settings.getScaleInfo().getMac());
        // The product info arrives after the binding returns, so the test waits for the entry
        // before reading it.
        waitFor(() -> settings.getProductInfoMap().containsKey("2"));
        assertNotNull(settings.getProductInfoMap().get("2"));
    }

    @Test
    public void deviceScreenShowsProductInfoAndLogoAndUnbinds() {
        bindScale();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.device_ble_info_bt).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ListView company = info.findViewById(R.id.company_info);
        // The company text and the logo load separately. The wait ends only when both are shown
        // and the logo drawable is 96 wide.
        waitFor(() -> {
            Drawable logo = ((ImageView) info.findViewById(R.id.company_logo)).getDrawable();
            return texts(company).contains("Body scale") && logo != null && logo.getIntrinsicWidth() == 96;
        });
        device.findViewById(R.id.device_ble_unbound_bt).performClick();
        // Unbinding needs the tip dialog's confirm. Only after that are the settings unbound and
        // the screen finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure).performClick();
        assertFalse(ProductInfoSettings.getInstance(app).isBound());
        assertTrue(device.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, where a tap on the track is off the thumb
    public void weighingIsShownSavedAndUploadedAndAnotherScaleIsIgnored() {
        register("13800000011", "secret1");
        addChild();
        bindScale();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The condition is already true, so this call only gives queued start-up work a turn
        // before the first reading.
        waitFor(() -> true);
        // A final reading from an unbound address: neither the supplement dialog nor its weight
        // may appear.
        new StandInScale("AA:BB:CC:DD:EE:FF", Protocal_Type.CS, 2, 1).weigh(6.1f, Weight_Unit.KG, Weight_Digit.TWO, true);
        waitFor(() -> true);
        assertNull(supplementDialog());
        assertFalse(texts(main.findViewById(R.id.weight_value)).contains("6.1"));
        // With the last argument false, the bound scale's reading only updates the shown value;
        // the dialog waits for the true reading that follows.
        new StandInScale(MAC, Protocal_Type.CS, 2, 1).weigh(5.2f, Weight_Unit.KG, Weight_Digit.TWO, false);
        waitFor(() -> texts(main.findViewById(R.id.weight_value)).contains("5.2"));
        new StandInScale(MAC, Protocal_Type.CS, 2, 1).weigh(5.25f, Weight_Unit.KG, Weight_Digit.TWO, true);
        waitFor(() -> supplementDialog() != null);
        Dialog supplement = supplementDialog();
        // The supplement dialog must span the full screen width in pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, supplement.getWindow().getDecorView().getWidth());
        android.view.ViewGroup rows = supplement.findViewById(R.id.data_selecte_type_ll);
        // Each step adds 0.1 cm to the 20 cm base, so 350 steps give 20 + 35.0 = 55 cm and 180
        // give 20 + 18.0 = 38 cm, as asserted below.
        setSlider(rows.getChildAt(0), 350); // height: 20 cm and 35.0 more
        setSlider(rows.getChildAt(1), 180); // head: 20 cm and 18.0 more
        supplement.findViewById(R.id.data_selecte_sure).performClick();
        RoleInfo child = AccountManager.getInstance(app).getCurrentRole();
        WeighEntity saved = RoleWeighDao.getInstance(app).findLatest(child);
        // The record holds the final 5.25 reading, not the earlier 5.2 one.
        assertEquals(5.25f, saved.getWeight(), 0.001f);
        assertEquals(55f, saved.getHeight(), 0.001f);
        assertEquals(38f, saved.getHc(), 0.001f);
        // A non-zero id means the upload finished and the server's id was stored on the local
        // record.
        waitFor(() -> RoleWeighDao.getInstance(app).findLatest(child).getId() != 0);
        assertTrue(serverField("records").contains("height=55.0, hc=38.0"));
    }

    /** Ticks the row and taps its slider's track where the slider holds the steps, as a user does. */
    private static void setSlider(android.view.View row, int steps) {
        row.findViewById(R.id.data_selecte_item_check).performClick();
        android.view.View slider = row.findViewById(R.id.data_selecte_item_slidebar);
        frame(slider);
        // The slider keeps its step count and geometry in private fields, so they are read by
        // reflection after the layout pass above.
        int max = ReflectionHelpers.getField(slider, "max");
        float track = ReflectionHelpers.getField(slider, "trackLength");
        int thumb = ReflectionHelpers.getField(slider, "thumbWidth");
        // The track starts at the centre of the thumb, and each step is track / max wide. Adding
        // 0.5 puts the tap in the middle of the step, so rounding either way gives the same value.
        // For example, with max 1000 and a 1000 px track, 350 steps put x at padding + thumb / 2 +
        // 350.5.
        float x = slider.getPaddingLeft() + thumb / 2f + (steps + 0.5f) * track / max, y = slider.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no drag.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // A second frame lets the slider lay out the value that the tap set.
        frame(slider);
    }

    @Test
    public void weightEnteredByHandIsSavedAndUploaded() {
        register("13800000012", "secret1");
        addChild();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        waitFor(() -> true);
        main.findViewById(R.id.weight_add).performClick();
        // The hand-entry dialog is confirmed with its defaults, which the assertion below expects
        // to give a 4 kg weight.
        ShadowDialog.getLatestDialog().findViewById(R.id.data_selecte_sure).performClick();
        assertNull(supplementDialog()); // the hand entry asked for height and head itself
        RoleInfo child = AccountManager.getInstance(app).getCurrentRole();
        assertEquals(4f, RoleWeighDao.getInstance(app).findLatest(child).getWeight(), 0.001f);
        waitFor(() -> RoleWeighDao.getInstance(app).findLatest(child).getId() != 0);
    }

    /** The showing DataSupplementDialog, or null. */
    static Dialog supplementDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The supplement dialog is the latest dialog only while it is showing and has the
        // data_selecte_sure button. Any other dialog gives null.
        return d != null && d.isShowing() && d.findViewById(R.id.data_selecte_sure) != null ? d : null;
    }

    /** Binds the stand-in scale through the bind guide, as a user does. */
    private void bindScale() {
        // Binding must be confirmed in the popup. A reading alone leaves the scale unbound until
        // the sure button is tapped.
        BoundDeviceActivity activity = Robolectric.buildActivity(BoundDeviceActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        // The weigh call must return a positive value for the reading to count as sent.
        assertTrue(new StandInScale(MAC, Protocal_Type.CS, 2, 1).weigh(3.5f, Weight_Unit.KG, Weight_Digit.TWO, true) > 0);
        // The popup field is set only when the reading arrives, so the test waits for it before
        // casting it.
        waitFor(() -> field(activity, "popup") != null);
        PopupWindow popup = field(activity, "popup");
        assertTrue(texts(popup.getContentView()).contains("3.5"));
        popup.getContentView().findViewById(R.id.item_bound_device_sure).performClick();
        assertTrue(ProductInfoSettings.getInstance(app).isBound());
    }

    /** Adds a month-old member, as the member screens do; the first member becomes the current one. */
    public static void addChild() {
        // The member setup reads the standard tables from the copied asset database.
        BabyStandardDb.copyAssetDbIfMissing(RuntimeEnvironment.getApplication()); // as InitActivity does at start
        // A one-element array lets the anonymous callback set the flag. A result or a status both
        // end the wait, so a failed update does not block it.
        boolean[] done = new boolean[1];
        RoleInfo child = RoleManager.createDefaultRole(1);
        child.setNickname("Baby");
        // A birthday 30 days before today makes the member a month old.
        child.setBirthday(DateUtil.addDays(DateUtil.getToday(), -30));
        // The RoleManager is built on a throwaway activity.
        new RoleManager(Robolectric.buildActivity(Activity.class).setup().get()).updateRole(child, null, new ApiClient.Callback() {
            public void onResult(Object o) { done[0] = true; }
            public void onStatus(String s, int c) { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    /**
     * The return type is inferred where the value is assigned, so a wrong target type fails there
     * with a ClassCastException.
     */
    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }
}
