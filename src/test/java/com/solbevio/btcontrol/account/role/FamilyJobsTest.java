/*
 * Exercises the family-member screens end to end against the test server. It covers adding a
 * member in three steps, listing and deleting members, and editing a member through picker dialogs
 * and popups. It also covers changing the avatar through the gallery and crop screens and moving a
 * woman's state through pregnancy and delivery. Most tests create members directly through
 * RoleManager.updateRole, open them from FamilyActivity's grid, and afterwards read each member
 * back from RoleDao and from the server's role list fetched through UpgradeChecker. Picker wheels
 * are turned by index with the base class's pick, popups are found as the latest popup window, and
 * results are fed back to screens through Robolectric.
 */
package com.solbevio.btcontrol.account.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.helper.WeighDataCache;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class FamilyJobsTest extends AppTestCase {

    /** Answer of one server call made through the app's own client. */
    static class Answer implements ApiClient.Callback {
        /**
         * done turns true on either callback, while result stays null when the call ends in
         * onStatus, so a caller that casts it gets null on failure.
         */
        Object result;
        boolean done;

        @Override
        public void onResult(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onStatus(String msg, int code) {
            done = true;
        }
    }

    /**
     * Reads the current account's members from the local store, in the order RoleDao returns them.
     */
    private List<RoleInfo> localRoles() {
        return RoleDao.getInstance(app).queryByAccountId(AccountManager.getInstance(app).getAccount().getId());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> serverRoles() {
        Answer answer = new Answer();
        // Asks the server for the account's roles and blocks until done; each role comes back as a
        // map keyed by the server's field names.
        new UpgradeChecker(app).getRoles(answer);
        waitFor(() -> answer.done);
        return (List<Map<String, Object>>) answer.result;
    }

    /** Creates a member the way the third add step does. */
    private RoleInfo addMember(RoleInfo role, String name) {
        role.setNickname(name);
        Answer answer = new Answer();
        // RoleManager needs an activity, so a throwaway one is built for each call.
        new RoleManager(Robolectric.buildActivity(Activity.class).setup().get()).updateRole(role, null, answer);
        waitFor(() -> answer.done);
        return (RoleInfo) answer.result;
    }

    static View popup() {
        // The application's latest popup window must be showing, so this fails at once if the
        // tapped row opened nothing.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Picks a gallery picture through the photo dialog and the crop screen, as the user does. */
    private void pickAvatar(Activity screen, Runnable open) throws Exception {
        // The storage state is set before open.run(), so the screen sees it while the dialog is
        // built.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open.run();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_alum).performClick();
        // Choosing the gallery must start an ACTION_GET_CONTENT intent, which is kept so its
        // result can be delivered against it.
        Intent gallery = nextStarted(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        java.io.File picture = new java.io.File(app.getCacheDir(), "picked.jpg");
        // A real 300×200 JPEG is written to the cache directory so the crop screen has an image to
        // decode.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the file's URI as the gallery result makes the screen start the crop screen
        // next.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = nextStarted(screen);
        Activity cropper = Robolectric.buildActivity(com.solbevio.btcontrol.CropImageActivity.class, crop).setup().get();
        // The crop screen is expected to finish with RESULT_OK on its own once set up; that
        // result, with no data, is then handed back to the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void addMemberInThreeStepsKeepsPendingWeighing() throws Exception {
        register("13800000010", "secret1");
        // The weighing passed under PutBase is checked at the end as the new member's latest
        // weighing.
        WeighDataCache.setListener(records -> { }); // the home screen listens while a weighing is pending
        WeighEntity weigh = new WeighEntity();
        weigh.setWeight(7.5f);
        // Dated one minute back, 60000 ms before now.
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
        // visible() attaches the window, which the popups on this screen need before they can
        // show.
        RoleAddThreeActivity three = Robolectric.buildActivity(RoleAddThreeActivity.class, nextStarted(two)).setup().visible().get();
        ((EditText) three.findViewById(R.id.nickNameEdit)).setText("Lily");
        three.findViewById(R.id.heightValue).performClick();
        View height = popup();
        // Index 30 on the height wheel is expected to give the 50 cm asserted below.
        pick(height.findViewById(R.id.height_select_wheel_view_feet), 30);
        height.findViewById(R.id.height_select_button_ok).performClick();
        // 3 kg + 4 tenths + 50 thousandths = 3.45 kg, the birth weight asserted below.
        pickWeight(three, 3, 4, 50);
        String[] range = com.solbevio.btcontrol.helper.PregnancyCalculator.getDateRangeForRole(RoleManager.createStandardRole(2));
        String birthday = com.solbevio.code.util.DateUtil.addYears(RoleManager.defaultBirthday, -1);
        // The year wheel is the first child of the birthday picker's first child; its index counts
        // years from the first year of the role's date range, so a year three after that first
        // year is index 3.
        android.view.ViewGroup yearPicker = (android.view.ViewGroup) ((android.view.ViewGroup) three.findViewById(R.id.birthdayPicker)).getChildAt(0);
        pick(yearPicker.getChildAt(0), Integer.parseInt(birthday.substring(0, 4)) - Integer.parseInt(range[0].substring(0, 4))); // from the earliest year
        pickAvatar(three, three.findViewById(R.id.add_role_head_image)::performClick);
        three.findViewById(R.id.sureBto).performClick();
        // Finishing the third step closes all three add screens.
        waitFor(() -> one.isFinishing() && two.isFinishing() && three.isFinishing());

        RoleInfo role = localRoles().get(0);
        assertEquals("Lily", role.getNickname());
        // The woman button gives sex 2, and the second kind option gives role type 1.
        assertEquals(2, role.getSex());
        assertEquals(1, role.getRoletype());
        assertEquals(50f, role.getHeight(), 0f);
        assertEquals(3.45f, role.getBirth_weight(), 0.001f);
        assertEquals(birthday, role.getBirthday());
        // Each serverRoles call fetches the list from the server again.
        assertEquals(3.45f, ((Number) serverRoles().get(0).get("birth_weight")).floatValue(), 0.001f);
        assertEquals("Lily", serverRoles().get(0).get("nickname"));
        assertEquals(role.getIcon(), serverRoles().get(0).get("icon"));
        assertNotNull(role.getIcon());
        assertEquals(role.getId(), AccountManager.getInstance(app).getCurrentRole().getId());
        // The pending 7.5 kg weighing is attached to the new member locally first; the wait below
        // holds until it has a server id.
        WeighEntity kept = RoleWeighDao.getInstance(app).findLatest(role);
        assertEquals(7.5f, kept.getWeight(), 0.01f);
        waitFor(() -> RoleWeighDao.getInstance(app).findLatest(role).getId() > 0); // uploaded
    }

    /** Picks a weight in kilograms on the third add step: whole, tenths and thousandths. */
    private static void pickWeight(RoleAddThreeActivity three, int kilos, int tenths, int thousandths) throws Exception {
        three.findViewById(R.id.weightValue).performClick();
        View weight = popup();
        pick(weight.findViewById(R.id.wheelview1), kilos);
        pick(weight.findViewById(R.id.wheelview2), tenths);
        pick(weight.findViewById(R.id.wheelview3), thousandths);
        // The weight popup uses the same OK button id as the height popup.
        weight.findViewById(R.id.height_select_button_ok).performClick();
    }

    @Test
    public void womansKindsArePregnantChildAndAdultWithTheirWeight() throws Exception {
        register("13800000018", "secret1");
        RoleAddTwoActivity two = Robolectric.buildActivity(RoleAddTwoActivity.class,
                new Intent(app, RoleAddTwoActivity.class).putExtra("sex", 2)).setup().get();
        // The woman's kind list is expected to open with the pregnancy state, then child and
        // adult, each of those two labels followed by its age label.
        assertTrue(texts(two.getWindow().getDecorView()).startsWith(app.getString(R.string.trendPreState2) + "|"
                + app.getString(R.string.meChild) + "|" + app.getString(R.string.meChildAge) + "|"
                + app.getString(R.string.meCommonUser) + "|" + app.getString(R.string.meCommonUserAge) + "|"));
        // Options 1, 2 and 3 are expected to give role types 2, 1 and 0; each press starts a new
        // step-three intent, and only the last one, of type 0, is opened.
        int[] kinds = {2, 1, 0};
        Intent toThree = null;
        for (int option = 1; option <= 3; option++) {
            two.findViewById(new int[]{R.id.roleRb1, R.id.roleRb2, R.id.roleRb3}[option - 1]).performClick();
            two.findViewById(R.id.nextBto).performClick();
            toThree = nextStarted(two);
            assertEquals(kinds[option - 1], ((RoleInfo) toThree.getParcelableExtra("currRole")).getRoletype());
        }
        RoleAddThreeActivity three = Robolectric.buildActivity(RoleAddThreeActivity.class, toThree).setup().visible().get();
        ((EditText) three.findViewById(R.id.nickNameEdit)).setText("Anna");
        // For this kind the picked 20 + 0.5 + 0 = 20.5 kg is stored as the goal weight, both
        // locally and on the server.
        pickWeight(three, 20, 5, 0);
        three.findViewById(R.id.sureBto).performClick();
        waitFor(() -> !localRoles().isEmpty());
        assertEquals(20.5f, localRoles().get(0).getWeight_goal(), 0.001f);
        assertEquals(20.5f, ((Number) serverRoles().get(0).get("weight_goal")).floatValue(), 0.001f);
    }

    @Test
    public void eighthMemberMayBeAddedNinthIsRefused() {
        register("13800000011", "secret1");
        // Registering adds no member, so the seven members created here fill grid positions 0 to 6
        // and the add entry sits at 7.
        for (int i = 0; i < 7; i++) {
            addMember(RoleManager.createDefaultRole(1), "Kid" + i);
        }
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        GridView grid = family.findViewById(R.id.family_gridview);
        grid.performItemClick(null, 7, 7);
        assertEquals(RoleAddOneActivity.class.getName(), nextStarted(family).getComponent().getClassName());
        addMember(RoleManager.createDefaultRole(1), "Kid7");
        family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        grid = family.findViewById(R.id.family_gridview);
        // With eight members the add entry moves to 8, making 9 grid items; pressing it now shows
        // the limit toast and starts nothing.
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(null, 8, 8);
        assertEquals(family.getString(R.string.myselfNoAdd), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(family));
    }

    @Test
    public void listAndDeleteMember() {
        register("13800000012", "secret1");
        RoleInfo mother = addMember(RoleManager.createAdultGoalRole(2), "Anna");
        RoleInfo child = addMember(RoleManager.createDefaultRole(1), "Ben");
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        GridView grid = family.findViewById(R.id.family_gridview);
        // Two members plus the add entry make 3 items, and position 2 is the add entry.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals(RoleAddOneActivity.class.getName(), nextStarted(family).getComponent().getClassName());
        // The right button switches to edit mode, where pressing a member asks to delete it;
        // position 1 is the second member added.
        family.findViewById(R.id.rightBto).performClick();
        grid.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure).performClick();
        // Deletion is asynchronous, so the test waits until one local member is left, then checks
        // that the survivor and the server agree.
        waitFor(() -> localRoles().size() == 1);
        assertEquals(mother.getId(), localRoles().get(0).getId());
        assertEquals(1, serverRoles().size());
        assertEquals(1, grid.getAdapter().getCount()); // edit mode shows no add entry
    }

    /**
     * Opens FamilyActivity, presses the grid item at position, and builds the detail screen from
     * the intent that press started.
     */
    private FamilyMemberActivity openMember(int position) {
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        ((GridView) family.findViewById(R.id.family_gridview)).performItemClick(null, position, position);
        return Robolectric.buildActivity(FamilyMemberActivity.class, nextStarted(family)).setup().get();
    }

    /**
     * Re-reads the member from RoleDao so each check sees what the screen saved, not the caller's
     * copy.
     */
    private RoleInfo stored(RoleInfo role) {
        return RoleDao.getInstance(app).getById(role.getId());
    }

    @Test
    public void editMemberThroughItsPickers() throws Exception {
        register("13800000013", "secret1");
        RoleInfo kid = addMember(RoleManager.createDefaultRole(1), "Ben");
        FamilyMemberActivity member = openMember(0);
        // For this member the detail rows used below are 0 avatar, 1 nickname, 2 sex switch, 3
        // height, 4 birthday and 5 birth weight.
        ListView rows = member.findViewById(R.id.about_me_listview);

        rows.performItemClick(null, 1, 1);
        android.app.Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.edit_nickname)).setText("Benny");
        nickname.findViewById(R.id.edit_sure).performClick();
        waitFor(() -> "Benny".equals(stored(kid).getNickname()));

        rows.performItemClick(null, 3, 3);
        View height = popup();
        pick(height.findViewById(R.id.height_select_wheel_view_feet), 30);
        height.findViewById(R.id.height_select_button_ok).performClick();
        waitFor(() -> stored(kid).getHeight() == 50f);

        rows.performItemClick(null, 4, 4);
        View date = popup();
        // Index 5 on the year wheel is expected to land one year before the member's birthday.
        pick(date.findViewById(R.id.date_select_wheel_view_year), 5);
        date.findViewById(R.id.date_select_button_ok).performClick();
        String yearEarlier = com.solbevio.code.util.DateUtil.addYears(kid.getBirthday(), -1);
        waitFor(() -> yearEarlier.equals(stored(kid).getBirthday()));

        rows.performItemClick(null, 5, 5);
        View weight = popup();
        // Only the whole-kilogram wheel is turned, and index 4 gives exactly 4 kg.
        pick(weight.findViewById(R.id.wheelview1), 4);
        weight.findViewById(R.id.height_select_button_ok).performClick();
        waitFor(() -> stored(kid).getBirth_weight() == 4f);

        // The switch is toggled by a raw down and up at x 1, its left edge, which is expected to
        // set sex 2; every waitFor here polls RoleDao because saving is asynchronous.
        View sex = rows.getChildAt(2).findViewById(R.id.about_sex_swithch);
        sex.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        sex.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> stored(kid).getSex() == 2);
        Map<String, Object> onServer = serverRoles().get(0);
        assertEquals("Benny", onServer.get("nickname"));
        assertEquals(yearEarlier, onServer.get("birthday"));
        assertEquals(2, ((Number) onServer.get("sex")).intValue());
    }

    /** The row standing in the middle slot of a picker wheel. */
    private static Object shown(View wheel) throws ReflectiveOperationException {
        // Reads the wheel's private adapter and selectedPosition fields by reflection to find the
        // row in the middle slot.
        java.lang.reflect.Field adapter = com.solbevio.view.wheel.TosAdapterView.class.getDeclaredField("adapter");
        java.lang.reflect.Field selected = com.solbevio.view.wheel.TosAdapterView.class.getDeclaredField("selectedPosition");
        adapter.setAccessible(true);
        selected.setAccessible(true);
        return ((android.widget.Adapter) adapter.get(wheel)).getItem((int) selected.get(wheel));
    }

    @Test
    public void pickerWheelsStayOnTheChosenValueWhenTheirRangeShifts() throws Exception {
        // Built visible so the dialogs' popups can attach to its window.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Dates run from 2016-03-10 to 2018-06-15: in 2016 the month wheel starts at March.
        com.solbevio.btcontrol.dialog.DateSelectDialog august = new com.solbevio.btcontrol.dialog.DateSelectDialog(screen, "2016-08-20", "2018-06-15", "2016-03-10");
        // Moving the year wheel one step must keep the month and day.
        pick(popup().findViewById(R.id.date_select_wheel_view_year), 1);
        assertEquals("2017-08-20", august.getDateString());
        august.dismiss();
        // The earliest month is February 2016 from the 10th: day 31 of March stands on the 29th there,
        // and back in March stays on it.
        com.solbevio.btcontrol.dialog.DateSelectDialog march = new com.solbevio.btcontrol.dialog.DateSelectDialog(screen, "2016-03-31", "2018-06-15", "2016-02-10");
        View month = popup().findViewById(R.id.date_select_wheel_view_month);
        // Index 0 and then index 1 moves the month away and back; the clamped day must survive the
        // round trip.
        pick(month, 0);
        pick(month, 1);
        assertEquals("2016-03-29", march.getDateString());
        march.dismiss();
        // In feet, 25 cm is 0'9"; the inch wheel starts at 7 for 0 feet and at 0 above.
        com.solbevio.btcontrol.dialog.HeightSelectDialog height = new com.solbevio.btcontrol.dialog.HeightSelectDialog(screen, 25f, com.solbevio.code.business.Unit.FEET);
        // Moving the feet wheel from 0 to 1 shifts the inch wheel's range, yet the wheel must stay
        // on 09.
        pick(popup().findViewById(R.id.height_select_wheel_view_feet), 1);
        assertEquals("09", shown(popup().findViewById(R.id.height_select_wheel_view_inch)));
        assertEquals(54, height.getHeightCm());
    }

    @Test
    public void newAvatarIsCroppedAndUploadedAsIcon() throws Exception {
        register("13800000014", "secret1");
        RoleInfo kid = addMember(RoleManager.createDefaultRole(1), "Ben");
        FamilyMemberActivity member = openMember(0);
        ListView rows = member.findViewById(R.id.about_me_listview);
        // Row 0 of the detail list opens the photo dialog.
        pickAvatar(member, () -> rows.performItemClick(null, 0, 0));
        // The icon is only set once the upload answers, so it is awaited and then compared with
        // the server's value.
        waitFor(() -> stored(kid).getIcon() != null);
        assertEquals(stored(kid).getIcon(), serverRoles().get(0).get("icon"));
    }

    @Test
    public void pregnantMemberSwitchedToMaleKeepsDueDateRow() {
        register("13800000019", "secret1");
        RoleInfo anna = addMember(RoleManager.createPregnantRole(2), "Anna");
        ListView rows = openMember(0).findViewById(R.id.about_me_listview);
        View sex = rows.getChildAt(2).findViewById(R.id.about_sex_swithch);
        // x = width − 1 lies in the switch's right half, which is expected to select sex 1.
        int male = sex.getWidth() - 1; // the right half
        sex.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, male, 1, 0));
        sex.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, male, 1, 0));
        waitFor(() -> stored(anna).getSex() == 1);
        // Row 5 is built straight from the adapter, because the due-date row must remain for this
        // member even after the switch.
        String dueRow = texts(rows.getAdapter().getView(5, null, rows));
        assertTrue(dueRow, dueRow.startsWith(app.getString(R.string.preBearPeriod) + "|"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void mainMemberShowsNoDeleteIconAfterDeletingFurtherDown() {
        register("13800000020", "secret1");
        // Eight members make eight grid items, and in edit mode no add entry follows them.
        for (int i = 0; i < 8; i++) {
            addMember(RoleManager.createDefaultRole(1), "Kid" + i);
        }
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        GridView grid = family.findViewById(R.id.family_gridview);
        family.findViewById(R.id.rightBto).performClick();
        for (int i = 0; i < 2; i++) { // a landscape screen shows under two rows: scroll to the last
            // frame is called before each scroll so the grid has a laid-out height to scroll by.
            frame(grid);
            grid.scrollListBy(grid.getHeight() - 1);
        }
        // Position 7 is the last member; after it is deleted, the first item, the main member,
        // must show no delete icon while the others keep theirs.
        grid.performItemClick(null, 7, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure).performClick();
        waitFor(() -> localRoles().size() == 7);
        frame(grid);
        assertEquals(0, grid.getFirstVisiblePosition()); // the grid shows its top again
        assertTrue(grid.getChildAt(0).findViewById(R.id.member_delete).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.member_delete).getVisibility());
    }

    /** Picks a state in the member's state row; returns the pregnancy screen it opens, if any. */
    private PregnancyActivity chooseState(FamilyMemberActivity member, int position) throws Exception {
        ((ListView) member.findViewById(R.id.about_me_listview)).performItemClick(null, 5, 5);
        // Row 5 of an adult woman's detail list is her state; the chosen index is picked on the
        // state wheel and confirmed.
        View state = popup();
        pick(state.findViewById(R.id.height_select_wheel_view_height), position);
        state.findViewById(R.id.height_select_button_ok).performClick();
        // The started intent is kept in editor for returnTo; a state that starts no screen leaves
        // it null.
        editor = nextStarted(member);
        return editor == null ? null : Robolectric.buildActivity(PregnancyActivity.class, editor).setup().get();
    }

    /**
     * Set by chooseState and read by returnTo, so for the same screen chooseState must run first.
     */
    private Intent editor;

    private void returnTo(FamilyMemberActivity member, PregnancyActivity pregnancy) {
        waitFor(pregnancy::isFinishing);
        // The pregnancy screen's result code and data are delivered to the member screen against
        // the intent that started it.
        shadowOf(member).receiveResult(editor, shadowOf(pregnancy).getResultCode(), shadowOf(pregnancy).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> serverPregs() {
        // The pregnancies of the first server role, stored under its pregs key.
        return (List<Map<String, Object>>) serverRoles().get(0).get("pregs");
    }

    @Test
    public void pregnancyIsSetEndedAndMergedOnTheServersQuery() throws Exception {
        register("13800000015", "secret1");
        RoleInfo anna = addMember(RoleManager.createAdultGoalRole(2), "Anna");
        FamilyMemberActivity member = openMember(0);
        PregnancyActivity pregnancy = chooseState(member, 1);
        // When a pregnancy starts today, the screen is expected to offer a due date 279 days
        // ahead.
        String edd = com.solbevio.code.util.DateUtil.addDays(com.solbevio.code.util.DateUtil.getToday(), 279);
        assertTrue(texts(pregnancy.findViewById(R.id.pre_listview)).contains(edd));
        pregnancy.findViewById(R.id.pre_save).performClick();
        returnTo(member, pregnancy);
        assertEquals(2, stored(anna).getRoletype());
        assertEquals(edd, PregnancyStore.getInstance(app).getActive(stored(anna)).getEdd());
        // Kept to show later that the next pregnancy is merged into this one rather than added.
        String pUuid = (String) serverPregs().get(0).get("p_uuid");

        assertNull(chooseState(member, 0)); // no longer pregnant: the pregnancy ends undelivered
        // Ending the pregnancy is saved in the background, so the role type is polled until it
        // reads 0.
        waitFor(() -> stored(anna).getRoletype() == 0);
        assertNull(PregnancyStore.getInstance(app).getActive(stored(anna)));

        pregnancy = chooseState(member, 1);
        pregnancy.findViewById(R.id.pre_save).performClick();
        // The merge question only appears after a server round trip, so the wait looks for a
        // showing dialog that has tip_sure.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure).performClick(); // merge with the earlier one
        returnTo(member, pregnancy);
        // After the merge the server still holds one pregnancy, and the active local one carries
        // the first p_uuid.
        assertEquals(1, serverPregs().size());
        assertEquals(pUuid, PregnancyStore.getInstance(app).getActive(stored(anna)).getP_uuid());
        assertEquals(2, stored(anna).getRoletype());
    }

    @Test
    public void deliveryIsRecordedLateInPregnancy() throws Exception {
        register("13800000016", "secret1");
        RoleInfo role = RoleManager.createPregnantRole(2);
        // Three days in the past, so the pregnancy has run past its due date.
        String edd = com.solbevio.code.util.DateUtil.addDays(com.solbevio.code.util.DateUtil.getToday(), -3);
        role.setEdd(edd);
        RoleInfo anna = addMember(role, "Anna");
        FamilyMemberActivity member = openMember(0);
        PregnancyActivity delivery = chooseState(member, 2);
        assertTrue(texts(delivery.findViewById(R.id.pre_listview)).contains(edd)); // past the due date: delivered then
        delivery.findViewById(R.id.pre_save).performClick();
        returnTo(member, delivery);
        // Delivery sets role type 3 and sends the delivery date to the server as dd.
        assertEquals(3, stored(anna).getRoletype());
        assertEquals(edd, serverPregs().get(0).get("dd"));
        assertEquals(50f, ((Number) serverPregs().get(0).get("postdlv_weight")).floatValue(), 0.01f); // nothing weighed yet
    }

    @Test
    public void currentMemberIsSwitchedFromHomeAvatarsAndTrendList() {
        // The asset database is copied in before the main screen is built.
        com.solbevio.code.dao.BabyStandardDb.copyAssetDbIfMissing(app);
        register("13800000017", "secret1");
        RoleInfo anna = addMember(RoleManager.createAdultGoalRole(2), "Anna");
        RoleInfo ben = addMember(RoleManager.createDefaultRole(1), "Ben");
        com.solbevio.btcontrol.homePage.NewMainActivity main =
                Robolectric.buildActivity(com.solbevio.btcontrol.homePage.NewMainActivity.class).setup().get();
        android.view.ViewGroup avatars = main.findViewById(R.id.roles);
        // Avatars follow the order the members were added, so child 1 is the second member; the
        // second child of each avatar is a marker that only the current member shows.
        avatars.getChildAt(1).performClick();
        assertEquals(ben.getId(), AccountManager.getInstance(app).getCurrentRole().getId());
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) avatars.getChildAt(1)).getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) avatars.getChildAt(0)).getChildAt(1).getVisibility());

        main.findViewById(R.id.trend_rb).performClick();
        // The looper is idled so the trend page finishes setting up before its user list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View userList = main.findViewById(R.id.userList);
        assertTrue(texts(userList).contains("Ben"));
        // Picking the first entry of the popup list switches back to the first member, and the
        // label follows.
        userList.performClick();
        ((ListView) popup().findViewById(R.id.user_list)).performItemClick(null, 0, 0);
        assertEquals(anna.getId(), AccountManager.getInstance(app).getCurrentRole().getId());
        assertTrue(texts(userList).contains("Anna"));
        long end = System.currentTimeMillis() + 700; // the home list reloads 300 ms after a switch: let it land here
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
