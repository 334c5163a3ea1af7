/*
 * Discovers Bluetooth LE devices through the platform's BluetoothLeScanner and passes each device
 * that has both an address and a name, along with its RSSI and raw advertisement bytes, to
 * onDeviceFound. Reports arrive either singly or in batches, and both paths hand each accepted
 * device to TaskRunner.run. startScan and stopScan share the scanCallback field, so stopScan ends
 * the scan that startScan began.
 */
package com.solbevio.btlib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.solbevio.code.util.LogUtil;
import com.solbevio.btlib.util.TaskRunner;

import java.util.List;

public class BleScanner extends BaseScanner {
    /**
     * Null when the device has no Bluetooth hardware, in which case both scan methods do nothing.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            for (final ScanResult result : results) {
                final BluetoothDevice device = result.getDevice();

                // stops at the first device without address or name
                if (device.getAddress() == null || device.getName() == null) {
                    break;
                }
                TaskRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            onDeviceFound(device, result.getRssi(), result.getScanRecord().getBytes());
                        }
                    }
                });
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);

            // Failures are only logged under the CsBtUtil_v11 tag, and no state changes here.
            LogUtil.error("CsBtUtil_v11", "onScanFailed:" + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            final BluetoothDevice device = result.getDevice();

            // Unlike the batch path, this path skips a device that has no address or name and does
            // not stop.
            if (device.getAddress() != null && device.getName() != null) {
                TaskRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            onDeviceFound(device, result.getRssi(), result.getScanRecord().getBytes());
                        }
                    }
                });
            }
        }
    };

    @Override
    public boolean startScan() {
        // Stays false unless an adapter and its LE scanner are both available when the scan is
        // requested.
        boolean result = false;

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        // The fastest discovery, at the highest power cost.
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (adapter != null) {
            BluetoothLeScanner scanner = adapter
                    .getBluetoothLeScanner();
            if (scanner != null) {
                // A null filter list reports every advertising device, and the address and name
                // checks happen later in the callback.
                scanner.startScan(null, settingsBuilder.build(), scanCallback);
                result = true;
            }
        }

        return result;
    }

    @Override
    public void stopScan() {
        if (adapter != null) {
            BluetoothLeScanner scanner = adapter
                    .getBluetoothLeScanner();
            if (scanner != null) {
                // The same callback object given to startScan must be passed here so that the
                // platform matches it to that scan.
                scanner.stopScan(scanCallback);
            }
        }
    }

}
