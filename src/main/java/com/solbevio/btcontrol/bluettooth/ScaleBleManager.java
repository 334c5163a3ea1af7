/*
 * Bridges a shared ScaleEngine to the UI: the engine calls back into this object with connection
 * states, live weigh readings and scale reports, and each is turned into text, icon resources or
 * WeighEntity objects and passed to one registered ScaleCallback. Connection state codes are
 * mapped to text and icons in updateState, locked readings are throttled by the firstWeigh flag,
 * and scale reports are only handled while notifyEnabled is true. The bound-scale settings in
 * ProductInfoSettings decide whether connectScale and startWeighing connect straight to a stored
 * MAC or fall back to scanning.
 */
package com.solbevio.btcontrol.bluettooth;

import android.content.Context;
import android.widget.Toast;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.WeightStandards;
import com.solbevio.btlib.model.weigh.WeighData;
import com.solbevio.btlib.protocal.ScaleReport;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.business.Unit;
import com.solbevio.code.engine.ScaleEngine;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.config.ScaleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.ToastUtil;

import java.util.ArrayList;

public class ScaleBleManager implements ScaleEngine.EngineListener {

    /**
     * Process-wide single instance; created by the first getInstance call, which also registers it
     * as the engine's listener.
     */
    private static ScaleBleManager instance;
    private ScaleEngine engine;
    private ProductInfoSettings scaleConfig;
    private Context context;
    private ScaleInfo scaleInfo;
    /**
     * Last icon and text sent by updateState; a state code not matched there keeps the previous
     * stateText.
     */
    private int stateIcon = 0;
    private String stateText = "";
    /**
     * Gates onScaleReport; while false, incoming reports are dropped and scaleInfo is not filled
     * in.
     */
    private boolean notifyEnabled = false;

    private ArrayList<WeighEntity> weighHistory = new ArrayList<>();
    /**
     * True when the next locked reading should still be reported; reset by any unlocked reading
     * and by state 2.
     */
    private boolean firstWeigh = true;
    private boolean ready = true;

    /**
     * Receiver of everything this manager produces; all calls are skipped while no callback is
     * set.
     */
    public interface ScaleCallback {
        void onState(int status, String hint, int resIcon);

        void onWeigh(boolean isOver, WeighEntity weighEntity);

        void onScaleInfo(ScaleInfo info, String hint, int tipId);
    }

    private ScaleCallback callback;

    private ScaleBleManager(Context context) {
        engine = ScaleEngine.getInstance(context);
        engine.setListener(this);
        scaleConfig = ProductInfoSettings.getInstance(context);
        this.context = context;
    }

