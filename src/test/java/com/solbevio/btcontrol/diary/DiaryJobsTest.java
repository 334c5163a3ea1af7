package com.solbevio.btcontrol.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevio.btcontrol.CropImageActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.ShareDialog;
import com.solbevio.btcontrol.homePage.DiaryFragment;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.DiaryStore;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.diary.DiaryDate;
import com.solbevio.mode.diary.DiaryEntry;
import com.solbevio.testsupport.AppTestCase;
import com.solbevio.view.flowLayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DiaryJobsTest extends AppTestCase {

    private static final String PHONE = "13800000013";
    private static final String PASSWORD = "secret13";

    private RoleInfo role;

    @Before
    public void logInWithMember() {
        // The photo flows write to external storage, which must be mounted for the writes to
        // succeed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        register(PHONE, PASSWORD);
        RoleInfo info = new RoleInfo();
        info.setNickname("Mia");
        info.setBirthday("2023-05-01");
        info.setRoletype(1);
        // The member is created through the API before the second login, so the current role read
        // next is this member.
        call(cb -> new DiaryRepository(app).getApiClient().updateRole(info, null, cb));
        login(PHONE, PASSWORD);
        role = AccountManager.getInstance(app).getCurrentRole();
    }

    private interface Request {
        void send(ApiClient.Callback callback);
    }

    private static Object call(Request request) {
        // Slot 0 holds the result or the status message, and slot 1 marks completion. A null
        // result therefore still ends the wait and returns null.
        final Object[] answer = new Object[2];
        request.send(new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                answer[0] = result;
                answer[1] = true;
            }

            @Override
            public void onStatus(String msg, int code) {
                answer[0] = msg;
                answer[1] = true;
            }
        });
        waitFor(() -> answer[1] != null);
        return answer[0];
    }

    private DiaryEntry postEntry(String content, String... pics) {
        DiaryEntry entry = new DiaryEntry();
        entry.setContent(content);
        entry.getPics().addAll(Arrays.asList(pics));
        call(cb -> new DiaryRepository(app).addEntry(entry, cb));
        return entry;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> diaries() {
        // This is the server's own list, so changes to it are seen by every later request.
        return (List<Map<String, Object>>) field(server, "diaries");
    }

    private static Object field(Object owner, String name) {
        // The loop walks up the superclasses, since a field may be declared on a base class. If no
        // class declares the name, it fails with that name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name);
    }

    /** The content view of a showing popup held in the owner's field (BasePopup or PopupWindow). */
    private static View popup(Object owner, String name) {
        Object popup = field(owner, name);
        // A BasePopup keeps its PopupWindow in its popupWindow field, so both kinds reach the same
        // window.
        PopupWindow window = popup instanceof PopupWindow ? (PopupWindow) popup : (PopupWindow) field(popup, "popupWindow");
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static File image(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The loop writes a real 64 x 48 JPEG, so the picker, crop and upload code can decode
            // it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The diary tab, hosted as NewMainActivity hosts it. */
    private DiaryFragment diaryTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiaryFragment tab = new DiaryFragment();
        // The commitNow call and the looper idle leave the fragment's view created and its posted
        // work run before the test reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void browseByMonthFromServerAndStore() {
        postEntry("spring day");
        diaries().get(0)
                .put("ts", System.currentTimeMillis() - 62L * 24 * 3600 * 1000);
        postEntry("second day");
        DiaryFragment tab = diaryTab();
        waitFor(() -> texts(tab.getView()).contains("second day"));
        assertTrue(texts(tab.getView()).contains("spring day"));

        tab.getView().findViewById(R.id.dateIcon).performClick();
        ListView months = popup(tab, "datePopup").findViewById(R.id.listview);
        // The month list fills in the background, so the test waits until at least three rows
        // exist.
        waitFor(() -> months.getAdapter().getCount() >= 3);
        int thisMonth = 1;
        // The search starts at 1 and skips any row that is not a DiaryDate until one shows this
        // month as "yyyy MM". If none matches, getItem fails past the end.
        while (!(months.getAdapter().getItem(thisMonth) instanceof DiaryDate) || !((DiaryDate) months.getAdapter()
                .getItem(thisMonth)).getYm().equals(DateUtil.formatTime(System.currentTimeMillis(), "yyyy MM"))) {
            thisMonth++;
        }
        months.performItemClick(null, thisMonth, thisMonth);
        // After choosing this month, only the entry dated now may remain on the tab.
        waitFor(() -> texts(tab.getView()).contains("second day") && !texts(tab.getView()).contains("spring day"));

        // A null active network makes the app offline, so the new tab must show both entries from
        // the local store.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DiaryFragment offline = diaryTab();
        waitFor(() -> texts(offline.getView()).contains("spring day") && texts(offline.getView()).contains("second day"));
    }

    /** Device photos as MediaStore lists them (Robolectric has no media provider). */
    public static class MediaProvider extends ContentProvider {
        /**
         * The path returned by every query is static and set before the provider is created.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row ignores the selection and always lists one photo. MatrixCursor requires the
            // row to match the projection, so the picker must ask for three columns.
            cursor.addRow(new Object[]{photo, "1", "Camera"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The media scan of the file that the camera is to write (apps that target below 24): the file stays as it is. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The answer points at the very file that was asked about, so the camera's output path
            // stays unchanged.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The grid cell at the adapter position (the text field is the header at 0). */
    private static View cell(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Idling first lets the grid lay out. Before layout, findViewByPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static View addCell(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The add cell sits second from the end of the adapter.
        return cell(activity, grid.getAdapter().getItemCount() - 2).findViewById(R.id.photoImg);
    }

    /** Adds a photo through the album picker and one through camera and crop, as a user does. */
    private void addPhotos(Activity activity, String dialogField, String album) throws Exception {
        MediaProvider.photo = image(app.getCacheDir() + "/album/" + album).getPath();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        addCell(activity).performClick();
        // The first item opens the album picker; the second, below, opens the camera.
        popup(activity, dialogField).findViewById(R.id.item1).performClick();
        Intent pick = nextStarted(activity);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        RecyclerView photos = (RecyclerView) ((ViewGroup) picker.getSupportFragmentManager().findFragmentByTag("tag")
                .getView()).getChildAt(0);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        photos.getLayoutManager().findViewByPosition(0).findViewById(R.id.v_selected).performClick();
        picker.findViewById(R.id.rightBto).performClick();
        // The picker's result intent is handed back to the screen as if it had returned.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        addCell(activity).performClick();
        popup(activity, dialogField).findViewById(R.id.item2).performClick();
        Intent camera = nextStarted(activity);
        // There is no camera, so the test writes the image at the output Uri the screen supplied.
        image(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(activity);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen sets RESULT_OK as soon as it is set up; the test then passes its result
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void writeEntryWithMemberAndPhotosRefreshesTab() throws Exception {
        DiaryFragment tab = diaryTab();
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class).setup().get();
        // Sending with no text and no photos must only show the hint toast.
        add.findViewById(R.id.sendText).performClick();
        assertEquals(app.getString(R.string.editDiaryNullHint), ShadowToast.getTextOfLatestToast());

        addPhotos(add, "photoPickerDialog", "beach.jpg");
        // The list holds three paths: the album photo, the camera photo and the "add" entry that
        // the long-press test shows.
        waitFor(() -> ((List<?>) field(add, "picPaths")).size() == 3);
        // Position 0 is the text header, so cell 1 is the album photo. Deleting it leaves one
        // photo and the add entry, and one picture is sent.
        cell(add, 1).findViewById(R.id.deleteIcon).performClick();
        assertEquals(2, ((List<?>) field(add, "picPaths")).size());
        ((TextView) field(add, "topEditText")).setText("at the beach");
        ((TagFlowLayout) add.findViewById(R.id.childLayout)).getChildAt(0).performClick();
        add.findViewById(R.id.sendText).performClick();
        waitFor(add::isFinishing);

        Map<String, Object> sent = diaries().get(0);
        assertEquals("at the beach", sent.get("content"));
        assertEquals(1, ((List<?>) sent.get("pics")).size());
        // The id is compared as strings, so the number type the server's map holds does not
        // matter.
        assertEquals(String.valueOf(role.getId()), String.valueOf(((List<?>) sent.get("rids")).get(0)));
        waitFor(() -> texts(tab.getView()).contains("at the beach"));
    }

    @Test
    public void tabKeepsStoredEntriesWhenNetworkDropsAsAnEntryIsAdded() {
        postEntry("spring day");
        DiaryFragment tab = diaryTab();
        waitFor(() -> texts(tab.getView()).contains("spring day"));
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class).setup().get();
        ((TextView) field(add, "topEditText")).setText("at the beach");
        add.findViewById(R.id.sendText).performClick();
        // The network drops after send is tapped, while the tab still has to refresh; the stored
        // entry must not be lost.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(add::isFinishing);
        assertTrue(texts(tab.getView()).contains("spring day"));
    }

    @Test
    public void photoNamedInCapitalsIsSent() throws Exception {
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class).setup().get();
        addPhotos(add, "photoPickerDialog", "BEACH.JPG");
        waitFor(() -> ((List<?>) field(add, "picPaths")).size() == 3);
        add.findViewById(R.id.sendText).performClick();
        waitFor(add::isFinishing);
        // Both photos, with their upper-case names, must be sent.
        assertEquals(2, ((List<?>) diaries().get(0).get("pics")).size());
    }

    private DiaryDetalisActivity openFromTab(DiaryFragment tab, String content) {
        waitFor(() -> texts(tab.getView()).contains(content));
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        View row = list.getChildAt(0);
        // The touch lands 5 px inside the first row. The up comes 10 ms after the down, so it
        // counts as a tap, not a long press.
        float x = row.getX() + 5, y = row.getY() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = nextStarted(tab.getActivity());
        return Robolectric.buildActivity(DiaryDetalisActivity.class, open).setup().get();
    }

    @Test
    public void openEntryWithPhotosThenDeleteIt() {
        postEntry("day out", "p1.jpg", "p2.jpg");
        DiaryFragment tab = diaryTab();
        DiaryDetalisActivity detail = openFromTab(tab, "day out");
        assertTrue(texts(detail.findViewById(R.id.recycler_view)).contains("day out"));
        // Position 0 is the entry's text, so cell 2 is the second photo. The preview therefore
        // opens at index 1.
        cell(detail, 2).findViewById(R.id.iv_photo).performClick();
        Intent preview = nextStarted(detail);
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList("p1.jpg", "p2.jpg"), preview.getStringArrayListExtra(PhotoPreviewer.EXTRA_PHOTOS));
        assertEquals(1, preview.getIntExtra(PhotoPreviewer.EXTRA_CURRENT_ITEM, -1));
        Robolectric.buildActivity(PhotoPagerActivity.class, preview).setup();

        String uuid = diaries().get(0).get("d_uuid").toString();
        // The entry must be in the local store before deletion, so the null check below shows the
        // delete removed it.
        assertTrue(DiaryStore.getInstance(app).getEntry(role, uuid) != null);
        detail.findViewById(R.id.moreIcon).performClick();
        // Item 2 of the action popup deletes. It must remove the entry from the server, from the
        // store and from the tab.
        popup(detail, "actionDialog").findViewById(R.id.item2).performClick();
        waitFor(detail::isFinishing);
        assertTrue(diaries().isEmpty());
        assertNull(DiaryStore.getInstance(app).getEntry(role, uuid));
        waitFor(() -> !texts(tab.getView()).contains("day out"));
    }

    @Test
    public void editEntryTextAndPhotos() throws Exception {
        postEntry("draft", "p1.jpg");
        DiaryFragment tab = diaryTab();
        DiaryDetalisActivity detail = openFromTab(tab, "draft");
        detail.findViewById(R.id.moreIcon).performClick();
        // Item 1 of the action popup opens the editor.
        popup(detail, "actionDialog").findViewById(R.id.item1).performClick();
        EditDiaryActivity edit = Robolectric.buildActivity(EditDiaryActivity.class, nextStarted(detail)).setup().get();
        ((TextView) field(edit, "contentEdit")).setText("final words");
        addPhotos(edit, "actionDialog", "beach.jpg");
        // The new photos are the album and camera photos. The entry's existing p1.jpg stays in a
        // separate list.
        waitFor(() -> ((List<?>) field(edit, "newPhotos")).size() == 2);
        edit.findViewById(R.id.sendText).performClick();
        waitFor(edit::isFinishing);
        assertEquals("final words", diaries().get(0).get("content"));
        // The total of 3 is the kept p1.jpg plus the two new photos, and the tab row shows that
        // count.
        assertEquals(3, ((List<?>) diaries().get(0).get("pics")).size());
        waitFor(() -> texts(detail.findViewById(R.id.recycler_view)).contains("final words"));
        String listed = texts(tab.getView());
        assertTrue(listed, listed.contains("final words") && listed.contains("3 photos"));
    }

    @Test
    public void longPressOnTheAddCellKeepsIt() throws Exception {
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class).setup().get();
        // A long press on the add cell must neither remove it nor add a photo, and a tap
        // afterwards must still open the picker.
        addCell(add).performLongClick();
        assertEquals(Arrays.asList("add"), field(add, "picPaths"));
        addCell(add).performClick();
        popup(add, "photoPickerDialog");

        postEntry("draft", "p1.jpg");
        DiaryDetalisActivity detail = openFromTab(diaryTab(), "draft");
        detail.findViewById(R.id.moreIcon).performClick();
        popup(detail, "actionDialog").findViewById(R.id.item1).performClick();
        EditDiaryActivity edit = Robolectric.buildActivity(EditDiaryActivity.class, nextStarted(detail)).setup().get();
        addCell(edit).performLongClick();
        // In the editor the entry's one existing picture must survive the long press.
        assertEquals(1, ((List<?>) field(edit, "pics")).size());
    }

    @Test
    public void reloadOfAnEntryDeletedElsewhereEndsLoading() {
        postEntry("gone soon");
        DiaryDetalisActivity detail = openFromTab(diaryTab(), "gone soon");
        // The server's list is cleared while holding the server's monitor.
        synchronized (server) {
            diaries().clear();
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(3); // as an edit screen does after saving
        android.app.Dialog loading = (android.app.Dialog) field(detail, "loadingDialog");
        // The reload finds no entry, yet it must still close the loading dialog and leave the
        // shown content in place.
        waitFor(() -> !loading.isShowing());
        assertTrue(texts(detail.findViewById(R.id.recycler_view)).contains("gone soon"));
    }

    @Test
    public void shareEntry() throws Exception {
        postEntry("share me");
        DiaryDetalisActivity detail = openFromTab(diaryTab(), "share me");
        detail.findViewById(R.id.shareIcon).performClick();
        // The share dialog is reached through its static instance field. Its platform grid is two
        // private fields deep.
        Field instance = ShareDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        GridView platforms = (GridView) field(field(instance.get(null), "views"), "gridView");
        platforms.performItemClick(null, 3, 3);
        waitFor(() -> app.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
