/*
 * Shows one diary entry received as the "currEntry" intent extra: its date, its text, its tagged
 * roles as coloured chips, and a three-column photo grid whose header holds the text and roles.
 * The "more" popup offers editing, which opens EditDiaryActivity with the same entry, or deletion
 * through DiaryRepository. The activity listens on EventBus from onCreate to onDestroy. When the
 * integer 3 arrives, which EditDiaryActivity posts after a save, it queries the entry again,
 * redraws it and posts the refreshed entry. A deletion posts the entry's d_uuid, closes the screen
 * and removes the entry from the local DiaryStore of the current role.
 */
package com.solbevio.btcontrol.diary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.adapter.DiaryListAdapter;
import com.solbevio.btcontrol.adapter.PhotoGridAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.LoadingDialog;
import com.solbevio.btcontrol.dialog.TwoItemPopup;
import com.solbevio.btcontrol.helper.ShareHelper;
import com.solbevio.btcontrol.helper.SpaceItemDecoration;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.DiaryStore;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.diary.DiaryEntry;
import com.solbevio.mode.diary.DiaryRole;
import com.solbevio.view.flowLayout.FlowLayout;
import com.solbevio.view.flowLayout.TagFlowLayout;
import com.solbevio.view.wraprecyclerview.WrapRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日记详情Activity
 */
public class DiaryDetalisActivity extends SimpleActivity implements View.OnClickListener, com.solbevio.view.wraprecyclerview.BaseRecyclerAdapter.OnItemClickListener {

    private ImageView shareIcon;
    private ImageView moreIcon;
    private ImageView backIcon;
    private TextView titleText;
    /**
     * Starts as the parcel from the intent and is replaced by the server copy each time loadEntry
     * succeeds.
     */
    private DiaryEntry entry; //当前显示的记录
    private TextView dateText;
    private TextView contentText;
    private View topView;
    private TagFlowLayout roleLayout;
    private WrapRecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    private TwoItemPopup actionDialog;
    private DiaryRepository diaryManager;
    private LoadingDialog loadingDialog;

