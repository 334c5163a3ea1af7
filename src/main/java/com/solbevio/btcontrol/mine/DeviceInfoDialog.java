/*
 * Shows a dialog with a product's company logo and contact details, taken first from the locally
 * stored product-info map and then refreshed from the server. The constructor inflates the layout
 * and wires the views. loadProductInfo paints the cached data at once through refreshCompanyInfo.
 * When a network is available, it then requests the product for the current scale's product id,
 * writes the reply into the stored map under that id as a string key, and calls refreshCompanyInfo
 * again. refreshCompanyInfo reads only the stored map, so the server reply reaches the screen only
 * through that save.
 */
package com.solbevio.btcontrol.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solbevio.btcontrol.adapter.ProductInfoAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.NetworkUtil;
import com.solbevio.code.util.ScreenUtil;
import com.solbevio.mode.config.JsonProductInfo;
import com.solbevio.mode.config.ProductInfo;
import com.solbevio.view.dialog.BaseDialog;

import java.util.Map;

public class DeviceInfoDialog extends BaseDialog {
    /**
     * Filled by bindViews, which must run before refreshCompanyInfo reads logoView and the
     * adapter.
     */
    private DeviceInfoViews views;
    private UpgradeChecker productLoader;
    /**
     * Starts with an empty ProductInfo and is given the chosen details by refreshCompanyInfo
     * through setInfo.
     */
    private ProductInfoAdapter companyAdapter;
    private Context context;

    public DeviceInfoDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_device_info, null);
        // The field must be set before bindViews, which builds the checker and adapter from it and
        // then loads data.
        this.context = context;
        setContentView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        views = new DeviceInfoViews();
        productLoader = new UpgradeChecker(context);
        views.logoView = (ImageView) view.findViewById(R.id.company_logo);
        views.cancelButton = (ImageView) view.findViewById(R.id.company_cancel);
        views.companyList= (ListView) view.findViewById(R.id.company_info);
        companyAdapter = new ProductInfoAdapter(context,new ProductInfo());
        views.companyList.setAdapter(companyAdapter);

        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Loading runs last, after the adapter is attached to the list, since refreshCompanyInfo
        // pushes details straight into it.
        loadProductInfo();
    }

    private void loadProductInfo() {
        refreshCompanyInfo();

        if (NetworkUtil.isNetworkAvailable(context)) {
            // The second argument is null here. The reply arrives in onResult, where a null object
            // is ignored and the cached view stays as drawn.
            productLoader.getProduct(ProductInfoSettings.getInstance(context).getScaleInfo().getProduct_id(), null, new ApiClient.Callback() {
                @Override
                public void onStatus(String msg, int status) {
                }

                @Override
                public void onResult(Object obj) {
                    if (obj != null) {
                        JsonProductInfo productInfo = JsonUtil.objectToClass(obj, JsonProductInfo.class);
                        Map<String, JsonProductInfo> companyMap = ProductInfoSettings.getInstance(context).getProductInfoMap();
                        // The key is the product id turned into a string, the same form
                        // refreshCompanyInfo uses for its lookup; e.g. id 12 is stored under "12".
                        companyMap.put("" + ProductInfoSettings.getInstance(context).getScaleInfo().getProduct_id(), productInfo);
                        // The whole map is saved back before the refresh, because
                        // refreshCompanyInfo rereads it from the settings rather than using the
                        // reply.
                        ProductInfoSettings.getInstance(context).saveProductInfoMap(companyMap);
                        refreshCompanyInfo();
                    }
                }
            });
        }
    }

    private void refreshCompanyInfo() {
        int product_id=ProductInfoSettings.getInstance(context).getScaleInfo().getProduct_id();
        JsonProductInfo infoDetail = ProductInfoSettings.getInstance(context).getProductInfoMap().get(""+product_id);
        // A missing entry or a blank logo path shows the bundled logo. Otherwise the loader
        // fetches the path, with that same image as its fallback.
        if (infoDetail == null || infoDetail.getLogo_path().trim().equals("")) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.weight_flag_img);
            views.logoView.setImageBitmap(logoBitmap);
        } else {
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.displayLogo(views.logoView, infoDetail.getLogo_path(), R.mipmap.weight_flag_img);
        }

        ProductInfo companyInfo;
        // Product id 0 takes the built-in details even if an entry is stored under "0".
        if (infoDetail == null || product_id==0) {
            // fall back to the built-in company details
            companyInfo = new ProductInfo();
            companyInfo.setAddress(context.getString(R.string.settingDefaultCompanyAddr));
            companyInfo.setContact("王小明");
            companyInfo.setName(context.getString(R.string.settingDefaultCompany));
            companyInfo.setPhone("0000-12345678");
        } else {
            // Otherwise the Chinese or English block of the stored entry is chosen by ScreenUtil's
            // language check.
            if (ScreenUtil.getInstance(context).isChinese()) {
                companyInfo = infoDetail.getZh();
            } else {
                companyInfo = infoDetail.getEn();
            }
        }

        companyAdapter.setInfo(companyInfo);
    }

    private class DeviceInfoViews {
        ImageView logoView;
        ImageView cancelButton;
        ListView companyList;
    }

}
