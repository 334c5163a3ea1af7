/*
 * Base for account presenters. It holds the Context, one API client and a loading dialog, and
 * offers static toast helpers. LoadingCallback wraps an optional caller callback so every request
 * ends by dismissing the loading dialog. On failure it also toasts the status text before passing
 * it on. Subclasses call showLoading around each request and rely on LoadingCallback, or callbacks
 * of their own that call hideLoading, to close it.
 */
package com.solbevio.btcontrol.account.factory;

import android.content.Context;
import android.widget.Toast;

import com.solbevio.btcontrol.dialog.LoadingDialog;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.engine.ApiRequests;
import com.solbevio.code.util.NetworkUtil;
import com.solbevio.view.ToastUtil;

public class BaseAccountPresenter {
    public Context context;
    protected LoadingDialog loadingDialog;
    protected ApiRequests apiClient;

    public BaseAccountPresenter(Context context) {
        this.context = context;
        // The client is an UpgradeChecker used only through the ApiRequests type.
        this.apiClient = new UpgradeChecker(context);
        loadingDialog = LoadingDialog.create(context);
    }

    public static void showToastResId(Context context, int resourceId) {
        ToastUtil.show(context, resourceId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        ToastUtil.show(context, message, Toast.LENGTH_SHORT);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public ApiRequests getApiClient() {
        return apiClient;
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    public class LoadingCallback implements com.solbevio.code.engine.ApiClient.Callback {

        private com.solbevio.code.engine.ApiClient.Callback callback;

        /**
         * With no callback, a result only hides loading and a status is only toasted.
         */
        public LoadingCallback() {
        }

        public LoadingCallback(com.solbevio.code.engine.ApiClient.Callback callback) {
            this.callback = callback;
        }

        public com.solbevio.code.engine.ApiClient.Callback getCallback() {
            return this.callback;
        }

        @Override
        public void onResult(Object result) {
            if (callback != null) {
                callback.onResult(result);
            }
            hideLoading();
        }

        @Override
        public void onStatus(String status, int code) {
            // The status text is always toasted, even when a caller callback exists and also
            // handles it.
            showToast(context, status);
            if (callback != null) {
                callback.onStatus(status, code);
            }
            hideLoading();
        }
    }
}
