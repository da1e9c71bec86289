package com.obromex.sim;

import java.util.List;

/**
 * Lists the device's SIMs and finds one by its id or slot; null when there is none.
 */
public interface SimSource {

    List<SimInfo> listSims();

    SimInfo findSimById(String simId);

    SimInfo findSimBySlot(int slot);
}
