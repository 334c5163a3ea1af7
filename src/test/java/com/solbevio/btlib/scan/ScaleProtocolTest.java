/*
 * Builds scale advertisement records with StandInScale and reads them back through
 * BaseScanner.onDeviceFound, which hands a ScaleReport to its listener. check compares the
 * report's display text exactly and its weight within a tolerance for each protocol, unit and
 * digit count. The second test checks the device fields, the lock flag as WeighData reads it, and
 * that a record StandInScale did not build yields no report.
 */
package com.solbevio.btlib.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;

import com.solbevio.btlib.model.weigh.WeighData;
import com.solbevio.btlib.protocal.ScaleReport;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type.CS;
import static com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type.JD;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit.ONE;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit.THREE;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit.TWO;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit.ZERO;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit.JIN;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit.KG;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit.LB;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit.OZ;
import static com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit.ST;

/** The scale's advertisement, as the stand-in scale sends it, read by the scanners' BaseScanner. */
@RunWith(RobolectricTestRunner.class)
public class ScaleProtocolTest {
    /**
     * Also used to look up the remote device, so it must be a well-formed MAC for getRemoteDevice.
     */
    static final String MAC = "11:22:33:44:55:66";

    @Test
    public void eachUnitAndDigitIsRead() {
        // scaleWeight is text in the chosen unit and digits, while weight stays in kg: 3.5 kg in
        // JIN with one digit shows "7.0", 10 kg in LB shows "22.0", 0.5 kg in OZ shows "17.6", and
        // 50 kg in ST shows "7:12.2", 7 stone 12.2 pounds.
        check(CS, 12f, KG, ZERO, "12", 12);
        check(CS, 3.5f, KG, ONE, "3.5", 3.5);
        check(CS, 3.5f, KG, TWO, "3.50", 3.5);
        check(CS, 3.456f, KG, THREE, "3.456", 3.456);
        check(CS, 3.5f, JIN, ONE, "7.0", 3.5);
        check(CS, 10f, LB, ONE, "22.0", 10.0);
        check(CS, 0.5f, OZ, ONE, "17.6", 0.5);
        check(CS, 50f, ST, ONE, "7:12.2", 50.0);
        // A negative weight keeps its sign in both fields.
        check(CS, -1.2f, KG, ONE, "-1.2", -1.2);
        // JD is checked over the same forms except OZ and three digits.
        check(JD, 12f, KG, ZERO, "12", 12);
        check(JD, 3.5f, KG, ONE, "3.5", 3.5);
        check(JD, 3.5f, KG, TWO, "3.50", 3.5);
        check(JD, 3.5f, JIN, ONE, "7.0", 3.5);
        check(JD, 10f, LB, ONE, "22.0", 10.0);
        check(JD, 50f, ST, ONE, "7:12.2", 50.0);
    }

    @Test
    public void reportCarriesTheScaleAndTheLock() {
        ScaleReport report = read(new StandInScale(MAC, CS, 0x0102, 7).advertisement(3.5f, KG, ONE, true));
        assertEquals(MAC, report.mac);
        assertEquals("CS", report.protocolType);
        assertEquals("1.0", report.version);
        assertEquals(0x0102, report.productId);
        assertEquals(7, report.typeId);
        // The boolean passed to advertisement is the lock: true gives lock status 1 and false
        // gives 0.
        assertEquals(1, new WeighData(report).getLockStatus());
        assertEquals(0, new WeighData(read(new StandInScale(MAC, CS, 1, 1).advertisement(3.5f, KG, ONE, false))).getLockStatus());
        // A record that StandInScale did not build never reaches the listener, so read returns
        // null.
        assertNull(read(new byte[]{2, 0x01, 0x06, 6, 0x09, 'O', 't', 'h', 'e', 'r'}));
    }

    private static void check(Protocal_Type protocol, float kg, Weight_Unit unit, Weight_Digit digit, String shown, double weight) {
        ScaleReport report = read(new StandInScale(MAC, protocol, 1, 1).advertisement(kg, unit, digit, true));
        String form = protocol + " " + unit + " " + digit;
        assertEquals(form, shown, report.scaleWeight);
        // The text must match exactly, while the kg value may differ from the input by up to 0.06.
        assertEquals(form, weight, report.weight, 0.06);
    }

    private static ScaleReport read(byte[] record) {
        // The listener runs inside onDeviceFound, so the one-element array holds its report once
        // that call returns, and null if it was never called.
        ScaleReport[] got = new ScaleReport[1];
        // start and stop do nothing here, so only onDeviceFound's parsing is exercised.
        BaseScanner scanner = new BaseScanner() {
            public boolean startScan() {
                return true;
            }

            public void stopScan() {
            }
        };
        scanner.setListener(r -> got[0] = r);
        // -60 is the signal strength passed along with the record.
        scanner.onDeviceFound(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -60, record);
        return got[0];
    }
}
