/*
 * Receives the full cached weigh record list after every cache change.
 */
package com.solbevio.btcontrol.helper;

import com.solbevio.mode.weigh.PutBase;

import java.util.List;

public interface WeighDataListener {

    void onDataChanged(List<PutBase> allWeights);

}