    /**
     * Pushes the current entry into the views, both in onCreate and after every successful reload,
     * so the views and the adapter must already exist when it runs.
     */
    private void showEntry() {
        titleText.setText(getResources().getString(R.string.diaryDeatlis));
        dateText.setText(DateUtil.formatTime(entry.getTs(),"yyyy/MM/dd  HH:mm:ss"));
        // Null or empty text hides the text view, so the header shrinks to the role row.
        if (TextUtils.isEmpty(entry.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(entry.getContent());
        }
        
        // getRoles() must not be null here. An empty list hides the whole role row.
        if (entry.getRoles().size() > 0) {
            roleLayout.setVisibility(View.VISIBLE);
            roleLayout.setAdapter(new com.solbevio.view.flowLayout.TagAdapter<DiaryRole>(entry.getRoles()) {
                
                @Override
                public View getView(final FlowLayout parent, int position, final DiaryRole role) {
                    View view = LayoutInflater.from(DiaryDetalisActivity.this).inflate(R.layout.diary_flow_item, roleLayout, false);
                    TextView nameText = (TextView) view.findViewById(R.id.nameText);
                    TextView ageText = (TextView) view.findViewById(R.id.ageText);
                    
                    // Colours come from DiaryListAdapter's arrays by chip position, so the first
                    // role always gets colorResIds[0] and colorBoxIds[0], the second gets index 1,
                    // and so on.
                    nameText.setTextColor(getResources().getColor(DiaryListAdapter.colorResIds[position]));
                    ageText.setBackgroundResource(DiaryListAdapter.colorBoxIds[position]);
                    
                    nameText.setText(role.getNickname());
                    // The birthday is moved back one day and rewritten from yyyy-MM-dd to
                    // yyyyMMdd, then compared with today's date in the same yyyyMMdd form to build
                    // the age label.
                    ageText.setText(DateUtil.getAgeDescription(DiaryDetalisActivity.this, DateUtil.convertFormat(DateUtil.addDays(role.getBirthday(), -1),  "yyyy-MM-dd", "yyyyMMdd"), DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd"), false));
                    
                    return view;
                }
            });
        } else {
            roleLayout.setVisibility(View.GONE);
        }
        // Photos go to the grid adapter. The header added in onCreate stays above them.
        adapter.setData(entry.getPics());
    }

    /**
     * 删除本日记
     */
    private void deleteEntry() {
        // Deletes on the server first. The local copy is only removed in the success callback.
        diaryManager.removeEntry(entry.getD_uuid(), new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                // The event carries the entry's uuid as a String. handleDiaryChange only takes
                // Integer, so it is not reached by this post.
                EventBus.getDefault().post(entry.getD_uuid());
                DiaryDetalisActivity.this.finish();

                // This still runs after finish(), because finish only schedules the close and the
                // activity is still a valid Context here.
                RoleInfo currRole = AccountManager.getInstance(DiaryDetalisActivity.this).getCurrentRole();
                DiaryStore.getInstance(DiaryDetalisActivity.this).deleteEntry(currRole, entry.getD_uuid());
            }

            // A failed delete is ignored: the screen stays open and nothing is shown.
            @Override
            public void onStatus(String status, int code) {
                
            }
        });
    }

    
    /**
     * 查询某条记录
     */
    private void loadEntry() {
        // Shown before the request. Both callback paths dismiss it.
        loadingDialog.show();
        diaryManager.queryEntry(entry.getD_uuid(), new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                loadingDialog.dismiss();
                // A null result leaves the entry that was already on screen.
                if (result != null) {
                    entry = (DiaryEntry) result;
                    // A missing photo list becomes an empty one, so adapter.setData and any later
                    // edit get a list rather than null.
                    if (entry.getPics() == null) {
                        entry.setPics(new ArrayList<String>());
                    }
                    showEntry();
                    // Posts the refreshed entry object so other subscribers can update their copy.
                    EventBus.getDefault().post(entry);
                }
            }

            @Override
            public void onStatus(String status, int code) {
                loadingDialog.dismiss();
                
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes entry.getPics(), so the preview opens on the tapped photo.
        PhotoPreviewer.builder()
                .setPhotos(entry.getPics())
                .setCurrentItem(position)
                .start(this);
    }

    /**
     * Delivered on the main thread, which loadEntry needs because it shows and dismisses dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDiaryChange(Integer result) {
        LogUtil.log("DiaryDetalisActivity", "收到diary变化事件 result = "+result);
        //如果修改了日记
        if (result == 3) {
            // 3 is the value EditDiaryActivity posts after a successful update. Any other integer
            // is only logged.
            loadEntry();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            // Closes through AppManager, which also tracks this activity from onCreate, and plays
            // the slide-out animation.
            AppManager.getInstance().finishActivity(this);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            
        } else if (v == moreIcon) {
            // Built once and reused. Its two items report back to this same onClick as R.id.item1
            // and R.id.item2.
            if (actionDialog == null) {
                actionDialog = new TwoItemPopup(this, getResources().getString(R.string.edit), getResources().getString(R.string.delete));
                actionDialog.setItemClickListener(this);
            }
            actionDialog.show();
            
        } else if (v.getId() == R.id.item1) {
            Intent intent = new Intent(this, EditDiaryActivity.class);
            // Sends the current entry, which may be the refreshed server copy, under the same key
            // EditDiaryActivity reads.
            intent.putExtra("currEntry", entry);
            startActivity(intent);
            
        } else if (v.getId() == R.id.item2) {
            // The delete runs straight away, with no confirmation step.
            deleteEntry();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at the start of onCreate and unregistered in onDestroy, so a save that
        // finishes while this screen is underneath still triggers a reload.
        EventBus.getDefault().register(this);

        loadingDialog = LoadingDialog.create(this);
        AppManager.getInstance().addActivity(this);
        setStatusBarColor(R.color.pink);
        setContentView(R.layout.activity_diary_detalis);

        diaryManager = new DiaryRepository(this);

        // The entry must be present in the intent, because showEntry below reads it without a null
        // check.
        entry = (DiaryEntry) getIntent().getParcelableExtra("currEntry");

        backIcon = (ImageView) findViewById(R.id.backIcon);
        dateText = (TextView) findViewById(R.id.dateText);
        titleText = (TextView) findViewById(R.id.titleText);
        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        moreIcon = (ImageView) findViewById(R.id.moreIcon);
        // The header is inflated without a parent. roleLayout and contentText are inside it, not
        // in the activity layout, so they are looked up on topView.
        topView = LayoutInflater.from(this).inflate(R.layout.diary_detalis_top_layout, null);
        roleLayout = (TagFlowLayout) topView.findViewById(R.id.childLayout);
        contentText = (TextView) topView.findViewById(R.id.contentText);
        recyclerView = (WrapRecyclerView) findViewById(R.id.recycler_view);
        adapter = new PhotoGridAdapter(this);
        // Three vertical columns of photos.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.twoDp)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addHeaderView(topView);

        showEntry();
        backIcon.setOnClickListener(this);
        // The share icon is handled by ShareHelper, not by this class's onClick.
        shareIcon.setOnClickListener(new ShareHelper(this));
        moreIcon.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
