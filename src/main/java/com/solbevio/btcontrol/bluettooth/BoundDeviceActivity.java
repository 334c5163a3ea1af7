/*
 * Guides the user through binding a Bluetooth scale. A two-page ViewPager shows a tip page and
 * then a device page, and reaching the device page arms a popup for the next scale found.
 * ScaleBleManager is a shared engine: this activity registers itself as its callback in initViews,
 * binds and restarts it in onResume, and unbinds and stops it in onPause. Scale results arrive
 * through onScaleInfo, which shows the popup once per armed cycle and keeps its text current. The
 * canShowPopup flag decides when the popup may appear again, and the page listener, the engine
 * callbacks and the popup's buttons all share it. Choosing bind saves the scale for the current
 * account and leaves for the login or home screen.
 */
package com.solbevio.btcontrol.bluettooth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.adapter.ViewListPagerAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.BoundDevicePopup;
import com.solbevio.btcontrol.helper.JpushHelper;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.btcontrol.mine.DeviceActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtil;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.config.JsonProductInfo;
import com.solbevio.mode.config.ScaleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own page listener, click listener and scale callback, so every event below reads and
 * writes the same fields.
 */
public class BoundDeviceActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, ScaleBleManager.ScaleCallback {
    private static final String TAG = BoundDeviceActivity.class.getSimpleName();
    private GuideViews guideViews;

    /**
     * Holds the views found in initViews; onClick compares backImage by identity.
     */
    class GuideViews {
        ViewPager pager;
        LinearLayout pointLayout;
        ImageView backImage;


    }


    /**
     * Created for the first scale result that may show it and reused for later ones; onPause drops
     * it, so the next resume builds a fresh one.
     */
    private BoundDevicePopup popup;
    /**
     * Index 0 is the tip page and index 1 the device page; with two pages, pages.size() - 1 and 1
     * both name the device page.
     */
    private List<View> pages = null;


    private AccountManager accountManager;

    private UpgradeChecker upgradeChecker;

    private ScaleBleManager bluetoothManager;

    private ScaleInfo scaleInfo;

