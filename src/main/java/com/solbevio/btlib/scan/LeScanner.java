/*
 * Discovers Bluetooth LE devices through the older BluetoothAdapter.startLeScan call and forwards
 * each report whose device has both an address and a name, together with its RSSI and raw scan
 * record, to onDeviceFound through TaskRunner.run.
 */
package com.solbevio.btlib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.solbevio.btlib.util.TaskRunner;

public class LeScanner extends BaseScanner {
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // A report with no device, address or name is dropped before TaskRunner is called.
            if (device == null || device.getAddress() == null || device.getName() == null) {
                return;
            }

            TaskRunner.run(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        onDeviceFound(device, rssi, scanRecord);
                    }
                }
            });
        }
    };

    @Override
    public boolean startScan() {
        if (adapter != null) {
            // Returns the adapter's own success flag, and returns false when there is no adapter.
            return adapter.startLeScan(scanCallback);
        }

        return false;
    }

    @Override
    public void stopScan() {
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }
}
