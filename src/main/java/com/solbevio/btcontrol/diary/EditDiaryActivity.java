/*
 * Edits an existing diary entry passed as "currEntry": its text, its tagged roles and its photos.
 * Photos are kept in two lists. pics holds full server URLs in the same order as the bare names in
 * entry.getPics(). newPhotos holds local paths added from the album or the camera. The grid shows
 * pics, then newPhotos, then an add button. Sending runs a chain: new photos are compressed on a
 * thread, message 2 starts uploads on a pool, message 3 comes once every path is uploaded, and
 * then saveEntry updates the server, posts 3 on EventBus and finishes. Without new photos,
 * saveEntry runs directly.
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
import com.solbevio.btcontrol.adapter.DiaryRoleFlowAdapter;
import com.solbevio.btcontrol.adapter.PhotoSelectAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.LoadingDialog;
import com.solbevio.btcontrol.dialog.TitleDialog;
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
import com.solbevio.view.flowLayout.TagFlowLayout;
import com.solbevio.view.wraprecyclerview.WrapRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 编辑日记Activity
 *
 */
public class EditDiaryActivity extends SimpleActivity implements View.OnClickListener {

    private TextView cancelText;
    private TextView titleText;
    private TextView sendText;
    private EditText contentEdit;
    private TagFlowLayout tagLayout;
    private com.solbevio.view.wraprecyclerview.WrapRecyclerView recyclerView;
    private PhotoSelectAdapter photoAdapter;
    /**
     * Full server URLs, index-aligned with entry.getPics(), so one index removes a photo from
     * both.
     */
    private ArrayList<String> pics;
    /**
     * Local file paths not yet on the server: album picks and cropped camera shots.
     */
    private ArrayList<String> newPhotos;
    private DiaryRoleFlowAdapter roleAdapter;
    private DiaryRepository diaryManager;
    private LoadingDialog loadingDialog;
    private TitleDialog exitDialog;
    private TwoItemPopup actionDialog;
    private Uri photoUri;
    /**
     * The camera file name. Message 1 reuses it to find the cropped file in FileUtil.iconDirCopy.
     */
    private String photoName;
    private View bottomView;
    /**
     * The current account's roles, loaded in onCreate. Selected tag positions in tagLayout are
     * indexes into this list.
     */
    private List<RoleInfo> roles;
    private DiaryEntry entry;
    private ApiClient apiEngine;

    /**
     * 删除未选中的图片
     * @param selectPhotos 仍选中的图片
     */
    private void removeDeselectedPics(List<String> selectPhotos) {
        // Collects first and removes afterwards, so neither list changes while it is being
        // scanned. selectPhotos must not be null. Example: pics [A, B, C] with selection [A, C]
        // collects B, and index 1 is removed from both pics and entry.getPics().
        int picCount = pics.size();
        
        List<String> removedPics = new ArrayList<>();
        for (int i = 0; i < picCount; i++) {
            if (!selectPhotos.contains(pics.get(i))) {
                removedPics.add(pics.get(i));
            }
        }
        
        // 删除网络未选中的图片信息
        for (String removedPic : removedPics) {
            // The index is looked up again for each removal, because earlier removals shift later
            // positions.
            int index = pics.indexOf(removedPic);
            pics.remove(index);
            entry.getPics().remove(index);
        }

        List<String> removeNewPhotoList = new ArrayList<>();
        for (int i = 0; i < newPhotos.size(); i++) {
            String localItem = newPhotos.get(i);
            if (!selectPhotos.contains(localItem)) {
                removeNewPhotoList.add(localItem);
            }
        }
        
        // 删除本地图片信息
        for (String localItem : removeNewPhotoList) {
            // remove(Object) drops the first matching path.
            newPhotos.remove(localItem);
        }

    }