    /**
     * True means the next scale result may open the popup. It is cleared once the popup is shown
     * or when onState reports type 0. It is set again on reaching the device page, on state type
     * 1, on the unbind choice and on pause.
     */
    private boolean canShowPopup = true;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    /**
     * Entering the device page forgets any scale the manager holds and rearms the popup, so a
     * scale found earlier can be offered again. Leaving the page hides the popup but keeps the
     * instance.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == pages.size() - 1) {
            bluetoothManager.clearScaleInfo();
            canShowPopup = true;
        } else {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == guideViews.backImage) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posted rather than run inline, so each page's drawing-cache bitmap is recycled after
        // onDestroy returns; pages is read when the runnable runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<pages.size();i++) {
                    pages.get(i).setDrawingCacheEnabled(true);
                    Bitmap image = pages.get(i).getDrawingCache();
                    if (image != null)
                        image.recycle();
                }
            }
        });

        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds from the engine before tearing down the popup, then resets the popup state so
        // the next resume starts with a fresh, armed popup.
        bluetoothManager.unbindEngine(this);
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        popup = null;
        canShowPopup = true;
        bluetoothManager.stopEngine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bluetoothManager.bindEngine(this);
        bluetoothManager.restartEngine();
    }



    private void initViews() {
        accountManager = AccountManager.getInstance(this);
        upgradeChecker = new UpgradeChecker(this);
        // getGuideBackgrounds must return at least two entries: index 0 for the tip page and index
        // 1 for the device page.
        int[] backgroundList = ScreenUtil.getInstance(this).getGuideBackgrounds();
        guideViews = new GuideViews();
        guideViews.pager = (ViewPager) findViewById(R.id.guide_viewpager);
        guideViews.pointLayout = (LinearLayout) findViewById(R.id.point_ll);
        guideViews.backImage = (ImageView) findViewById(R.id.guide_back);

        guideViews.pointLayout.setVisibility(View.GONE);

        // Moves the back icon below the status bar: the status bar height plus 40 dp on top, 20 dp
        // on the other sides.
        guideViews.backImage.setPadding(ImageLoader.dpToPx(this, 20), ScreenUtil2.getStatusBarHeight(this) + ImageLoader.dpToPx(this, 40), ImageLoader.dpToPx(this, 20), ImageLoader.dpToPx(this, 20));

        pages = new ArrayList<>();

        // The tip page must be added first so that the device page lands at index 1, which
        // onScaleInfo uses as the popup anchor.
        addTipPage(backgroundList[0]);

        addDevicePage(backgroundList[1]);

        guideViews.pager.setAdapter(new ViewListPagerAdapter(pages));
        guideViews.pager.setOnPageChangeListener(this);
        bluetoothManager = ScaleBleManager.getInstance(this);
        bluetoothManager.setNotifyEnabled(true);

        guideViews.backImage.setOnClickListener(this);


        bluetoothManager.setCallback(this);

        // If Bluetooth is already on, jump to the device page. The listener and bluetoothManager
        // are set above, so the onPageSelected this jump raises can use them.
        if (bluetoothManager.isBluetoothEnabled())
            guideViews.pager.setCurrentItem(pages.size() - 1);
    }




    private void addDevicePage(int bgResId) {
        View layout = LayoutInflater.from(this).inflate(R.layout.item_bound_device, null);
        layout.setBackgroundResource(bgResId);
        CustomTextView unbound = (CustomTextView) layout.findViewById(R.id.search_unbound);
        // The unbound button closes any open DeviceActivity through AppManager, as well as this
        // activity.
        unbound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(DeviceActivity.class);
                finish();
            }
        });
        pages.add(layout);
    }


    /**
     * Requests product data for the stored scale's product_id. On a non-null reply it stores the
     * data in the product map under the id as a string (id 12 becomes key "12") and then
     * initialises push. It reads the scaleInfo field, so it must run after a scale has been
     * stored; statuses sent to onStatus are ignored.
     */
    private void fetchProductInfo() {
        upgradeChecker.getProduct(scaleInfo.getProduct_id(), null, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    JsonProductInfo productInfo = JsonUtil.objectToClass(result, JsonProductInfo.class);
                    Map<String, JsonProductInfo> map = ProductInfoSettings.getInstance(BoundDeviceActivity.this).getProductInfoMap();
                    map.put("" + scaleInfo.getProduct_id(), productInfo);
                    ProductInfoSettings.getInstance(BoundDeviceActivity.this).saveProductInfoMap(map);
                    JpushHelper.getInstance(BoundDeviceActivity.this).init();
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    private void addTipPage(int bgResId) {
        View layout = LayoutInflater.from(this).inflate(R.layout.item_bound_device_tip, null);
        layout.setBackgroundResource(bgResId);
        pages.add(layout);
    }


    /**
     * Type 0 blocks the popup until it is rearmed, and type 1 forgets the held scale and rearms
     * it; other types change nothing.
     */
    @Override
    public void onState(int type, String state, int resIcon) {
        if (type == 0) {
            canShowPopup = false;
        } else if (type == 1) {
            bluetoothManager.clearScaleInfo();
            canShowPopup = true;
        }
    }

    @Override
    public void onScaleInfo(final ScaleInfo scaleInfo, final String state, final int tipRes) {
        // Only a non-null value is stored and touches the UI, so a bind click always has a scale.
        if (scaleInfo != null) {
            this.scaleInfo = scaleInfo;
            // runOnUiThread moves the popup work to the UI thread, and the finishing check stops a
            // late result from opening a popup on a closing screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BoundDeviceActivity.this != null) {
                        if (BoundDeviceActivity.this.isFinishing()) {
                            return;
                        }
                        if (canShowPopup) {
                            if (popup == null) {
                                popup = new BoundDevicePopup(BoundDeviceActivity.this);
                                // The item listener is attached only when the popup is built. It
                                // reads scaleInfo from the field, so it acts on the latest result,
                                // not the one that opened the popup.
                                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (position == 0) {
                                            //解绑
                                            popup.dismiss();
                                            bluetoothManager.clearScaleInfo();
                                            canShowPopup = true;
                                        } else if (position == 1) {
                                            //绑定
                                            popup.dismiss();
                                            // Binding stamps the scale with the current account
                                            // and time, saves it, marks the bound state as 1 and
                                            // leaves. fetchProductInfo only starts its request,
                                            // and the reply is handled later, apart from the
                                            // navigation that follows.
                                            BoundDeviceActivity.this.scaleInfo.setAccount_id(accountManager.getAccount().getId());
                                            BoundDeviceActivity.this.scaleInfo.setLast_time(DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                                            ProductInfoSettings.getInstance(BoundDeviceActivity.this).saveScaleInfo(BoundDeviceActivity.this.scaleInfo);
                                            LogUtil.log(TAG, ProductInfoSettings.getInstance(BoundDeviceActivity.this).getScaleInfo().toString());
                                            fetchProductInfo();
                                            ProductInfoSettings.getInstance(BoundDeviceActivity.this).setBoundState(1);
                                            navigateToHome();
                                        }
                                    }
                                });
                            }

                            // Shown once per armed cycle, anchored on the device page at the
                            // bottom; clearing the flag means later results only update the text.
                            popup.showAtLocation(pages.get(1), Gravity.CENTER_VERTICAL | Gravity.BOTTOM, 0, 0);
                            canShowPopup = false;
                        }
                        // Every result, including the one that opened the popup, refreshes the
                        // value text and tip of a visible popup.
                        if (popup != null) {
                            if (popup.isShowing()) {
                                popup.setValueText(state);
                                popup.setTipRes(tipRes);
                            }
                        }
                    }
                }
            });
        }
    }

    private void navigateToHome() {
        Intent intent = new Intent();

        // Goes to LogonActivity only when the user is not logged in, not a visitor and not a
        // third-party login; otherwise goes to NewMainActivity.
        if (!accountManager.isLoggedIn()
                && !accountManager.isVisitorMode()
                && !accountManager.isThirdPartyLogin()) {
            intent.setClass(BoundDeviceActivity.this, LogonActivity.class);
        } else {
            intent.setClass(BoundDeviceActivity.this, NewMainActivity.class);
        }
        // Closes the whole activity stack first, so the chosen screen becomes the only one, then
        // finishes this activity and plays the slide transition.
        AppManager.getInstance().finishAllActivity();
        startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Weight readings are not used while binding.
     */
    @Override
    public void onWeigh(boolean isOver, WeighEntity weighEntity) {

    }


}
