/*
 * Builds a new diary entry from typed text, up to nine photos and the selected role tags, then
 * saves it. picPaths drives the photo grid and always ends with the "add" placeholder cell, so
 * every real photo sits at an index below picPaths.size() - 1. On send, the photos are compressed
 * on a background thread and uploaded in parallel on uploadExecutor. Each stage reports back
 * through messageHandler on the main thread: 2 starts the uploads, 3 fires once all are uploaded
 * and submits the entry, and 4 reports a failure. A camera capture goes through the camera, then
 * the crop screen, then message 1, which inserts the new file before the placeholder.
 */
package com.solbevio.btcontrol.diary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solbevio.btcontrol.CropImageActivity;
import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.adapter.DiaryPhotoAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.LoadingDialog;
import com.solbevio.btcontrol.dialog.TwoItemPopup;
import com.solbevio.btcontrol.helper.SpaceItemDecoration;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.engine.SolbevioIOException;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.FileUtil;
import com.solbevio.mode.JsonCommonInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.diary.DiaryEntry;
import com.solbevio.view.flowLayout.FlowLayout;
import com.solbevio.view.flowLayout.TagAdapter;
import com.solbevio.view.flowLayout.TagFlowLayout;
import com.solbevio.view.wraprecyclerview.BaseRecyclerAdapter;
import com.solbevio.view.wraprecyclerview.WrapRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddDiaryActivity extends SimpleActivity implements View.OnClickListener{

    /**
     * Request code compared in onActivityResult, where the photo picker's result is handled the
     * same way as PhotoPreviewer.REQUEST_CODE.
     */
    private final int REQUEST_CODE = 233;

    /**
     * Local photo paths shown in the grid, plus the trailing "add" entry that initTags seeds and
     * onActivityResult re-appends.
     */
    private ArrayList<String> picPaths;

    private TwoItemPopup photoPickerDialog;
    private LoadingDialog loadingDialog;

    /**
     * Set only when the camera is launched; requests 1 and 2 act only while it is non-null.
     */
    private Uri photoUri;

    private TextView cancelView;
    private TextView sendView;
    private EditText topEditText;
    private TextView titleView;
    private WrapRecyclerView recyclerView;
    private DiaryPhotoAdapter photoAdapter;
    private DiaryRepository diaryManager;
    private View bottomView;


    /**
     * 照片临时文件名称
     */
    private String photoFileName;
    private List<RoleInfo> roleList;
    private TagFlowLayout tagLayout;

    /**
     * Nine threads, matching the nine-photo limit passed to the picker, so every photo of one send
     * can upload at once.
     */
    ExecutorService uploadExecutor = Executors.newFixedThreadPool(9);
    private DiaryEntry diaryEntry;
    private ApiClient uploader;
    /**
     * Created on the main thread, so its handleMessage runs there and may touch views and dialogs
     * that the worker threads must not touch.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null) {
                if (msg.what == 1) {
                    // Message 1 arrives after the crop step; the memory cache is cleared so that
                    // Glide does not show an older bitmap cached for this path.
                    String path = FileUtil.iconDirCopy + photoFileName;
                    Glide.get(AddDiaryActivity.this).clearMemory();
                    // Inserting at size() - 1 keeps the "add" placeholder last.
                    picPaths.add(picPaths.size() - 1, path);
                    diaryEntry.addPic(path);
                    photoAdapter.setData(picPaths);
                }else if (msg.what == 2){
                    uploadPhotos();
                } else if(msg.what ==3){
                    diaryEntry.setPicsName();
                    submitDiary();
                } else if (msg.what ==4) {
                    showToast(getString(R.string.uploadFailed));
                    loadingDialog.dismiss();
                }
            }
        }
    };

    /**
     * Sets up a five-column grid with the text field as header and the tag area as footer.
     * Clicking the placeholder opens the album/camera popup, and clicking a photo opens the
     * previewer. A long click on a photo removes it from the selection.
     */
    private void initPhotoGrid(){
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.twoDp);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        photoAdapter = new DiaryPhotoAdapter(this);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addHeaderView(topEditText);
        recyclerView.addFooterView(bottomView);
        photoAdapter.setData(picPaths);
        photoAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // The placeholder cell is not a photo and stays.
                if (position == picPaths.size() - 1) return false;
                showToast(getString(R.string.delete));
                picPaths.remove(position);
                photoAdapter.setData(picPaths);
                return false;
            }
        });
        photoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(position == picPaths.size() - 1){
                    // The popup is built once and reused; its two items come back to onClick as
                    // R.id.item1 and R.id.item2.
                    if(photoPickerDialog == null){
                        photoPickerDialog = new TwoItemPopup(AddDiaryActivity.this,
                                getResources().getString(R.string.alum), getResources().getString(R.string.camera));
                        photoPickerDialog.setItemClickListener(AddDiaryActivity.this);
                    }
                    photoPickerDialog.show();
                }else{
                    // Copies every entry except the placeholder, so the previewer sees only real
                    // photos.
                    ArrayList<String> photos = new ArrayList<String>();
                    for (int i = 0; i < picPaths.size() - 1; i++) {
                        photos.add(picPaths.get(i));
                    }
                    PhotoPreviewer.builder().
                            setPhotos(photos).setDeletable(true).setCurrentItem(position).start(AddDiaryActivity.this);
                }
            }
        });
    }

    /**
     * Must run before initPhotoGrid, because it creates diaryEntry and adds the placeholder that
     * the grid's first setData relies on. Each tag shows one role's nickname, and the position of
     * a selected tag is used as an index into roleList when sending.
     */
    private void initTags() {
        diaryEntry = new DiaryEntry();
        picPaths.add("add");
        tagLayout.setAdapter(new TagAdapter<RoleInfo>(roleList) {
            @Override
            public View getView(FlowLayout parent, int position, RoleInfo role) {
                TextView tag = (TextView) LayoutInflater.from(AddDiaryActivity.this).inflate(R.layout.diary_flow_check_item, tagLayout, false);
                tag.setText(roleList.get(position).getNickname());
                return tag;
            }
        });
    }

    private void submitDiary() {
        // On success, dismisses the loading dialog, posts the integer 1 on the default EventBus
        // and closes the screen. A status callback dismisses the dialog and shows the server's
        // message, and the screen stays open.
        diaryManager.addEntry(diaryEntry, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(1);
                AddDiaryActivity.this.finish();
            }

            @Override
            public void onStatus(String msg, int code) {
                loadingDialog.dismiss();
                AddDiaryActivity.this.showToast(msg);
            }
        });
    }

    /**
     * Queues one upload per path not yet uploading or uploaded. Each one PUTs the file and stores
     * the server path from the "path" key of the response data. A non-200 code or a
     * SolbevioIOException sends message 4 for that photo, so several failures give several toasts.
     * A null response sends nothing.
     */
    private void uploadPhotos() {
        for (final String path : diaryEntry.getPicsPath()) {
            if(!diaryEntry.isUploading(path) && !diaryEntry.isUploaded(path)) {
                uploadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("static-file", "fl:"+new File(path).length());
                            JsonCommonInfo info = uploader.uploadFile("/f0/static/file", new File(path), "PUT", "data/binary");
                            if (info != null) {
                                if(info.getCode() == 200){
                                    String realPath = (String) ((Map)info.getData()).get("path");
                                    // Marking and checking under one lock, so only the last upload
                                    // to finish sees all uploaded and sends message 3.
                                    synchronized (diaryEntry) {
                                        diaryEntry.markUploaded(path, realPath);
                                        if(diaryEntry.isUploaded()) {
                                            messageHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }else{
                                    messageHandler.sendEmptyMessage(4);
                                }
                            }
                        } catch (SolbevioIOException e) {
                            messageHandler.sendEmptyMessage(4);
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the entry's photo list first, so that only the compressed copies made here are
     * uploaded. Compression runs on a new thread at 480 by 800, and message 2 then starts the
     * uploads on the main thread.
     */
    public void compressPhotosThenSubmit(){
        diaryEntry.getPicsPath().clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops before the last index to skip the "add" placeholder.
                for(int i = 0; i< picPaths.size() -1 ;++i ){
                    String compressPath = ImageLoader.compressAndSaveImage(AddDiaryActivity.this, picPaths.get(i), 480, 800);
                    diaryEntry.addPic(compressPath);
                }
                messageHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and previewer results replace the whole selection with what was returned, then
        // re-append the placeholder.
        if (resultCode == RESULT_OK
                && (requestCode == REQUEST_CODE || requestCode == PhotoPreviewer.REQUEST_CODE)){//相册
            // With no data, the old selection stays and the grid is only refreshed.
            if(data != null) {
                picPaths.clear();
                diaryEntry.getPicsPath().clear();
                ArrayList<String> selected = data.getStringArrayListExtra("SELECTED_PHOTOS");
                picPaths.addAll(selected);
                picPaths.add("add");
            }
            photoAdapter.setData(picPaths);
        } else if (resultCode == RESULT_OK && requestCode == 1){//拍照选择
            if(photoUri!=null){
                // Camera result (request 1): the captured file is passed to the crop screen by
                // name, and the crop result comes back as request 2.
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("picture", "photo");
                intent.putExtra("uri", photoFileName);
                startActivityForResult(intent, 2);
            }

        }else if (resultCode == RESULT_OK && requestCode == 2){
            if(photoUri!=null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's disk cache is cleared off the main thread. The in-memory cache
                        // is cleared afterwards by message 1 on the main thread.
                        Glide.get(AddDiaryActivity.this).clearDiskCache();
                        messageHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == cancelView) {
            // Closes the screen through AppManager, which registered it in onCreate, and slides it
            // out.
            AppManager.getInstance().finishActivity(this);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if(v.getId() == R.id.item1){
            ArrayList<String> photos = new ArrayList<String>();
            for (int i = 0; i < picPaths.size() - 1; i++) {
                photos.add(picPaths.get(i));
            }
            // Opens the picker with at most nine photos and the current selection pre-checked; the
            // camera option is hidden because the popup already offers it.
            ImagePicker.builder().setPhotoCount(9).setShowCamera(false).setPreviewEnabled(false).setSelected(photos).start(this);

        } else if(v.getId() == R.id.item2){
            // A timestamp name keeps each capture in its own file under iconDirCopy.
            photoFileName = System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = Uri.fromFile(new File(FileUtil.iconDirCopy, photoFileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);//启动相机程序
        } else if (v == sendView) {
            String txt = topEditText.getText().toString().trim();
            // Sending is refused only when the text is blank and picPaths holds just the
            // placeholder, meaning there are no photos.
            if (TextUtils.isEmpty(txt) && picPaths.size() == 1) {
                Toast.makeText(this, R.string.editDiaryNullHint, Toast.LENGTH_SHORT).show();
            } else {
                diaryEntry.setContent(txt);
                for (Integer i : tagLayout.getSelectedList()) {
                    diaryEntry.addRid(roleList.get(i).getId());
                }
                // The dialog stays up until submitDiary's callback or message 4 dismisses it.
                loadingDialog.show();
                if (picPaths.size() > 1) {
                    compressPhotosThenSubmit();
                } else {
                    submitDiary();
                }
            }
        }
    }

    /**
     * Order matters here: picPaths and roleList must exist before initTags, and initTags must run
     * before initPhotoGrid. The header and footer are inflated without a parent because the
     * recycler view adds them itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setStatusBarColor(R.color.pink);
        setContentView(R.layout.activity_edit_diary);
        loadingDialog = LoadingDialog.create(this);
        uploader = ApiClient.getInstance();
        diaryManager = new DiaryRepository(this);
        cancelView = (TextView)findViewById(R.id.cancelText);
        sendView = (TextView)findViewById(R.id.sendText);
        titleView = (TextView)findViewById(R.id.titleText);
        titleView.setText(getResources().getString(R.string.writeDiary));
        recyclerView = (WrapRecyclerView)findViewById(R.id.recycler_view);
        topEditText = (EditText)LayoutInflater.from(this).inflate(R.layout.send_diary_top_layout, null);
        bottomView = LayoutInflater.from(this).inflate(R.layout.send_diary_bottom_layout, null);
        tagLayout = (TagFlowLayout) bottomView.findViewById(R.id.childLayout);
        picPaths = new ArrayList<String>();
        roleList = RoleDao.getInstance(this).queryByAccountId(
                AccountManager.getInstance(this).getAccount().getId());
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        initTags();
        initPhotoGrid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so that it is not left attached to the
        // finished activity.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
