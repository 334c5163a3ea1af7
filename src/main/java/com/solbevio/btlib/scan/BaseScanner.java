/*
 * Subclasses do the platform scan and pass each result to onDeviceFound. The base parses the
 * record and calls the listener only when it finds a scale frame and a listener is set. Parsing
 * walks the record's length-prefixed AD structures and returns the report from the first one that
 * matches.
 */
package com.solbevio.btlib.scan;

import android.bluetooth.BluetoothDevice;

import com.solbevio.btlib.model.WeightResult;
import com.solbevio.btlib.protocal.ScaleReport;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.btlib.util.WeightConverter;

/**
 * Base of the scanners: turns the advertisement of a scale into a ScaleReport for the listener.
 * A scale advertises manufacturer specific data (AD type 0xFF) under COMPANY_ID (little-endian),
 * followed by: protocol (Protocal_Type ordinal), version (high nibble major, low nibble minor),
 * product id (2 bytes, big-endian), type id, flag (see WeightByteParser) and the weight bytes,
 * big-endian: 2 for JD, 3 for CS. In stones the first byte is the stones and the last the tenths
 * of a pound. Records without such data are not scales and are dropped.
 */
public abstract class BaseScanner {
    /**
     * Compared with the two id bytes read little-endian.
     */
    public static final int COMPANY_ID = 0xFFFF;

    public interface ReportListener {
        void onReport(ScaleReport report);
    }

    /**
     * Holds one listener; setting another replaces it, and null stops the reports.
     */
    private ReportListener listener;

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public abstract boolean startScan();

    public abstract void stopScan();

    protected void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScaleReport report = toReport(device.getAddress(), scanRecord);
        if (report != null && listener != null) {
            listener.onReport(report);
        }
    }

    private static ScaleReport toReport(String mac, byte[] record) {
        // Each AD structure is a length byte followed by that many bytes, type first, so the next
        // one starts at i + length + 1. A zero length ends the data, and i + 1 < length keeps the
        // type byte inside the record.
        for (int i = 0; record != null && i + 1 < record.length && record[i] != 0; i += (record[i] & 0xFF) + 1) {
            int length = record[i] & 0xFF;
            // i + length inside the record means every byte of this structure can be read. Length
            // 11 reaches p + 7, the last byte JD uses; CS also reads p + 8, hence the check for
            // 12.
            if (i + length >= record.length || (record[i + 1] & 0xFF) != 0xFF || length < 11
                    || ((record[i + 2] & 0xFF) | (record[i + 3] & 0xFF) << 8) != COMPANY_ID) {
                continue;
            }
            int p = i + 4;
            int protocol = record[p] & 0xFF;
            // Unknown protocol bytes skip this structure and the walk goes on.
            if (protocol >= Protocal_Type.values().length || (protocol == Protocal_Type.CS.ordinal() && length < 12)) {
                continue;
            }
            ScaleReport report = new ScaleReport();
            report.mac = mac;
            report.protocolType = Protocal_Type.values()[protocol].toString();
            // Version byte 0x12 gives "1.2", and 0x1A gives "1.10".
            report.version = ((record[p + 1] & 0xF0) >> 4) + "." + (record[p + 1] & 0x0F);
            // Product id bytes 0x01, 0x02 give 258.
            report.productId = (record[p + 2] & 0xFF) << 8 | (record[p + 3] & 0xFF);
            report.typeId = record[p + 4] & 0xFF;
            report.scaleProperty = record[p + 5];
            // Both decoders also get the flag byte; JD passes two weight bytes and CS three.
            WeightResult result = protocol == Protocal_Type.JD.ordinal()
                    ? WeightConverter.decodeWeight3(record[p + 6], record[p + 7], record[p + 5])
                    : WeightConverter.decodeWeight4(record[p + 6], record[p + 7], record[p + 8], record[p + 5]);
            report.weight = result.value;
            report.scaleWeight = result.display;
            return report;
        }
        return null;
    }
}