    /**
     * 初始化图片列表
     */
    private void initPhotoGrid() {
        // Five columns. The text editor becomes the header and the role chooser the footer.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.twoDp)));
        
        photoAdapter = new PhotoSelectAdapter(this, pics, newPhotos);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addHeaderView(contentEdit);
        recyclerView.addFooterView(bottomView);

        photoAdapter.setOnItemLongClickListener(new com.solbevio.view.wraprecyclerview.BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // 长按只删除单个
                // The add button is not a photo and stays.
                if (position == photoAdapter.getItemCount() - 1) return false;
                // Positions below pics.size() are server photos. The rest are offsets into
                // newPhotos: with two server photos, position 3 removes newPhotos[1].
                if (position < pics.size()) {
                    pics.remove(position);
                    entry.getPics().remove(position);
                } else {
                    newPhotos.remove(position - pics.size());
                }
                photoAdapter.notifyDataSetChanged();
                return false;
            }
        });
        
        photoAdapter.setOnItemClickListener(new com.solbevio.view.wraprecyclerview.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last grid item is the add button. Its popup offers album (item1) and camera
                // (item2), and both are handled in onClick.
                if (position == photoAdapter.getItemCount() - 1) {
                    if (actionDialog == null) {
                        actionDialog = new TwoItemPopup(EditDiaryActivity.this, getResources().getString(R.string.alum), getResources().getString(R.string.camera));
                        actionDialog.setItemClickListener(EditDiaryActivity.this);
                    }
                    actionDialog.show();
                } else {

                    // The preview list is pics followed by newPhotos, the same order as the grid,
                    // so position points at the same photo. The result comes back under
                    // PhotoPreviewer.REQUEST_CODE.
                    ArrayList<String> all = new ArrayList<>();
                    all.addAll(pics);
                    all.addAll(newPhotos);
                    PhotoPreviewer.builder()
                            .setPhotos(all)
                            .setDeletable(true)
                            .setCurrentItem(position)
                            .start(EditDiaryActivity.this);
                }
            }
        });
    }

    /**
     * Needs roles, tagLayout and contentEdit to be set, and fills pics before initPhotoGrid hands
     * the list to PhotoSelectAdapter.
     */
    private void loadEntry() {
        entry = (DiaryEntry) getIntent().getParcelableExtra("currEntry");
        contentEdit.setText(entry.getContent());

        List<String> picNames = entry.getPics();
        if (picNames != null) {
            for (String item : picNames) {
                // Each stored name becomes a full URL: "a.jpg" turns into the server URL followed
                // by "/f0/static/a.jpg".
                pics.add(ApiClient.getServerUrl(this) + "/f0/static/" + item);
            }
        }

        roleAdapter = new DiaryRoleFlowAdapter(tagLayout ,this, roles);
        tagLayout.setAdapter(roleAdapter);
        // Pre-checks the tags of roles already on the entry.
        roleAdapter.setSelectedIndexes(findSelectedRoleIndexes());
    }

    /**
     * Returns indexes into roles whose id matches a role on the entry. The inner loop stops at the
     * first match, and entry roles missing from the account list are skipped.
     */
    private Set<Integer> findSelectedRoleIndexes() {
        Set<Integer> indexes = new HashSet<>();
        for (int i = 0; i < roles.size(); i++) {
            for (int j = 0; j < entry.getRoles().size(); j++) {
                if (entry.getRoles().get(j).getId() == roles.get(i).getId()) {
                    indexes.add(i);
                    break;
                }
            }
        }
        return indexes;
    }


    /**
     * 保存日记
     */
    private void saveEntry() {
        // On success, posts the integer 3, which makes DiaryDetalisActivity reload, and closes. On
        // failure, shows the server status and stays open.
        diaryManager.updateEntry(entry, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(3);
                finish();
            }

            @Override
            public void onStatus(String status, int code) {
                loadingDialog.dismiss();
                showToast(status);
            }
        });
    }

    /**
     * Nine threads, the same as the nine-photo cap applied in onClick, so every pending photo can
     * upload at once.
     */
    ExecutorService uploadExecutor = Executors.newFixedThreadPool(9);

    /**
     * 上传图片
     */
    private void uploadPhotos() {
        // picsPath is filled by compressNewPhotos. Paths already uploading or uploaded are
        // skipped, so calling this again does not send them twice.
        final List<String> picsPath = entry.getPicsPath();
        for (final String path : picsPath) {
            if (entry.isUploading(path) || entry.isUploaded(path)) {
                continue;
            }
            uploadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("static-file", "fl:" + new File(path).length());
                        // Each file is sent with a PUT to "/f0/static/file". A 200 reply carries
                        // the stored name under "path".
                        JsonCommonInfo info = apiEngine.uploadFile("/f0/static/file", new File(path), "PUT", "data/binary");
                        if (info != null) {
                            if (info.getCode() == 200) {
                                Map<String, String> data = (Map<String, String>) info.getData();
                                String remotePath = data.get("path");
                                // Marking and checking under one lock, so only the last upload to
                                // finish sees all uploaded and sends message 3.
                                synchronized (entry) {
                                    entry.markUploaded(path, remotePath);

                                    if (entry.isUploaded()) {
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            } else {
                                // Each failing upload sends its own 4, so several failures can
                                // show several toasts.
                                handler.sendEmptyMessage(4);
                            }
                        }
                    } catch (SolbevioIOException e) {
                        handler.sendEmptyMessage(4);
                    }
                }
            });
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every message runs on the
     * UI thread. The codes are: 1 camera crop ready, 2 compression done, 3 all uploads done, 4
     * upload failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            if (msg.what == 1) {
                // The crop is expected at the same name the camera wrote to. Glide's memory cache
                // is cleared so a reused path is not shown from cache.
                String cropImage = FileUtil.iconDirCopy + photoName;
                Glide.get(EditDiaryActivity.this).clearMemory();
                newPhotos.add(cropImage);
                entry.addPic(cropImage);
                photoAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                uploadPhotos();
            } else if (msg.what == 3) {
                // After setPicsName, saveEntry sends the entry. Its own callback dismisses the
                // dialog again.
                entry.setPicsName();
                saveEntry();
                loadingDialog.dismiss();
            } else if (msg.what == 4) {
                showToast("上传失败");
                loadingDialog.dismiss();
            }
        }
    };
    
    /**
     * 压缩图片
     */
    public void compressNewPhotos() {
        // 清空所有已压缩照片
        entry.getPicsPath().clear();
        
        // Compression runs off the UI thread, with 480 and 800 passed as the size bounds. Message
        // 2 follows only after every photo has been processed, and it starts the uploads back on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < newPhotos.size(); i++) {
                    String compressPath = ImageLoader.compressAndSaveImage(EditDiaryActivity.this, newPhotos.get(i), 480, 800);
                    entry.addPic(compressPath);
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker is the album picker. It was seeded with newPhotos, so its result replaces the
        // whole list. PhotoPreviewer returns only the photos still selected.
        if (resultCode == RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            if (data != null) {
                newPhotos.clear();
                newPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            }
            photoAdapter.notifyDataSetChanged();
            
        } else if (resultCode == RESULT_OK && requestCode == PhotoPreviewer.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only the photos still selected in the preview remain, in both lists.
                removeDeselectedPics(selectedPhotos);
            }
            photoAdapter.notifyDataSetChanged();
            
        } else if (resultCode == RESULT_OK && requestCode == 1) {//相机
            // photoUri is set only by the camera branch of onClick, so it is null when no capture
            // was started. A capture goes on to the crop screen with request code 2.
            if (photoUri != null) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("picture", "photo");
                intent.putExtra("uri", photoName);
                startActivityForResult(intent, 2);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {//截剪
            if (photoUri != null) {
                // Glide's disk cache must be cleared off the main thread. The grid is updated
                // afterwards through message 1.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(EditDiaryActivity.this).clearDiskCache();
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation. exitDialog has this activity as its confirm listener,
        // and onClick closes the screen on R.id.exitText.
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelText) {
            onBackPressed();
        } else if (v.getId() == R.id.item1) {//相册
            ImagePicker.builder()
                    .setPhotoCount(9 - pics.size())
                    .setShowCamera(false)
                    .setSelected(newPhotos)
                    .start(EditDiaryActivity.this);
        } else if (v.getId() == R.id.item2) {//相机
            // A timestamp name for the capture, which the camera app writes into
            // FileUtil.iconDirCopy.
            photoName = System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = Uri.fromFile(new File(FileUtil.iconDirCopy, photoName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);
        } else if (v == sendText) {
            String content = contentEdit.getText().toString();
            // Refuses to send only when there is no text, no server photo and no new photo.
            if (TextUtils.isEmpty(content)
                    && entry.getPics().size() == 0
                    && newPhotos.size() == 0)
            {
                Toast.makeText(this, R.string.editDiaryNullHint, Toast.LENGTH_SHORT).show();
                
            } else {
                entry.setContent(content);
                // Role ids are rebuilt from scratch from the current tag selection, mapping each
                // index through roles.
                entry.getRids().clear();
                for (Integer index : tagLayout.getSelectedList()) {
                    entry.addRid(roles.get(index).getId());
                }

                // Dismissed by the handler on messages 3 and 4 or by saveEntry's callbacks.
                loadingDialog.show();
                if (newPhotos.size() > 0) {
                    compressNewPhotos();
                } else { // 不带图片
                    saveEntry();
                }

            }
        } else if (v.getId() == R.id.exitText) {
            AppManager.getInstance().finishActivity(this);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setStatusBarColor(R.color.pink);
        setContentView(R.layout.activity_edit_diary);

        loadingDialog = LoadingDialog.create(this);
        exitDialog = new TitleDialog(this);
        exitDialog.setOnConfirmListener(EditDiaryActivity.this);
        apiEngine = ApiClient.getInstance();
        diaryManager = new DiaryRepository(this);
        cancelText = (TextView) findViewById(R.id.cancelText);
        sendText = (TextView) findViewById(R.id.sendText);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.editDiary));

        recyclerView = (com.solbevio.view.wraprecyclerview.WrapRecyclerView) findViewById(R.id.recycler_view);
        // The header layout's root view is itself the EditText, so the inflated view is cast
        // directly.
        contentEdit = (EditText) LayoutInflater.from(this).inflate(R.layout.send_diary_top_layout, null);
        bottomView = LayoutInflater.from(this).inflate(R.layout.send_diary_bottom_layout, null);
        tagLayout = (TagFlowLayout) bottomView.findViewById(R.id.childLayout);

        pics = new ArrayList<String>();
        newPhotos = new ArrayList<String>();
        // Roles must be loaded before loadEntry builds the tag adapter and matches selections.
        roles = RoleDao.getInstance(this).queryByAccountId(AccountManager.getInstance(this).getAccount().getId());

        cancelText.setOnClickListener(this);
        sendText.setOnClickListener(this);

        // loadEntry fills pics before initPhotoGrid builds the adapter over it.
        loadEntry();
        initPhotoGrid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
