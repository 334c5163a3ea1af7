/*
 * A stand-in for the Bluetooth scale, which can't be had here. Given a weight, a unit and its MAC,
 * it builds the scale's advertisement in the layout BaseScanner reads and hands it, as a scan
 * result, to the scans the app has started. Those scans run on the host's Bluetooth, Robolectric's
 * ShadowBluetoothLeScanner / ShadowBluetoothAdapter, which keep the registered callbacks. As
 * Robolectric is only on the test class path, its shadows are reached by reflection.
 */
package com.solbevio.btlib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class StandInScale {
    private static final String NAME = "Scale";
    /**
     * Every result reports this same signal strength, whereas a real device's reading varies with
     * distance, so code that ranks or filters scales by RSSI sees them all alike here.
     */
    private static final int RSSI = -60;
    private static final int VERSION = 0x10;

    private final String mac;
    private final Protocal_Type protocol;
    private final int productId;
    private final int typeId;

    public StandInScale(String mac, Protocal_Type protocol, int productId, int typeId) {
        this.mac = mac;
        this.protocol = protocol;
        this.productId = productId;
        this.typeId = typeId;
    }

    /**
     * kg is the load on the plate; the scale shows it in unit with digit decimals.
     */
    public byte[] advertisement(float kg, Weight_Unit unit, Weight_Digit digit, boolean locked) {
        float pounds = Math.abs(kg) / 0.4535924f;
        float shown = unit == Weight_Unit.JIN ? Math.abs(kg) * 2 : unit == Weight_Unit.LB ? pounds
                : unit == Weight_Unit.OZ ? Math.abs(kg) / 0.0283495f : Math.abs(kg);
        long raw = Math.round(shown * Math.pow(10, digit.ordinal()));
        byte[] weight = new byte[protocol == Protocal_Type.JD ? 2 : 3];
        if (unit == Weight_Unit.ST) {
            int stones = (int) (pounds / 14);
            weight[0] = (byte) stones;
            weight[weight.length - 1] = (byte) Math.round((pounds - stones * 14) * 10);
        } else {
            for (int i = weight.length - 1; i >= 0; i--, raw >>= 8) {
                weight[i] = (byte) raw;
            }
        }
        int flag = (locked ? 0x01 : 0) | digit.ordinal() << 1 | unit.code << 3 | (kg < 0 ? 0x80 : 0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(9 + weight.length);
        out.write(0xFF);
        out.write(BaseScanner.COMPANY_ID & 0xFF);
        out.write(BaseScanner.COMPANY_ID >> 8);
        out.write(protocol.ordinal());
        out.write(VERSION);
        out.write(productId >> 8);
        out.write(productId);
        out.write(typeId);
        out.write(flag);
        out.write(weight, 0, weight.length);
        out.write(1 + NAME.length());
        out.write(0x09);
        out.write(NAME.getBytes(), 0, NAME.length());
        return out.toByteArray();
    }

    /**
     * Hands the advertisement to every scan running now; returns how many it reached.
     */
    public int weigh(float kg, Weight_Unit unit, Weight_Digit digit, boolean locked) {
        byte[] record = advertisement(kg, unit, digit, locked);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        call(device, "setName", NAME);
        int count = 0;
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI,
                    SystemClock.elapsedRealtimeNanos());
            // Every registered callback gets the result, whatever ScanFilter or ScanSettings its
            // scan was started with, unlike a real BluetoothLeScanner, which delivers only results
            // matching the scan's filters.
            for (Object callback : new ArrayList<>((Collection<?>) call(leScanner, "getScanCallbacks", null))) {
                ((ScanCallback) callback).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                count++;
            }
        }
        for (Object callback : new ArrayList<>((Collection<?>) call(adapter, "getLeScanCallbacks", null))) {
            ((BluetoothAdapter.LeScanCallback) callback).onLeScan(device, RSSI, record);
            count++;
        }
        return count;
    }

    /**
     * Calls a method of the Robolectric shadow of target, with one String argument or none.
     */
    private static Object call(Object target, String method, String arg) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, target);
            return arg == null ? shadow.getClass().getMethod(method).invoke(shadow)
                    : shadow.getClass().getMethod(method, String.class).invoke(shadow, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the stand-in scale runs on Robolectric's Bluetooth shadows", e);
        }
    }
}
