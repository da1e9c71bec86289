/*
 * Base for providers that read per-slot SIM details from an InfoHelper. It maps string SIM ids to
 * slots 0 and 1 through the helper's getSimIdBySlot and uses "-1" as the no-SIM marker. It builds
 * SimInfo records with the device id left null. Subclasses may replace the id and slot lookups
 * while reusing the per-slot getters.
 */
package com.obromex.sim;

import android.content.Context;

import com.multisim.info.InfoHelper;
import com.multisim.info.SourceHelper;

public abstract class SimProviderBase extends SimSourceBase {

    private final InfoHelper infoHelper;
    private final SourceHelper sourceHelper;

    SimProviderBase(Context context, InfoHelper infoHelper, SourceHelper sourceHelper) {
        super(context);
        this.infoHelper = infoHelper;
        this.sourceHelper = sourceHelper;
    }

    /**
     * "-1" is rejected before any lookup. An id that matches neither slot makes simIdToSlot return
     * -1, and the check below turns that into null.
     */
    public SimInfo findSimById(String simId) {
        if ("-1".equals(simId)) {
            return null;
        }
        int slotId = simIdToSlot(simId);
        // Only slots 0 and 1 are accepted, matching the two slots simIdToSlot can return.
        if ((slotId != 0) && (1 != slotId)) {
            return null;
        }
        return new SimInfo(slotId, simId,
                getLine1Number(slotId), getOperatorName(slotId),
                getSimOperator(slotId), getSimCountryIso(slotId),
                getSimSerialNumber(slotId),
                getSubscriberId(slotId),
                null,
                isNetworkRoaming(slotId));
    }

    public SimInfo findSimBySlot(int slotId) {
        String simId = slotToSimId(slotId);
        if ("-1".equals(simId)) {
            return null;
        }
        return new SimInfo(slotId, simId,
                getLine1Number(slotId), getOperatorName(slotId),
                getSimOperator(slotId), getSimCountryIso(slotId),
                getSimSerialNumber(slotId),
                getSubscriberId(slotId),
                null,
                isNetworkRoaming(slotId));
    }

    /**
     * A null id from the helper becomes "-1", which findSimBySlot treats as an empty slot.
     */
    String slotToSimId(int slotPosition) {
        String simId = infoHelper.getSimIdBySlot(slotPosition);
        return simId == null ? "-1" : simId;
    }

    String getOperatorName(int slot) {
        return infoHelper.getOperatorName(slot);
    }

    String getLine1Number(int slot) {
        return infoHelper.getLine1Number(slot);
    }

    String getSimOperator(int slot) {
        return infoHelper.getSimOperator(slot);
    }

    String getSimCountryIso(int slot) {
        return infoHelper.getSimCountryIso(slot);
    }

    String getSimSerialNumber(int slot) {
        return infoHelper.getSimSerialNumber(slot);
    }

    String getSubscriberId(int slot) {
        return infoHelper.getSubscriberId(slot);
    }

    boolean isNetworkRoaming(int slot) {
        return infoHelper.isNetworkRoaming(slot);
    }

    /**
     * simId must be non-null, since equals is called on it. Slot 0 is checked first, so if both
     * slots report the same id the result is 0.
     */
    public int simIdToSlot(String simId) {
        if (simId.equals(infoHelper.getSimIdBySlot(0))) {
            return 0;
        }
        if (simId.equals(infoHelper.getSimIdBySlot(1))) {
            return 1;
        }
        return -1;
    }
}
