/*
 * Tracks scales by listening to their Bluetooth advertisements and turns each report into engine
 * states and callbacks. Public calls such as startScan, connect, stop and disconnect set the
 * target and the scanning flags, and then go through begin and setState. Scanner reports come back
 * through handleReport, and adapter on or off events come back through handleAdapterState. Every
 * method that changes state is synchronized on the single instance, so listener callbacks run
 * while the engine's monitor is held. The registered contexts are the screens listening for
 * adapter changes, and they also decide whether a locked reading is delivered at once or kept as
 * history.
 */
package com.solbevio.code.engine;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.solbevio.btcontrol.receiver.BluetoothReceiver;
import com.solbevio.btlib.model.weigh.WeighData;
import com.solbevio.btlib.protocal.ScaleReport;
import com.solbevio.btlib.scan.BaseScanner;
import com.solbevio.btlib.scan.BleScanner;
import com.solbevio.btlib.scan.LeScanner;
import com.solbevio.code.business.ProductInfoSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to the scales' advertisements. startScan hears every scale; connect follows one scale by
 * its MAC and counts as connected from its first report on. Every report goes to the listener;
 * readings of the bound (or connected) scale also go as WeighData. Locked readings that arrive
 * while no screen is registered are kept as history until syncHistory.
 * States: 0 Bluetooth off, 1 idle, 2 waiting for a weighing, 4 connecting, 5 connected,
 * 6 reading locked, 7 weighing.
 */
public class ScaleEngine {

    /**
     * Receives every state change, every raw report heard while scanning, and the readings of the
     * followed or bound scale.
     */
    public interface EngineListener {
        void onStateChanged(int state);

        void onWeighData(WeighData data);

        void onScaleReport(ScaleReport report);
    }

    /**
     * Bluetooth adapter state: 1 on, 2 off.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Created lazily by getInstance and then shared, so every caller sees the same scanning and
     * connection flags.
     */
    private static ScaleEngine instance;

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BaseScanner scanner;
    private final BluetoothReceiver receiver = new BluetoothReceiver();
    /**
     * Contexts that currently have the adapter receiver registered; an empty set means no screen
     * is listening, and locked readings then go to history.
     */
    private final Set<Context> registered = new HashSet<>();
    private final List<WeighData> history = new ArrayList<>();
    private EngineListener listener;
    /**
     * One of the codes listed on the class; it is changed only through setState so the listener
     * hears each change once.
     */
    private int state;
    /**
     * The caller's wish to scan, which outlives Bluetooth being off so the scan can resume when
     * the adapter comes back.
     */
    private boolean scanning;
    /**
     * Whether the scanner was actually started; begin calls startScan only while this is false.
     */
    private boolean scannerRunning;
    /**
     * The MAC followed by connect; null means startScan mode, where readings of the bound scale
     * are used instead.
     */
    private String targetMac;
    private boolean connected;
    /**
     * True after a locked reading, so a run of identical locked reports adds only its first one to
     * history.
     */
    private boolean locked;

    private ScaleEngine(Context context) {
        // Keeps the application context, so passing an Activity here does not hold that Activity
        // for the life of the singleton.
        this.context = context.getApplicationContext();
        // Picks the scanner by platform level: BleScanner on Lollipop and later, LeScanner on
        // older versions.
        scanner = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new BleScanner() : new LeScanner();
        scanner.setListener(new BaseScanner.ReportListener() {
            @Override
            public void onReport(ScaleReport report) {
                handleReport(report);
            }
        });
        receiver.setStateListener(new StateListener() {
            @Override
            public void onStateChanged(int state) {
                handleAdapterState(state == 1);
            }
        });
        // The initial state is only 0 or 1, because nothing scans until startScan or connect is
        // called.
        state = isBluetoothEnabled() ? 1 : 0;
    }

