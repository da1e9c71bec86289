package com.obromex.sim;

import android.content.Context;

/**
 * Base of the SIM sources. By default a SIM is found by searching listSims().
 */
public abstract class SimSourceBase implements SimSource {

    protected final Context context;

    SimSourceBase(Context context) {
        this.context = context;
    }

    @Override
    public SimInfo findSimById(String simId) {
        for (SimInfo sim : listSims()) {
            if (sim.simId.equals(simId)) {
                return sim;
            }
        }
        return null;
    }

    @Override
    public SimInfo findSimBySlot(int slot) {
        for (SimInfo sim : listSims()) {
            if (sim.slot == slot) {
                return sim;
            }
        }
        return null;
    }
}
