/*
 * Turns Bluetooth adapter state broadcasts into calls on a ScaleEngine.StateListener and prints a
 * text form of each state. Only the off and on states reach the listener.
 */
package com.solbevio.btcontrol.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbevio.code.engine.ScaleEngine;

public class BluetoothReceiver extends BroadcastReceiver {
    /**
     * May be null. Until setStateListener is called, broadcasts are only printed.
     */
    private ScaleEngine.StateListener stateListener;

    public void setStateListener(ScaleEngine.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the extra is absent. It matches no case, so stateString stays
        // null and println prints "null".
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                -1);
        String stateString = null;

        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                stateString = "off";
                // Off reports 2 and on reports 1 to the listener. The two turning states only set
                // the text.
                if(stateListener!=null)
                    stateListener.onStateChanged(2);

                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                stateString = "turning off";
                break;
            case BluetoothAdapter.STATE_ON:
                stateString = "on";

                if(stateListener!=null)
                    stateListener.onStateChanged(1);

                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                stateString = "turning on";
                break;
        }

        System.out.println(stateString);
    }
}