    public static synchronized ScaleEngine getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleEngine(context);
        }
        return instance;
    }

    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    /**
     * The set's add result makes a second register with the same context a no-op, so the receiver
     * is never registered twice on one context.
     */
    public synchronized void register(Context c) {
        if (registered.add(c)) {
            c.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    /**
     * Unregisters only contexts that were registered, which avoids the IllegalArgumentException
     * Android throws for an unknown receiver.
     */
    public synchronized void unregister(Context c) {
        if (registered.remove(c)) {
            c.unregisterReceiver(receiver);
        }
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void startScan() {
        targetMac = null;
        // Clears any earlier connection, so the state shows waiting (2) rather than staying
        // connected.
        connected = false;
        begin();
    }

    public synchronized void connect(String mac, String protocolType) {
        targetMac = mac;
        // Even when the same MAC is already connected, the engine falls back to connecting (4)
        // until that scale's next report arrives.
        connected = false;
        begin();
    }

    public synchronized void reconnect() {
        if (targetMac != null) {
            // Repeats connect with the remembered MAC; nothing happens after startScan or
            // setUnbound, because those clear it.
            connect(targetMac, null);
        }
    }

    /**
     * Stops scanning; a connected scale stays connected.
     */
    public synchronized void stop() {
        // A connected scale keeps the scanner running; disconnect clears connected first, so that
        // call does stop the scan.
        if (connected) {
            return;
        }
        scanning = false;
        if (scannerRunning) {
            scanner.stopScan();
            scannerRunning = false;
        }
        // The state falls back to idle (1), or to 0 when Bluetooth has gone off in the meantime.
        setState(isBluetoothEnabled() ? 1 : 0);
    }

    public synchronized void disconnect() {
        connected = false;
        stop();
    }

    /**
     * Forgets the scale followed by connect and the history it left.
     */
    public synchronized void setUnbound(boolean unbound) {
        if (unbound) {
            targetMac = null;
            history.clear();
        }
    }

    public synchronized int getHistoryCount() {
        return history.size();
    }

    public synchronized void syncHistory() {
        // The history is copied and emptied before delivery, so each stored record is handed over
        // only once.
        List<WeighData> records = new ArrayList<>(history);
        history.clear();
        for (WeighData data : records) {
            if (listener != null) {
                listener.onWeighData(data);
            }
        }
    }

    private void begin() {
        // Set before the Bluetooth check, so a request made while the adapter is off is carried
        // out later by handleAdapterState.
        scanning = true;
        if (!isBluetoothEnabled()) {
            setState(0);
            return;
        }
        if (!scannerRunning) {
            scannerRunning = scanner.startScan();
        }
        // A failed start gives idle (1), a followed MAC gives connecting (4), and otherwise the
        // state is waiting for a weighing (2).
        setState(!scannerRunning ? 1 : targetMac != null ? 4 : 2);
    }

    private synchronized void handleAdapterState(boolean on) {
        if (on) {
            // The running flag is reset because the scanner has to be started again after the
            // adapter turns on; begin then calls startScan anew.
            scannerRunning = false;
            if (scanning) {
                begin();
            } else {
                setState(1);
            }
        } else {
            // Turning the adapter off drops the connection but keeps scanning set, so the scan
            // resumes when the adapter is on again.
            connected = false;
            setState(0);
        }
    }

    private synchronized void handleReport(ScaleReport report) {
        // Reports that arrive after stop are ignored, even if the scanner still delivers them.
        if (!scanning) {
            return;
        }
        if (listener != null) {
            listener.onScaleReport(report);
        }
        // In startScan mode, readings are taken only from the scale bound in ProductInfoSettings;
        // when nothing is bound, only onScaleReport is sent.
        String mac = targetMac;
        if (mac == null) {
            ProductInfoSettings settings = ProductInfoSettings.getInstance(context);
            mac = settings.isBound() ? settings.getScaleInfo().getMac() : null;
        }
        if (mac == null || !mac.equals(report.mac)) {
            return;
        }
        if (targetMac != null && !connected) {
            // The first matching report counts as the connection; the listener sees state 5 and
            // then, in the same call, 6, 7 or 2.
            connected = true;
            setState(5);
        }
        WeighData data = new WeighData(report);
        if (data.getLockStatus() == 1) {
            setState(6);
            // With no screen registered, only the first locked reading of a run is kept; with
            // screens registered, every locked report is delivered.
            if (registered.isEmpty()) {
                if (!locked) {
                    history.add(data);
                }
            } else if (listener != null) {
                listener.onWeighData(data);
            }
            locked = true;
        } else {
            locked = false;
            // Example: a report with weight 0 sets waiting (2), and a report with weight 52.3 sets
            // weighing (7).
            setState(report.weight > 0 ? 7 : 2);
            if (listener != null) {
                listener.onWeighData(data);
            }
        }
    }

    private void setState(int state) {
        // Repeated values are filtered out, so the steady stream of reports does not flood
        // onStateChanged.
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }
}