    /**
     * Only the context passed on the very first call is kept; later arguments are ignored once the
     * instance exists.
     */
    public static ScaleBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleBleManager(context);
        }
        return instance;
    }

    private void notifyState(int status, String hint, int resIcon) {
        if (callback != null) {
            callback.onState(status, hint, resIcon);
        }
    }

    /**
     * Fills scaleInfo from the first report after creation or clearScaleInfo, then forwards a
     * weight hint only for reports carrying that same MAC.
     */
    private void handleReport(ScaleReport data) {
        // a scale seen for the first time counts as the current one
        boolean isScaleSame = true;
        if (scaleInfo != null) {
            // A report from a different MAC, or any report when the stored MAC is null, sends
            // nothing to the callback.
            if (scaleInfo.getMac() == null || !scaleInfo.getMac().equals(data.mac)) {
                isScaleSame = false;
            }
        } else {
            if (scaleInfo == null) {
                scaleInfo = new ScaleInfo();
            }
            LogUtil.log("Cs", "---new ScaleInfo:" + data.mac);
            scaleInfo.setMac(data.mac);
            scaleInfo.setVersion(data.version);
            scaleInfo.setType_id(data.typeId);
            scaleInfo.setProduct_id(data.productId);
            scaleInfo.setProcotalType(data.protocolType);
        }

        if (isScaleSame) {
            String weight = "";
            int tipId = R.string.tutorialBoundTip1;
            // A weight of zero or less gives an empty hint and tutorialBoundTip1; a positive
            // weight is converted to the user's unit and paired with tutorialBoundTip.
            if (data.weight > 0) {
                weight = Unit.getWeightExchangeValue(context, (float) data.weight, data.scaleWeight, data.scaleProperty) + " " + Unit.getWeightExchangeUnit(context);
                tipId = R.string.tutorialBoundTip;
            }
            if (callback != null) {
                callback.onScaleInfo(scaleInfo, weight, tipId);
            }
        }
    }

    private void updateState(int state) {

        // Default icon for every state, including codes with no case below such as 3.
        stateIcon = R.mipmap.ble_connecting_1;

        switch (state) {
            case 0:
                stateText = context.getString(R.string.reportStateClose);
                stateIcon = R.mipmap.ble_noconnect;
                break;
            case 1:
                if (scaleConfig.getScaleInfo().getType_id() == -1) {
                    stateText = context.getString(R.string.reportBoundTip);
                    stateIcon = R.mipmap.ble_connecting_1;
                } else {
                    stateText = "";
                    stateIcon = R.mipmap.ble_connecting_1;
                }
                break;
            case 2:
                // State 2 re-arms locked-reading reporting and, when the engine holds stored
                // history records, shows their count in a toast and starts syncing them.
                firstWeigh = true;
                if (engine.getHistoryCount() > 0) {
                    showToast(context, String.format(context.getString(R.string.syncHistoryData), engine.getHistoryCount()));
                    engine.syncHistory();
                }
                stateText = context.getString(R.string.reportStateWatting);
                stateIcon = R.mipmap.ble_connecting_1;
                break;
            case 4:
                stateText = context.getString(R.string.reportStateConnecting);
                stateIcon = R.mipmap.ble_connecting_2;
                break;
            case 5:
                stateText = context.getString(R.string.reportStateConnected);
                stateIcon = R.mipmap.ble_connected;
                break;
            case 6:
                stateText = context.getString(R.string.reportStateWatting);
                stateIcon = R.mipmap.ble_connecting_1;
                break;
            case 7:
                stateText = context.getString(R.string.reportStateCalculatting);
                stateIcon = R.mipmap.ble_connecting_2;
                break;
            case 8:
                stateText = context.getString(R.string.reportStateWaitScale);
                stateIcon = R.mipmap.ble_connecting_1;
                break;
        }
        notifyState(state, stateText, stateIcon);
    }

    /**
     * Rebuilds the state display from settings rather than from the last update: Bluetooth off
     * gives the closed text, unbound gives the bind hint, bound but not connectable gives empty
     * text.
     */
    public void refreshState() {
        int state = engine.getState();
        if (engine.isBluetoothEnabled()) { //如果已经连接蓝牙
            boolean hasConfig = scaleConfig.isBound();
            if (hasConfig) {
                if (scaleConfig.isConnectable()) {
                    // Bound and connectable always uses the connecting_2 icon, whatever the state
                    // code; only the text follows getStateText.
                    notifyState(state, getStateText(state), R.mipmap.ble_connecting_2);
                } else {
                    notifyState(state, "", R.mipmap.ble_connecting_1);
                }
            } else {
                notifyState(state, context.getString(R.string.reportBoundTip), R.mipmap.ble_connecting_1);
            }
        } else {
            notifyState(state, context.getString(R.string.reportStateClose), R.mipmap.ble_noconnect);
        }
    }

    @Override
    public void onStateChanged(int status) {
        updateState(status);
    }

    public void showToast(Context context, Object s) {
        ToastUtil.show(context, s.toString(), Toast.LENGTH_SHORT);
    }

    public void setCallback(ScaleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onWeighData(WeighData weightData) {
        WeightStandards standard = WeightStandards.getInstance(context);
        WeighEntity entity = standard.createWeighEntityFromScale(weightData);
        // For a lock status of 1 with a protocol other than JD, only the first such reading after
        // an unlock reaches the callback; e.g. readings unlocked, unlocked, locked, locked give
        // onWeigh(false), onWeigh(false), onWeigh(true) and nothing more.
        if (weightData.getLockStatus() == 1) {
            if (firstWeigh) {
                // With the JD protocol type firstWeigh stays true, so every locked reading is
                // forwarded.
                if (!scaleConfig.getScaleInfo().getProcotalType().equals(CsBtUtil_v11.Protocal_Type.JD.toString())) {
                    firstWeigh = false;
                }
                if (callback != null) {
                    callback.onWeigh(true, entity);
                }
            }
        } else {
            firstWeigh = true;
            if (callback != null) {
                callback.onWeigh(false, entity);
            }
        }
    }

    @Override
    public void onScaleReport(ScaleReport report) {
        if (notifyEnabled) {
            handleReport(report);
        }
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * Text-only counterpart of updateState; codes 0, 1, 3 and any unknown code return an empty
     * string.
     */
    public String getStateText(int state) {
        String text = "";
        switch (state) {
            case 2:
                text = context.getString(R.string.reportStateWatting);
                break;
            case 4:
                text = context.getString(R.string.reportStateConnecting);
                break;
            case 5:
                text = context.getString(R.string.reportStateConnected);
                break;
            case 6:
                text = context.getString(R.string.reportStateWatting);
                break;
            case 7:
                text = context.getString(R.string.reportStateCalculatting);
                break;
            case 8:
                text = context.getString(R.string.reportStateWaitScale);
                break;
        }
        return text;
    }

    /**
     * The next accepted report will be stored as the current scale.
     */
    public void clearScaleInfo() {
        scaleInfo = null;
    }

    public void bindEngine(Context c) {
        engine.register(c);
    }

    public void unbindEngine(Context c) {
        engine.unregister(c);
    }

    public boolean isBluetoothEnabled() {
        // The same check refreshState uses.
        return engine.isBluetoothEnabled();
    }

    //连接秤
    public void connectScale() {
        // Does nothing when no scale is bound; a bound, connectable scale gets a direct connect by
        // stored MAC and protocol, otherwise a scan starts.
        if (scaleConfig.isBound()) {
            if (scaleConfig.isConnectable()) {
                // The engine is stopped first so the connect starts from an idle engine; an
                // existing connection is left as is.
                engine.stop();
                if (!engine.isConnected()) {
                    engine.connect(scaleConfig.getScaleInfo().getMac(), scaleConfig.getScaleInfo().getProcotalType());
                }
            } else {
                engine.startScan();
            }
        }
    }

    public void restartEngine(){
        engine.stop();
        engine.startScan();
    }

    public void stopEngine(){
        if(engine != null){
            engine.stop();
        }
    }

    /**
     * Like connectScale, it stops the engine first, but it only reconnects and never falls back to
     * scanning.
     */
    public void startWeighing(){
        engine.stop();
        if (scaleConfig.isBound() && scaleConfig.isConnectable()) {
            engine.reconnect();
        }
    }

}
